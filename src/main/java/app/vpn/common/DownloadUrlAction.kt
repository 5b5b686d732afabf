/*
 * Click callback that starts a VIEW intent for its URL, doing nothing when the URL is null.
 */
package app.vpn.common

import android.content.Context
import android.content.Intent
import android.net.Uri

/** Opens [url] in a browser. */
class DownloadUrlAction(private val context: Context, private val url: String?) : () -> Unit {
    override fun invoke() {
        url?.let { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) }
    }
}
