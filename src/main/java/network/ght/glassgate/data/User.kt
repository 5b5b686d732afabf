/*
 * Serializable record holding only a user's email.
 */
package network.ght.glassgate.data

import kotlinx.serialization.Serializable

@Serializable
data class User(
    val email: String,
)
