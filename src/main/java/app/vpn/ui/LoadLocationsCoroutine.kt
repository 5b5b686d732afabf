/*
 * Fetches the location list from the API into the UI state, clearing error and setting
 * locationsLoading for the duration of the call.
 */
package app.vpn.ui

import network.ght.glassgate.data.friendlyMessage

internal class LoadLocationsCoroutine(
    private val viewModel: MainViewModel,
) {
    suspend fun run() {
        val uiState = viewModel.uiState
        uiState.value = uiState.value.copy(
            error = null,
            locationsLoading = true,
        )

        try {
            val locations = viewModel.api.locations()

            // An existing selection is kept even if the new list lacks it; with none, the first
            // location is chosen, and an empty list leaves it null.
            val selectedLocationId = uiState.value.selectedLocationId ?: locations.firstOrNull()?.id
            viewModel.uiState.value = viewModel.uiState.value.copy(
                error = null,
                locations = locations,
                selectedLocationId = selectedLocationId,
                locationsLoading = false,
            )
        } catch (t: Throwable) {
            uiState.value = uiState.value.copy(
                error = t.friendlyMessage("Could not load locations."),
                locationsLoading = false,
            )
        }
    }
}
