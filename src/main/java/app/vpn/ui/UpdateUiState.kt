/*
 * Update-check screen state; only currentVersion must be given, and the rest start as not yet
 * checked.
 */
package app.vpn.ui

data class UpdateUiState(
    val currentVersion: String,
    val checking: Boolean = false,
    val checked: Boolean = false,
    val latestVersion: String? = null,
    val downloadUrl: String? = null,
    val updateAvailable: Boolean = false,
    val error: String? = null,
)
