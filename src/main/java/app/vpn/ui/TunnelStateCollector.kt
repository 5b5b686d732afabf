/*
 * Flow collector that writes each emitted tunnel state into the view model's UI state by copy, so
 * other fields stay.
 */
package app.vpn.ui

import com.wireguard.android.backend.Tunnel
import kotlinx.coroutines.flow.FlowCollector

/** Copies each tunnel state into the UI state. */
internal class TunnelStateCollector(
    private val viewModel: MainViewModel,
) : FlowCollector<Tunnel.State> {
    override suspend fun emit(value: Tunnel.State) {
        viewModel.uiState.value = viewModel.uiState.value.copy(tunnelState = value)
    }
}
