/*
 * Login reply pairing a token with a User; neither field is optional.
 */
package network.ght.glassgate.data

import kotlinx.serialization.Serializable

@Serializable
internal data class LoginResponse(
    val token: String,
    val user: User
)
