/*
 * Holds update-check state, starting from the build's version name.
 */
package app.vpn.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import network.ght.glassgate.BuildConfig

class VpnViewModel(app: Application) : AndroidViewModel(app) {
    internal val uiState = MutableStateFlow(UpdateUiState(currentVersion = BuildConfig.VERSION_NAME))
    /**
     * Collectors get a read-only view, while the mutable flow stays internal so coroutines in this
     * package can write it.
     */
    val stateFlow: StateFlow<UpdateUiState> = uiState.asStateFlow()
}
