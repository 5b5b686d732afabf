/*
 * Asks the update service for software versions and reads the Android entry under the glassgate
 * key. It records in UpdateUiState whether that entry is newer than the running version. The
 * checking flag is set around the call, and checked is set on both success and failure.
 */
package app.vpn.ui

import network.ght.glassgate.GlassGateApp
import network.ght.glassgate.data.friendlyMessage
import network.ght.glassgate.data.isNewerVersion

internal class UpdateCheckCoroutine(
    private val viewModel: VpnViewModel,
) {
    suspend fun run() {
        val uiState = viewModel.uiState
        uiState.value = uiState.value.copy(
            checking = true,
            error = null,
        )

        runCatching {
            viewModel.getApplication<GlassGateApp>().updateApi.softwareVersions("glassgate")
        }.onSuccess { versions ->
            val androidVersion = versions["glassgate"]?.get("android")

            // A missing Android entry gives a null version and url and no update, yet still counts
            // as a successful check with no error.
            uiState.value = uiState.value.copy(
                checking = false,
                checked = true,
                latestVersion = androidVersion?.version,
                downloadUrl = androidVersion?.url,
                updateAvailable = androidVersion != null &&
                    isNewerVersion(androidVersion.version, uiState.value.currentVersion),
                error = null,
            )
        }.onFailure { t ->
            uiState.value = uiState.value.copy(
                checking = false,
                checked = true,
                latestVersion = null,
                downloadUrl = null,
                updateAvailable = false,
                error = t.friendlyMessage("Could not check for updates."),
            )
        }
    }
}

internal suspend fun checkForUpdates(vm: VpnViewModel) = UpdateCheckCoroutine(vm).run()
