/*
 * Drives a single WireGuard tunnel through the Go backend and publishes its state as a StateFlow.
 * connect parses wg-quick text and requests UP on an IO thread, and disconnect requests DOWN. The
 * flow is written both by the tunnel's state-change callback and after each call, so collectors
 * see backend-driven changes as well as results of their own calls.
 */
package network.ght.glassgate.vpn

import android.content.Context
import com.wireguard.android.backend.Backend
import com.wireguard.android.backend.GoBackend
import com.wireguard.android.backend.Tunnel
import com.wireguard.config.Config
import java.io.BufferedReader
import java.io.StringReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Thin wrapper around WireGuard-GoBackend. Holds one tunnel ("ght-vpn")
 * and exposes connect/disconnect/state. Connect accepts raw
 * wg-quick INI text.
 */
class TunnelManager(context: Context) {

    private val backend: Backend = GoBackend(context.applicationContext)
    /**
     * Starts as DOWN before any backend call, and only this class writes it.
     */
    private val _state = MutableStateFlow(Tunnel.State.DOWN)
    val state: StateFlow<Tunnel.State> = _state.asStateFlow()

    private val tunnel = object : Tunnel {
        override fun getName(): String = "ght-vpn"
        override fun onStateChange(newState: Tunnel.State) {
            _state.value = newState
        }
    }

    /** Parses [configText] as wg-quick INI and brings the tunnel up. */
    suspend fun connect(configText: String) = withContext(Dispatchers.IO) {
        val config = Config.parse(BufferedReader(StringReader(configText)))
        backend.setState(tunnel, Tunnel.State.UP, config)
        // Reads the state back from the backend rather than assuming UP.
        _state.value = backend.getState(tunnel)
    }

    suspend fun disconnect() = withContext(Dispatchers.IO) {
        // Bringing the tunnel down passes no config.
        backend.setState(tunnel, Tunnel.State.DOWN, null)
        _state.value = Tunnel.State.DOWN
    }

    @Throws(Exception::class)
    fun currentState(): Tunnel.State = backend.getState(tunnel)
}
