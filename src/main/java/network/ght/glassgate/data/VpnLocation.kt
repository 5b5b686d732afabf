/*
 * Location entry: id is matched against selectedLocationId, name is what the menu shows.
 */
package network.ght.glassgate.data

import kotlinx.serialization.Serializable

@Serializable
data class VpnLocation(
    val id: String,
    val name: String,
)
