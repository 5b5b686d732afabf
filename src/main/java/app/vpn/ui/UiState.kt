/*
 * Immutable screen state for login, location choice and tunnel status; callers replace it with
 * copy, and only loggedIn has no default.
 */
package app.vpn.ui

import com.wireguard.android.backend.Tunnel
import network.ght.glassgate.data.VpnLocation

data class UiState(
    val loggedIn: Boolean,
    val busy: Boolean = false,
    val error: String? = null,

    val email: String = "",
    val password: String = "",

    val locations: List<VpnLocation> = emptyList(),
    val selectedLocationId: String? = null,
    val locationsLoading: Boolean = false,

    val tunnelState: Tunnel.State = Tunnel.State.DOWN,
)
