/*
 * Renders the connect button's contents: a 22 dp progress indicator while the UiState reports
 * busy, otherwise a titleMedium label that reads Disconnect or Connect depending on the connected
 * flag.
 */
package app.vpn.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun RowScope.ConnectButtonContent(connected: Boolean, state: State<UiState>) {
    // The busy check comes before the connected flag, so no label shows during any busy operation.
    if (state.value.busy) {
        CircularProgressIndicator(Modifier.size(22.dp), strokeWidth = 2.dp)
    } else {
        Text(
            if (connected) "Disconnect" else "Connect",
            style = MaterialTheme.typography.titleMedium,
        )
    }
}
