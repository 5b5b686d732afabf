/*
 * Serializable credentials; email and password lack defaults, so both are required.
 */
package network.ght.glassgate.data

import kotlinx.serialization.Serializable

@Serializable
internal data class LoginRequest(
    val email: String,
    val password: String
)
