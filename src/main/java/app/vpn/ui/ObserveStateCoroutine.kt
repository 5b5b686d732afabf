package app.vpn.ui

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import kotlinx.coroutines.flow.collectLatest
import network.ght.glassgate.ui.MainActivity

/** Forwards view-model events (e.g. the VPN consent prompt) to the activity launcher. */
internal suspend fun MainActivity.observeState(vpnConsentLauncher: ActivityResultLauncher<Intent>) {
    // The intent must be collected while the activity is alive, because intents emitted with no
    // collector are lost.
    viewModel.events.collectLatest { intent -> vpnConsentLauncher.launch(intent) }
}
