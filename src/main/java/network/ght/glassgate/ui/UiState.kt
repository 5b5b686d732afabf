package network.ght.glassgate.ui

import com.wireguard.android.backend.Tunnel
import network.ght.glassgate.data.VpnLocation

/**
 * Single immutable snapshot of the UI state, observed by the Compose UI.
 *
 * - [loggedIn] — whether a session is established (log-in form vs the tunnel
 *   screen).
 * - [busy] — a request is in-flight; disables the log-in fields.
 * - [error] — transient error string shown inline.
 * - [email] / [password] — login-form draft.
 * - [locations] — the available VPN locations.
 * - [selectedLocationId] — the location the user picked.
 * - [locationsLoading] — the locations fetch is in-flight.
 * - [tunnelState] — our tunnel's WireGuard lifecycle state ([Tunnel.State.UP]
 *   ⇒ connected).
 */
data class UiState(
    val loggedIn: Boolean = false,
    val busy: Boolean = false,
    val error: String? = null,
    val email: String = "",
    val password: String = "",
    val locations: List<VpnLocation> = emptyList(),
    val selectedLocationId: String? = null,
    val locationsLoading: Boolean = false,
    val tunnelState: Tunnel.State = Tunnel.State.DOWN,
)
