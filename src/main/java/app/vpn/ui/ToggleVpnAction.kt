package app.vpn.ui

import android.net.VpnService
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import network.ght.glassgate.GlassGateApp

/**
 * Drives the VPN toggle: disconnect if connected, otherwise connect,
 * requesting the system VPN consent prompt first when it has not been granted.
 */
internal class ToggleVpnAction(
    private val connected: Boolean,
    private val viewModel: MainViewModel,
    private val deviceName: String,
) : () -> Unit {
    override fun invoke() {
        // connected is fixed when this action is built, so an action kept across a state change
        // acts on the old value.
        if (connected) {
            viewModel.viewModelScope.launch { disconnect(viewModel) }
        } else {
            // prepare returns null once consent is granted. Otherwise it returns the intent for
            // the system consent prompt.
            val prepare = VpnService.prepare(viewModel.getApplication<GlassGateApp>())
            if (prepare != null) {
                // No VPN consent yet: keep the device name and ask the system for consent.
                viewModel.pendingDeviceName = deviceName
                // The device name is stored even if tryEmit fails because the buffer is full.
                viewModel._events.tryEmit(prepare)
            } else {
                viewModel.viewModelScope.launch { connect(viewModel, deviceName) }
            }
        }
    }
}
