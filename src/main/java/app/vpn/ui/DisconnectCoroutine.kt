/*
 * Disconnects the tunnel on the IO dispatcher. On failure only error is set, to a fixed message;
 * busy and any earlier error are left as they were.
 */
package app.vpn.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class DisconnectCoroutine(
    private val viewModel: MainViewModel,
) {
    suspend fun run() {
        try {
            withContext(Dispatchers.IO) {
                viewModel.tunnels.disconnect()
            }
        } catch (t: Throwable) {
            val uiState = viewModel.uiState
            uiState.value = uiState.value.copy(error = "Could not disconnect.")
        }
    }
}

internal suspend fun disconnect(vm: MainViewModel) = DisconnectCoroutine(vm).run()
