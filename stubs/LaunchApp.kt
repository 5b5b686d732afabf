// The host's part for running the app here, where Robolectric stands in for the Android device:
// starts MainActivity against the API stand-in (started in-process, unless the system property
// glassgate.apiBaseUrl points elsewhere) and prints the texts that its screen shows.
// Run: mvn -B test -Dtest=LaunchApp
package stubs

import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import androidx.test.core.app.ActivityScenario
import network.ght.glassgate.ui.MainActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LaunchApp {

    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun run() {
        if (System.getProperty("glassgate.apiBaseUrl") == null) {
            System.setProperty("glassgate.apiBaseUrl", ApiServer.start().baseUrl)
        }
        ActivityScenario.launch(MainActivity::class.java)
        compose.waitForIdle()
        println("Glass Gate VPN, against ${System.getProperty("glassgate.apiBaseUrl")}, shows:")
        show(compose.onRoot(useUnmergedTree = true).fetchSemanticsNode())
    }

    private fun show(node: SemanticsNode) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { println("  $it") }
        node.config.getOrNull(SemanticsProperties.EditableText)?.let { println("  [$it]") }
        node.children.forEach(::show)
    }
}
