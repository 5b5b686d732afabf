package app.vpn.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class VpnViewModel(app: Application) : AndroidViewModel(app) {
    /**
     * Writable only within the module; the UI reads the read-only stateFlow view.
     */
    internal val uiState = MutableStateFlow(UpdateUiState(currentVersion = "0.1.2"))
    val stateFlow: StateFlow<UpdateUiState> = uiState.asStateFlow()
}
