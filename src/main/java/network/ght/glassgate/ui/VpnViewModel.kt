/*
 * Keeps one UiState flow for the connect screen and updates it from login, location loading,
 * tunnel state and connect results. The api, session and tunnels are read from the application
 * object on each access. Connecting takes two steps: onConnectClicked either emits a permission
 * intent and holds the device name, or connects at once; onVpnPermissionResult then resumes with
 * the held name. Configs fetched for a location stay cached in memory until logout, so later
 * connects there skip the server.
 */
package network.ght.glassgate.ui

import android.app.Application
import android.content.Intent
import android.net.VpnService
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import network.ght.glassgate.GlassGateApp
import network.ght.glassgate.data.Api
import network.ght.glassgate.data.CreateDeviceRequest
import network.ght.glassgate.data.LoginRequest
import network.ght.glassgate.data.TokenStore
import network.ght.glassgate.data.friendlyMessage
import network.ght.glassgate.vpn.TunnelManager

/** Single source of truth for the connect screen: session, catalog, status and errors. */
class VpnViewModel(app: Application) : AndroidViewModel(app) {

    private val appCtx: GlassGateApp get() = getApplication()
    private val api: Api get() = appCtx.api
    private val session: TokenStore get() = appCtx.session
    private val tunnels: TunnelManager get() = appCtx.tunnels

    /**
     * The starting loggedIn value comes from the stored session, so a returning user starts on the
     * signed-in state.
     */
    private val _ui = MutableStateFlow(UiState(loggedIn = appCtx.session.isLoggedIn()))
    val ui: StateFlow<UiState> = _ui.asStateFlow()

    /** Emits an intent the UI must launch to obtain VPN permission. */
    private val _vpnPermissionRequest = MutableSharedFlow<Intent>(extraBufferCapacity = 1)
    /**
     * The one-slot buffer lets onConnectClicked emit with tryEmit, which never suspends.
     */
    val vpnPermissionRequest: SharedFlow<Intent> = _vpnPermissionRequest.asSharedFlow()

    /** Per-location config cache. */
    private val configCache = mutableMapOf<String, String>()

    init {
        // Mirror the tunnel state into the UI state.
        viewModelScope.launch {
            // Each tunnel state replaces only tunnelState and keeps every other field as it is.
            tunnels.state.collect { ts -> _ui.value = _ui.value.copy(tunnelState = ts) }
        }
        // The collector is launched before locations load, so tunnel updates are mirrored from the
        // start.
        if (session.isLoggedIn()) loadLocations()
    }

    // ---- Login ----

    fun setEmail(v: String) {
        // Editing a field clears any earlier error message.
        _ui.value = _ui.value.copy(email = v, error = null)
    }

    fun setPassword(v: String) {
        _ui.value = _ui.value.copy(password = v, error = null)
    }

    fun login(): Job = viewModelScope.launch {
        val s = _ui.value
        // Blank input stops here without a network call; only the email is trimmed, and the
        // password is sent as typed.
        if (s.email.isBlank() || s.password.isBlank()) {
            _ui.value = s.copy(error = "Enter your email and password.")
            return@launch
        }
        _ui.value = s.copy(busy = true, error = null)
        runCatching { api.login(LoginRequest(s.email.trim(), s.password)) }
            .onSuccess { resp ->
                session.save(resp.token)
                // Reads _ui.value again rather than s, so edits made during the request are kept;
                // the password is wiped once signed in.
                _ui.value = _ui.value.copy(loggedIn = true, busy = false, password = "")
                loadLocations()
            }
            .onFailure { e ->
                _ui.value = _ui.value.copy(
                    busy = false,
                    error = e.friendlyMessage("Sign-in failed. Check your credentials."),
                )
            }
    }

    fun logout(): Job = viewModelScope.launch {
        // Disconnect failures are ignored so that the session and cache are always cleared.
        runCatching { tunnels.disconnect() }
        session.clear()
        configCache.clear()
        // A fresh UiState resets every field to its default, not just loggedIn.
        _ui.value = UiState(loggedIn = false)
    }

    // ---- Catalog ----

    private fun loadLocations(): Job = viewModelScope.launch {
        _ui.value = _ui.value.copy(locationsLoading = true, error = null)
        // On success, an existing selection is kept; otherwise the first location is chosen, and
        // an empty list leaves it null.
        runCatching { api.locations() }
            .onSuccess { list ->
                _ui.value = _ui.value.copy(
                    locationsLoading = false,
                    error = null,
                    locations = list,
                    selectedLocationId = _ui.value.selectedLocationId ?: list.firstOrNull()?.id,
                )
            }
            .onFailure { e ->
                _ui.value = _ui.value.copy(locationsLoading = false, error = e.friendlyMessage("Could not load locations."))
            }
    }

    fun selectLocation(id: String) {
        _ui.value = _ui.value.copy(selectedLocationId = id)
    }

    // ---- Connect flow ----

    /** Step 1: check VPN permission; the UI launches the system dialog if needed. */
    fun onConnectClicked(deviceName: String) {
        // VpnService.prepare returns null when this app already holds VPN permission.
        val prepareIntent = VpnService.prepare(appCtx)
        if (prepareIntent != null) {
            pendingDeviceName = deviceName
            _vpnPermissionRequest.tryEmit(prepareIntent)
        } else {
            connect(deviceName)
        }
    }

    /** Step 2: called after the permission dialog returns. */
    fun onVpnPermissionResult(granted: Boolean) {
        val name = pendingDeviceName
        // The name is cleared before the check, so a second result cannot reconnect; a denial or a
        // missing name both show the error.
        pendingDeviceName = null
        if (granted && name != null) connect(name)
        else _ui.value = _ui.value.copy(error = "VPN permission is required to connect.")
    }

    private var pendingDeviceName: String? = null

    private fun connect(deviceName: String): Job = viewModelScope.launch {
        // With a null location the cache is skipped and a new device is created on every connect.
        val locId = _ui.value.selectedLocationId
        _ui.value = _ui.value.copy(busy = true, error = null)
        try {
            // Reuse a cached config for this location if present.
            val conf = locId?.let { configCache[it] }
                ?: api.createDevice(CreateDeviceRequest(deviceName, "android", locId)).let { created ->
                    val fresh = created.configText ?: api.deviceConfig(created.id).configText
                    // Blank configs are not cached, so the next attempt asks the server again.
                    if (locId != null && fresh.isNotBlank()) configCache[locId] = fresh
                    fresh
                }
            // A blank config throws here and is shown through the catch below as a connect error.
            require(conf.isNotBlank()) { "Empty config from server" }
            tunnels.connect(conf)
            _ui.value = _ui.value.copy(busy = false)
        } catch (e: Throwable) {
            _ui.value = _ui.value.copy(busy = false, error = e.friendlyMessage("Could not connect."))
        }
    }

    fun disconnect(): Job = viewModelScope.launch {
        // Only a failure changes the UI here; tunnelState updates arrive through the collector in
        // init.
        runCatching { tunnels.disconnect() }
            .onFailure { _ui.value = _ui.value.copy(error = "Could not disconnect.") }
    }

    /**
     * Runs the same load as at startup, clearing the error and setting locationsLoading again.
     */
    fun retryLoadLocations(): Job = loadLocations()
}
