/*
 * Draws a read-only text field showing the chosen location, anchored to an exposed menu that lists
 * every entry in the locations state. The caller and this menu share the expanded state:
 * dismissing the menu sets it to false, and each item's click goes to a SelectLocationAction built
 * from the view model, that item and the same expanded state.
 */
package app.vpn.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import network.ght.glassgate.data.VpnLocation

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ExposedDropdownMenuBoxScope.LocationDropdown(
    location: VpnLocation?,
    expanded: MutableState<Boolean>,
    locations: MutableState<List<VpnLocation>>,
    viewModel: MainViewModel,
) {
    // A null location shows the prompt text instead of a name.
    val label = location?.name ?: "Select location"
    // Typing is ignored, so the text changes only when location changes.
    TextField(
        value = label,
        onValueChange = {},
        modifier = Modifier.fillMaxWidth().menuAnchor(),
        readOnly = true,
        label = { Text("Location") },
        trailingIcon = { Icon(Icons.Filled.ArrowDropDown, contentDescription = null) },
    )
    ExposedDropdownMenu(
        expanded = expanded.value,
        onDismissRequest = { expanded.value = false },
    ) {
        locations.value.forEach { item ->
            DropdownMenuItem(
                text = { Text(item.name) },
                onClick = SelectLocationAction(viewModel, item, expanded),
            )
        }
    }
}
