/*
 * Fills a button row with either a small progress indicator or a text label, picking the flag to
 * test by an integer kind: location loading for 0, sign-in busy for 1, and update checking for any
 * other value. Reading state.value during composition means the row recomposes and swaps indicator
 * and label whenever that flag changes.
 */
package app.vpn.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Kinds 0 and 1 read state as UiState, any other kind as UpdateUiState; passing the other type
 * throws ClassCastException.
 */
@Composable
fun RowScope.AccountButtonContent(kind: Int, state: State<*>) {
    when (kind) {
        0 -> if ((state.value as UiState).locationsLoading) {
            CircularProgressIndicator(Modifier.size(16.dp), strokeWidth = 2.dp)
        } else {
            Text("Retry")
        }
        1 -> if ((state.value as UiState).busy) {
            CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp)
        } else {
            Text("Sign in")
        }
        else -> if ((state.value as UpdateUiState).checking) {
            // Only the height is fixed here, so the indicator's width comes from its own default
            // rather than a square size.
            CircularProgressIndicator(Modifier.height(20.dp), strokeWidth = 2.dp)
        } else {
            Text("Check for Updates")
        }
    }
}
