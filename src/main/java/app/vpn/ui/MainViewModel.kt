package app.vpn.ui

import android.app.Application
import android.content.Intent
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import network.ght.glassgate.GlassGateApp

/**
 * Central app state: sign-in, the stored session and the location list.
 */
class MainViewModel(app: Application) : AndroidViewModel(app) {

    /**
     * The initial loggedIn value comes from the stored session, so a saved token skips the sign-in
     * form.
     */
    internal val uiState = MutableStateFlow(
        UiState(loggedIn = getApplication<GlassGateApp>().session.isLoggedIn()),
    )
    val state: StateFlow<UiState> = uiState.asStateFlow()

    /** One-shot UI events (e.g. the system VPN consent prompt for the toggle). */
    internal val _events = MutableSharedFlow<Intent>(extraBufferCapacity = 1)
    /**
     * _events has one buffered slot, so tryEmit from non-suspending code succeeds while the
     * collector is busy. If the slot is full, or nothing is collecting, the intent is dropped.
     */
    val events: SharedFlow<Intent> = _events.asSharedFlow()

    /** Holds the device name of a toggle-initiated connect until the user approves the consent prompt. */
    internal var pendingDeviceName: String? = null

    /**
     * Emptied on sign-out together with the session.
     */
    internal val configCache = LinkedHashMap<String, String>()

    internal val api get() = getApplication<GlassGateApp>().api

    internal val tunnels get() = getApplication<GlassGateApp>().tunnels

    init {
        // Mirror the tunnel state into the UI state.
        viewModelScope.launch { TunnelStateObserver(this@MainViewModel).run() }
        // Load the locations when already signed in.
        if (getApplication<GlassGateApp>().session.isLoggedIn()) refreshState()
    }

    /** Loads the available locations. */
    fun refreshState(): Job =
        viewModelScope.launch { LoadLocationsCoroutine(this@MainViewModel).run() }
}
