/*
 * Retrofit implements these suspend calls against the shared base URL; the bearer token and JSON
 * conversion come from the client in GlassGateApp, and {id} is filled from the id argument.
 */
package network.ght.glassgate.data

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/** The Glass Gate API: sign-in, the location list and device registration. */
internal interface Api {
    @POST("auth/login")
    suspend fun login(@Body request: LoginRequest): LoginResponse

    @GET("locations")
    suspend fun locations(): List<VpnLocation>

    @POST("devices")
    suspend fun createDevice(@Body request: CreateDeviceRequest): DeviceCreateResponse

    @GET("devices/{id}/config")
    suspend fun deviceConfig(@Path("id") id: String): ConfigResponse
}
