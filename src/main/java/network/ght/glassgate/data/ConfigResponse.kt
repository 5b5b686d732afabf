/*
 * Holds a configText string for serialization, defaulting to empty when the field is absent.
 */
package network.ght.glassgate.data

import kotlinx.serialization.Serializable

@Serializable
data class ConfigResponse(
    val configText: String = "",
)
