package app.vpn.ui

import network.ght.glassgate.GlassGateApp
import network.ght.glassgate.data.friendlyMessage
import network.ght.glassgate.data.LoginRequest

/**
 * Signs in with email + password: exchanges the credentials for a token and
 * persists it. Errors are surfaced to the UI rather than crashing.
 */
internal suspend fun MainViewModel.login() {
    val state = uiState.value
    val email = state.email
    val password = state.password
    // Blank input is rejected before any network call, and busy is never set in that case.
    if (email.isBlank() || password.isBlank()) {
        uiState.value = state.copy(error = "Enter your email and password.")
        return
    }
    // Clearing error here hides a message left over from an earlier failed attempt.
    uiState.value = state.copy(busy = true, error = null)
    runCatching { api.login(LoginRequest(email.trim(), password)) }
        .onSuccess { resp ->
            getApplication<GlassGateApp>().session.save(resp.token)
            // This reads uiState.value again instead of the captured state, so edits made during
            // the request are kept. The password is wiped once it has been used.
            uiState.value = uiState.value.copy(loggedIn = true, busy = false, password = "")
            refreshState()
        }
        .onFailure { e ->
            uiState.value = uiState.value.copy(
                busy = false,
                error = e.friendlyMessage("Sign-in failed. Check your credentials."),
            )
        }
}
