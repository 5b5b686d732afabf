/*
 * Feeds every tunnel state emission into a TunnelStateCollector for this view model.
 */
package app.vpn.ui

internal class TunnelStateObserver(
    private val viewModel: MainViewModel,
) {
    suspend fun run() {
        viewModel.tunnels.state.collect(TunnelStateCollector(viewModel))
    }
}
