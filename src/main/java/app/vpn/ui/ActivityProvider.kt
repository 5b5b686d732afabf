/*
 * Returns one of the activity's view-model pieces per kind: factory for 0, store for 1, creation
 * extras otherwise.
 */
package app.vpn.ui

import network.ght.glassgate.ui.MainActivity

internal class ActivityProvider(private val activity: MainActivity, private val kind: Int) : () -> Any {
    override fun invoke(): Any =
        when (kind) {
            0 -> activity.defaultViewModelProviderFactory
            1 -> activity.viewModelStore
            else -> activity.defaultViewModelCreationExtras
        }
}
