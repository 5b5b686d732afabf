/*
 * Device-creation reply decoded via kotlinx.serialization; only id is required, other fields
 * default.
 */
package network.ght.glassgate.data

import kotlinx.serialization.Serializable

@Serializable
internal data class DeviceCreateResponse(
    val id: String,
    val name: String = "",
    val configText: String? = null,
    val serverPublicKey: String? = null
)
