/*
 * Draws the main screen from two view models: MainViewModel's state picks between the sign-in form
 * and the connect screen, and a saved flag swaps either one for About, which reads VpnViewModel's
 * update state. The screens keep no data of their own beyond the menu and About flags. Edits and
 * clicks are handed over as callback objects built around a view model, and new state comes back
 * through collectAsState, which recomposes what reads it. Fields and buttons follow the busy and
 * loading flags, so they lock while those are set.
 */
package app.vpn.ui

import android.content.Context
import android.os.Build
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.vpn.common.DownloadUrlAction
import com.wireguard.android.backend.Tunnel

/**
 * Both account links on the sign-in form open this one address.
 */
private const val ACCOUNT_URL = "https://accounts.vpn.example"

/** The sign-in form or the connect screen, and About behind the bottom button. */
@Composable
internal fun MainScreenContent(viewModel: MainViewModel, updateViewModel: VpnViewModel) {
    // Each new value of viewModel.state recomposes this function, because loggedIn is read below;
    // the same State object is handed down to the sub-screens.
    val uiState = viewModel.state.collectAsState()
    // rememberSaveable keeps the About toggle across configuration changes such as rotation, and
    // it starts false, so the app opens on sign-in or connect.
    val about = rememberSaveable { mutableStateOf(false) }
    Scaffold(
        bottomBar = {
            TextButton(onClick = { about.value = !about.value }, modifier = Modifier.fillMaxWidth()) {
                Text(if (about.value) "Back" else "About")
            }
        },
    ) { padding ->
        when {
            // About is checked first, so it covers both the signed-in and the signed-out screen,
            // and Back returns to whichever one loggedIn then picks.
            about.value ->
                AboutScreenContent(padding, updateViewModel.stateFlow.collectAsState(), updateViewModel, LocalContext.current)
            uiState.value.loggedIn -> ConnectScreenContent(padding, uiState, viewModel)
            else -> SignInScreenContent(padding, uiState, viewModel)
        }
    }
}

/**
 * Email and password edits go out through InputEventHandler with 0 and 1, and both fields and the
 * main button are disabled while state.busy is true.
 */
@Composable
private fun SignInScreenContent(padding: PaddingValues, uiState: State<UiState>, viewModel: MainViewModel) {
    val state by uiState
    val context = LocalContext.current
    Column(
        modifier = Modifier.fillMaxSize().padding(padding).padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text("Glass Gate VPN", style = MaterialTheme.typography.titleLarge)
        OutlinedTextField(
            value = state.email,
            onValueChange = InputEventHandler(0, viewModel),
            modifier = Modifier.fillMaxWidth(),
            enabled = !state.busy,
            label = { Text("Email") },
            singleLine = true,
        )
        OutlinedTextField(
            value = state.password,
            onValueChange = InputEventHandler(1, viewModel),
            modifier = Modifier.fillMaxWidth(),
            enabled = !state.busy,
            label = { Text("Password") },
            singleLine = true,
            visualTransformation = PasswordVisualTransformation(),
        )
        // The error line appears only while state.error is non-null; a null error takes no space
        // in the column.
        state.error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        // Blank fields do not disable this button; an empty email or password is reported back
        // through state.error instead, as the activity test expects.
        Button(onClick = ViewModelCallbacks(2, viewModel), modifier = Modifier.fillMaxWidth(), enabled = !state.busy) {
            AccountButtonContent(1, uiState)
        }
        // Both links build the same action around ACCOUNT_URL and differ only in their label.
        TextButton(onClick = DownloadUrlAction(context, ACCOUNT_URL)) { AuthButtonContent(0) }
        TextButton(onClick = DownloadUrlAction(context, ACCOUNT_URL)) { AuthButtonContent(1) }
    }
}

