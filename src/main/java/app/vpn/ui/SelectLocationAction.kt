/*
 * Click handler for one location entry: it stores that location's id as the selected one in the
 * view model's state, then collapses the dropdown.
 */
package app.vpn.ui

import androidx.compose.runtime.MutableState
import network.ght.glassgate.data.VpnLocation

/** Selects the given location and closes the menu. */
internal class SelectLocationAction(private val viewModel: MainViewModel,
                                    private val location: VpnLocation,
                                    private val expanded: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        // The copy keeps every other state field unchanged.
        viewModel.uiState.value = viewModel.uiState.value.copy(selectedLocationId = location.id)
        expanded.value = false
    }
}
