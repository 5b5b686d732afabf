/*
 * Routes a no-argument UI callback to a view-model operation chosen by kind. The receiver is cast
 * to the type that operation needs, so each kind must come with a matching receiver.
 */
package app.vpn.ui

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

internal class ViewModelCallbacks(private val kind: Int, private val receiver: Any) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> { // viewModel::signOut
                (receiver as MainViewModel).viewModelScope.launch {
                    receiver.signOut()
                }
            }
            // refreshState launches its own coroutine, so this branch needs no launch of its own.
            1 -> { // viewModel::refreshState
                (receiver as MainViewModel).refreshState()
            }
            2 -> { // viewModel::login
                (receiver as MainViewModel).viewModelScope.launch {
                    receiver.login()
                }
            }
            else -> { // vm::checkForUpdates
                (receiver as VpnViewModel).viewModelScope.launch {
                    checkForUpdates(receiver)
                }
            }
        }
    }
}