/**
 * The opt-in is needed because ExposedDropdownMenuBox is marked experimental in Material 3.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ConnectScreenContent(padding: PaddingValues, uiState: State<UiState>, viewModel: MainViewModel) {
    val state by uiState
    // Plain remember, not saveable, so the menu comes back closed after the activity is recreated.
    val expanded = remember { mutableStateOf(false) }
    // Keyed on state.locations, so a new list from the view model replaces this copy instead of
    // the first list staying remembered.
    val locations = remember(state.locations) { mutableStateOf(state.locations) }
    // Only UP counts as connected; DOWN or any other tunnel state shows the not-connected button.
    val connected = state.tunnelState == Tunnel.State.UP
    Column(
        modifier = Modifier.fillMaxSize().padding(padding).padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        ExposedDropdownMenuBox(expanded = expanded.value, onExpandedChange = { expanded.value = it }) {
            // find gives null when no location carries selectedLocationId, including when the list
            // is empty, and LocationDropdown receives that null.
            LocationDropdown(state.locations.find { it.id == state.selectedLocationId }, expanded, locations, viewModel)
        }
        state.error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        // Disabled only while the location list loads; unlike the other buttons it ignores
        // state.busy.
        Button(onClick = ViewModelCallbacks(1, viewModel), enabled = !state.locationsLoading) {
            AccountButtonContent(0, uiState)
        }
        // connected is captured when this composes, so the action reflects the state last drawn;
        // Build.MODEL, the device's model string, is passed along with it.
        Button(
            onClick = ToggleVpnAction(connected, viewModel, Build.MODEL),
            modifier = Modifier.fillMaxWidth(),
            enabled = !state.busy,
        ) {
            ConnectButtonContent(connected, uiState)
        }
        TextButton(onClick = ViewModelCallbacks(0, viewModel)) { AuthButtonContent(2) }
    }
}

/** Items of the location dropdown, one per available location. */
@Composable
internal fun ColumnScope.LocationMenuItems(
    uiState: State<UiState>,
    viewModel: MainViewModel,
    expanded: MutableState<Boolean>,
) {
    // Reading uiState.value here recomposes the items when the list changes. An empty list shows
    // an empty menu.
    for (location in uiState.value.locations) {
        // Each item gets its own SelectLocationAction holding that location, and the menu's
        // expanded state is handed over with it.
        DropdownMenuItem(
            text = {
                Text(location.name)
            },
            onClick = SelectLocationAction(viewModel, location, expanded),
        )
    }
}

/** About screen: app version and the update check. */
@Composable
internal fun AboutScreenContent(
    padding: PaddingValues,
    updateState: State<UpdateUiState>,
    viewModel: VpnViewModel,
    context: Context,
) {
    // Fields are read through the delegate, so any change to the update state recomposes this
    // screen.
    val state by updateState
    // verticalScroll lets the result text and buttons scroll when they do not fit, such as in
    // landscape.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(padding)
            .padding(24.dp)
            .verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text("Glass Gate VPN", style = MaterialTheme.typography.titleLarge)
        Spacer(modifier = Modifier.height(4.dp))
        Text(
            "Version ${state.currentVersion}",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
        )
        Spacer(modifier = Modifier.height(24.dp))

        // kind 3 runs checkForUpdates on the VpnViewModel. The button stays disabled while a check
        // runs, so a second check cannot start from here.
        Button(
            onClick = ViewModelCallbacks(3, viewModel),
            modifier = Modifier.fillMaxWidth().height(48.dp),
            enabled = !state.checking,
        ) {
            Text(if (state.checking) "Checking…" else "Check for updates")
        }

        Spacer(modifier = Modifier.height(16.dp))

        // An error is shown on its own, and the result block below is suppressed while it is set.
        state.error?.let { message ->
            Text(
                message,
                color = MaterialTheme.colorScheme.error,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodySmall,
            )
        }

        // Nothing in this block shows until a check has finished without an error.
        if (state.checked && state.error == null) {
            // Branch order: an available update wins, then a known latest version, then no
            // information at all.
            if (state.updateAvailable) {
                Text(
                    "Update available: ${state.latestVersion}",
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodyMedium,
                )
                Spacer(modifier = Modifier.height(12.dp))
                // Copied to a local so the null check in enabled smart-casts. The button is
                // disabled for a null or blank URL.
                val downloadUrl = state.downloadUrl
                // onClick is built even while the button is disabled; with a null URL
                // DownloadUrlAction would do nothing anyway.
                Button(
                    onClick = DownloadUrlAction(context, downloadUrl),
                    modifier = Modifier.fillMaxWidth().height(48.dp),
                    enabled = downloadUrl != null && downloadUrl.isNotBlank(),
                ) {
                    // kind 3 falls into the else branch, which shows the download label.
                    AuthButtonContent(3)
                }
            } else if (state.latestVersion != null) {
                // Reaching this branch means a latest version was reported but no update is
                // available.
                Text(
                    "You're up to date.",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium,
                )
            } else {
                // Reaching this branch means the check finished but reported no latest version.
                Text(
                    "No update information is available right now.",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        }
    }
}
