/*
 * Serializable request with a required name; platform defaults to "android", location to null.
 */
package network.ght.glassgate.data

import kotlinx.serialization.Serializable

@Serializable
data class CreateDeviceRequest(
    val name: String,
    val platform: String = "android",
    val location: String? = null,
)
