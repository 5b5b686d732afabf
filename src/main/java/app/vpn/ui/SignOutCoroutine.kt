package app.vpn.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import network.ght.glassgate.GlassGateApp

/** Logs out: stops the tunnel, clears the stored token and resets the UI state. */
internal suspend fun MainViewModel.signOut() {
    // A failure to stop the tunnel is swallowed, so the stored token is still cleared.
    runCatching { withContext(Dispatchers.IO) { tunnels.disconnect() } }
    getApplication<GlassGateApp>().session.clear()
    configCache.clear()
    uiState.value = UiState(loggedIn = false)
}
