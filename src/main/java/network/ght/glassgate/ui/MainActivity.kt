/*
 * Activity that gets both view models lazily, starts observeState in its lifecycle scope with the
 * VPN consent launcher, and sets the Compose content. The launcher is a property, so it registers
 * during construction, before the activity starts, as the Activity Result API requires. Its result
 * closes the consent round: it takes pendingDeviceName from MainViewModel, then either connects in
 * the view model's scope or writes an error into its UI state.
 */
package network.ght.glassgate.ui

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import app.vpn.ui.ActivityProvider
import app.vpn.ui.MainScreenContent
import app.vpn.ui.MainViewModel
import app.vpn.ui.VpnViewModel
import app.vpn.ui.connect
import app.vpn.ui.observeState
import kotlin.reflect.KClass
import kotlinx.coroutines.launch
import network.ght.glassgate.ui.theme.GlassGateTheme

/** The launcher: hosts the sign-in form, the connect screen and About. */
class MainActivity : ComponentActivity() {

    /**
     * Public so tests can read the view model's state through the activity.
     */
    val viewModel: MainViewModel by viewModelOf(MainViewModel::class)

    private val updateViewModel: VpnViewModel by viewModelOf(VpnViewModel::class)

    /** Runs the system VPN consent prompt; on consent the toggle's connect goes on. */
    private val vpnConsentLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val name = viewModel.pendingDeviceName
            // Cleared first, so a repeated or late result cannot reconnect with an old device name.
            viewModel.pendingDeviceName = null
            if (result.resultCode == RESULT_OK && name != null) {
                // viewModelScope, not lifecycleScope, so the connect keeps running if the activity
                // is recreated meanwhile.
                viewModel.viewModelScope.launch { connect(viewModel, name) }
            } else {
                viewModel.uiState.value =
                    viewModel.uiState.value.copy(error = "VPN permission is required to connect.")
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs until lifecycleScope is cancelled when the activity is destroyed.
        lifecycleScope.launch { observeState(vpnConsentLauncher) }
        setContent { GlassGateTheme { MainScreenContent(viewModel, updateViewModel) } }
    }

    @Suppress("UNCHECKED_CAST")
    private fun <VM : ViewModel> viewModelOf(type: KClass<VM>) = ViewModelLazy(
        type,
        ActivityProvider(this, 1) as () -> ViewModelStore,
        ActivityProvider(this, 0) as () -> ViewModelProvider.Factory,
        ActivityProvider(this, 2) as () -> CreationExtras,
    )
}
