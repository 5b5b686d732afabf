/*
 * Connects the tunnel for the selected location. It marks the UI busy, then takes a config from
 * the owner's per-location cache or registers a device through the API to get one. The config goes
 * to the tunnel manager on the IO dispatcher, and any failure clears busy and puts a readable
 * message into error.
 */
package app.vpn.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import network.ght.glassgate.data.friendlyMessage
import network.ght.glassgate.data.CreateDeviceRequest

internal class ConnectCoroutine(
    private val owner: MainViewModel,
    private val deviceName: String,
) {
    suspend fun run() {
        val locationId = owner.uiState.value.selectedLocationId

        owner.uiState.value = owner.uiState.value.copy(
            busy = true,
            error = null,
        )

        try {
            // Reuse the config cached for this location, otherwise register a new device
            val conf = locationId?.let { owner.configCache[it] } ?: run {
                val api = owner.api
                val resp = api.createDevice(
                    CreateDeviceRequest(
                        name = deviceName,
                        platform = "android",
                        location = locationId,
                    ),
                )

                // If the create response carries no config text, a second call fetches it by the
                // new device id.
                val fetched = resp.configText ?: api.deviceConfig(resp.id).configText
                // With no location selected nothing is cached, so each such connect registers
                // another device; blank text is never cached either.
                if (locationId != null && fetched.isNotBlank()) {
                    owner.configCache[locationId] = fetched
                }
                fetched
            }

            // A blank config throws here and ends up in the catch below as the error message.
            require(conf.isNotBlank()) { "Empty config from server" }
            withContext(Dispatchers.IO) {
                owner.tunnels.connect(conf)
            }

            owner.uiState.value = owner.uiState.value.copy(busy = false)
        } catch (t: Throwable) {
            owner.uiState.value = owner.uiState.value.copy(
                busy = false,
                error = t.friendlyMessage("Could not connect."),
            )
        }
    }
}

internal suspend fun connect(vm: MainViewModel, deviceName: String) = ConnectCoroutine(vm, deviceName).run()
