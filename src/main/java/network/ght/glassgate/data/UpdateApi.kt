/*
 * softwareVersions sends product as a query parameter, and a SoftwareVersion whose JSON lacks url
 * decodes with url null.
 */
package network.ght.glassgate.data

import kotlinx.serialization.Serializable
import retrofit2.http.GET
import retrofit2.http.Query

/** The software-versions service: product -> platform -> latest release. */
interface UpdateApi {
    @GET("software/versions")
    suspend fun softwareVersions(@Query("product") product: String): Map<String, Map<String, SoftwareVersion>>
}

@Serializable
data class SoftwareVersion(
    val version: String,
    val url: String? = null,
)
