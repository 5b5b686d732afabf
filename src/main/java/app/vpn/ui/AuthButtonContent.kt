/*
 * Renders one of four fixed button labels inside a row, chosen by kind.
 */
package app.vpn.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Button labels, picked by [kind]. */
@Composable
internal fun RowScope.AuthButtonContent(kind: Int) {
    when (kind) {
        0 -> {
            // Only kind 0 sets its own small body style; the others keep the surrounding text
            // style.
            Text("Forgot password?", style = MaterialTheme.typography.bodySmall)
        }
        1 -> {
            Text("Create your account at accounts.vpn.example")
        }
        2 -> {
            Text("Sign out")
        }
        else -> {
            // Any kind other than 0, 1 or 2 shows this label.
            Text("Download update")
        }
    }
}
