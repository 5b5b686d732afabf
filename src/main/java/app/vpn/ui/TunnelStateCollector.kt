package app.vpn.ui

import com.wireguard.android.backend.Tunnel
import kotlinx.coroutines.flow.FlowCollector

/** Copies each tunnel state into the UI state. */
internal class TunnelStateCollector(
    private val repository: MainViewModel,
) : FlowCollector<Tunnel.State> {
    override suspend fun emit(value: Tunnel.State) {
        repository.uiState.value = repository.uiState.value.copy(tunnelState = value)
    }
}
