/*
 * Robolectric tests that launch MainActivity with ActivityScenario against an in-process API
 * server and drive it through Compose text lookups. Before each test the base URL property points
 * at that server and the session is cleared; tests that start signed in log in through app.api
 * directly and save the token before launch. Results are checked on screen, in the view model
 * through onActivity, and in app.tunnels.
 */
package network.ght.glassgate.ui

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.wireguard.android.backend.Tunnel
import kotlinx.coroutines.runBlocking
import network.ght.glassgate.BuildConfig
import network.ght.glassgate.GlassGateApp
import network.ght.glassgate.data.LoginRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVpnService
import stubs.ApiServer

/** Each job of the app, done through MainActivity against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * An empty rule, because ActivityScenario launches the activity; the rule only finds and
     * clicks nodes in whatever is on screen.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app get() = ApplicationProvider.getApplicationContext<GlassGateApp>()

    @Before
    fun pointAtTheStandIn() {
        // Set before launch, since GlassGateApp reads it when its Retrofit client is first built.
        System.setProperty("glassgate.apiBaseUrl", server.baseUrl)
        // The DataStore and androidx's view-model factory outlive a test's application, which one
        // process never sees on a device: start each test signed out, with a factory of this application.
        runBlocking { app.session.clear() }
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
            .apply { isAccessible = true }.set(null, null)
        // VPN consent given earlier; the consent test takes it back.
        ShadowVpnService.setPrepareResult(null)
    }

    private lateinit var scenario: ActivityScenario<MainActivity>

    private fun launch() {
        scenario = ActivityScenario.launch(MainActivity::class.java)
    }

    @After
    fun close() = scenario.close()

    /**
     * Signs in through the API itself and saves the token, so the activity starts on the connect
     * screen, then waits until a location name renders.
     */
    private fun launchSignedIn() {
        runBlocking { app.session.save(app.api.login(LoginRequest(EMAIL, PASSWORD)).token) }
        launch()
        waitFor("Frankfurt")
    }

    /**
     * Polls for up to 10,000 ms until at least one node shows the text; onAllNodesWithText is used
     * so several matches do not fail the wait.
     */
    private fun waitFor(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun click(text: String) = compose.onNodeWithText(text).performClick()

    private fun signIn(password: String = PASSWORD) {
        compose.onNodeWithText("Email").performTextInput(EMAIL)
        compose.onNodeWithText("Password").performTextInput(password)
        click("Sign in")
    }

    /**
     * nextStartedActivity takes the next recorded intent off the shadow's queue, so each call sees
     * a new one; anything but a VIEW intent gives null.
     */
    private fun openedUrl(): String? {
        var url: String? = null
        scenario.onActivity { url = shadowOf(it).nextStartedActivity?.takeIf { i -> i.action == Intent.ACTION_VIEW }?.dataString }
        return url
    }

    @Test
    fun signInOpensTheConnectScreenAndLoadsTheLocations() {
        launch()
        compose.onNodeWithText("Sign in").assertExists()
        signIn()
        waitFor("Frankfurt")
        assertTrue(app.session.isLoggedIn())
        // The view model clears the password once sign-in succeeds.
        scenario.onActivity { assertEquals("", it.viewModel.state.value.password) }
        compose.onNodeWithText("Connect").assertExists()
    }

    @Test
    fun aSavedTokenStartsOnTheConnectScreen() {
        launchSignedIn()
        compose.onNodeWithText("Sign in").assertDoesNotExist()
    }

    @Test
    fun blankAndRefusedSignInsShowWhy() {
        launch()
        click("Sign in")
        waitFor("Enter your email and password.")
        signIn(password = "wrong")
        waitFor("Wrong email or password.")
        assertFalse(app.session.isLoggedIn())
    }

    @Test
    fun failedLocationsShowTheErrorAndRetryLoadsThem() {
        // A token the server never issued, so the first location load is refused with the
        // session-ended message.
        runBlocking { app.session.save("expired") }
        launch()
        waitFor("Your session has ended. Sign in again.")
        runBlocking { app.session.save(app.api.login(LoginRequest(EMAIL, PASSWORD)).token) }
        click("Retry")
        waitFor("Frankfurt")
        compose.onNodeWithText("Your session has ended. Sign in again.").assertDoesNotExist()
    }

    @Test
    fun choosingALocationSelectsIt() {
        launchSignedIn()
        click("Frankfurt")
        click("Toronto")
        // The chosen name replaces the old one and the menu closes, leaving no node with the first
        // name.
        compose.onNodeWithText("Frankfurt").assertDoesNotExist()
        scenario.onActivity { assertEquals("ca-tor", it.viewModel.state.value.selectedLocationId) }
    }

    @Test
    fun connectBringsTheTunnelUpAndDisconnectTakesItDown() {
        launchSignedIn()
        click("Connect")
        waitFor("Disconnect")
        assertEquals(Tunnel.State.UP, app.tunnels.state.value)
        // configCache is keyed by location id and holds the config text for that location.
        scenario.onActivity { assertTrue(it.viewModel.configCache["de-fra"]!!.contains("Endpoint = fra.vpn.example:51820")) }
        click("Disconnect")
        waitFor("Connect")
        assertEquals(Tunnel.State.DOWN, app.tunnels.state.value)
    }

    @Test
    fun theVpnConsentPromptComesFirstAndItsAnswerDecides() {
        val prompt = Intent("android.net.VpnService.PREPARE")
        // prepare now returns this intent, so Connect must wait for the consent result; the test
        // answers it twice, refusing and then granting.
        ShadowVpnService.setPrepareResult(prompt)
        launchSignedIn()
        click("Connect")
        compose.waitForIdle()
        scenario.onActivity { shadowOf(it).receiveResult(prompt, Activity.RESULT_CANCELED, null) }
        waitFor("VPN permission is required to connect.")
        assertEquals(Tunnel.State.DOWN, app.tunnels.state.value)
        click("Connect")
        compose.waitForIdle()
        scenario.onActivity { shadowOf(it).receiveResult(prompt, Activity.RESULT_OK, null) }
        waitFor("Disconnect")
    }

    @Test
    fun signOutTakesTheTunnelDownAndForgetsTheSession() {
        launch()
        signIn()
        waitFor("Frankfurt")
        click("Connect")
        waitFor("Disconnect")
        click("Sign out")
        waitFor("Sign in")
        assertFalse(app.session.isLoggedIn())
        assertEquals(Tunnel.State.DOWN, app.tunnels.state.value)
        // Sign-out also empties the cached configs.
        scenario.onActivity { assertTrue(it.viewModel.configCache.isEmpty()) }
    }

    @Test
    fun aboutFindsTheUpdateAndDownloadOpensIt() {
        launch()
        click("About")
        compose.onNodeWithText("Version ${BuildConfig.VERSION_NAME}").assertExists()
        click("Check for updates")
        waitFor("Update available: 0.2.0")
        click("Download update")
        assertEquals("https://downloads.vpn.example/glassgate-0.2.0.apk", openedUrl())
        click("Back")
        compose.onNodeWithText("Sign in").assertExists()
    }

    @Test
    fun anUnansweredUpdateCheckShowsTheError() {
        // A second server is started and stopped at once, leaving an address that refuses
        // connections, which gives the connection-failure message.
        System.setProperty("glassgate.apiBaseUrl", ApiServer.start().also { it.stop() }.baseUrl)
        launch()
        click("About")
        click("Check for updates")
        waitFor("Can't reach Glass Gate. Check your connection and try again.")
        compose.onNodeWithText("Download update").assertDoesNotExist()
    }

    @Test
    fun accountLinksOpenTheAccountSite() {
        launch()
        click("Forgot password?")
        assertEquals("https://accounts.vpn.example", openedUrl())
        click("Create your account at accounts.vpn.example")
        assertEquals("https://accounts.vpn.example", openedUrl())
    }

    companion object {
        const val EMAIL = "demo@vpn.example"
        const val PASSWORD = "glass-gate-demo"
        /**
         * Started on first use and shared by every test in the class; it is never stopped.
         */
        val server by lazy { ApiServer.start() }
    }
}
