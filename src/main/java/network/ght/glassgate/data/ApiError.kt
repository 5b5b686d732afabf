/*
 * Holds a message string decoded with kotlinx.serialization; a missing field becomes empty.
 */
package network.ght.glassgate.data

import kotlinx.serialization.Serializable

@Serializable
data class ApiError(
    val message: String = "",
)
