/*
 * Application subclass that builds its services lazily: the token store, the tunnel manager and
 * one Retrofit instance from which both API interfaces are created, so they share one OkHttp
 * client and base URL. Since all are by lazy, the base URL property is read only when an API is
 * first used.
 */
package network.ght.glassgate

import android.app.Application
import kotlinx.serialization.json.Json
import network.ght.glassgate.data.Api
import network.ght.glassgate.data.TokenStore
import network.ght.glassgate.data.UpdateApi
import network.ght.glassgate.vpn.TunnelManager
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

/** Holds the app-wide session, API clients and tunnel, each made on first use. */
class GlassGateApp : Application() {

    val session by lazy { TokenStore(this) }

    val tunnels by lazy { TunnelManager(this) }

    /**
     * Talks to BuildConfig.API_BASE_URL, or to the base URL in the system property
     * glassgate.apiBaseUrl, read when the client is first built. Each request carries the saved
     * token as a bearer Authorization header when there is one.
     */
    private val retrofit by lazy {
        val client = OkHttpClient.Builder()
            .addInterceptor { chain ->
                val token = session.getToken()
                val request = chain.request()
                chain.proceed(
                    if (token == null) request
                    else request.newBuilder().header("Authorization", "Bearer $token").build(),
                )
            }
            .build()
        val baseUrl = System.getProperty("glassgate.apiBaseUrl") ?: BuildConfig.API_BASE_URL
        // Retrofit requires the base URL to end in a slash; removing one and adding one leaves
        // exactly one, so both /api and /api/ end as /api/.
        Retrofit.Builder()
            .baseUrl(baseUrl.removeSuffix("/") + "/")
            .client(client)
            .addConverterFactory(Json { ignoreUnknownKeys = true }.asConverterFactory("application/json".toMediaType()))
            .build()
    }

    internal val api: Api by lazy { retrofit.create(Api::class.java) }

    val updateApi: UpdateApi by lazy { retrofit.create(UpdateApi::class.java) }
}
