package app.vpn.ui

internal class TunnelStateObserver(
    private val repository: MainViewModel,
) {
    suspend fun run() {
        // Suspends for as long as the tunnel state flow keeps emitting.
        repository.tunnels.state.collect(TunnelStateCollector(repository))
    }
}
