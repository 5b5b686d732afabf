package network.ght.glassgate.data

import kotlinx.serialization.json.Json
import retrofit2.HttpException

/**
 * Unknown fields in an error body are ignored so extra keys don't make decoding fail.
 */
private val errorJson = Json { ignoreUnknownKeys = true; explicitNulls = false }

/**
 * Turns any failure into a sentence the user can act on.
 *
 * For HTTP errors the API's own `message` from the error body is shown when there is one,
 * otherwise the caller's [fallback]. Network failures get a connection hint. Any other
 * failure shows the [fallback] with the exception's message appended when it has one.
 */
fun Throwable.friendlyMessage(fallback: String): String = when (this) {

    is HttpException -> {
        // Prefer the API's own sentence over the fallback.
        val body = response()?.errorBody()?.string()
        val fromBody = body?.let {
            // A body that isn't valid JSON decodes to null and falls back instead of throwing.
            // string() consumes the body, so it can be read only once.
            runCatching { errorJson.decodeFromString(ApiError.serializer(), it) }.getOrNull()
        }

        // A blank message counts as missing.
        fromBody?.message?.takeIf { it.isNotBlank() } ?: fallback
    }

    // The request never got an answer, so point at the connection rather than the API.
    is java.io.IOException ->
        "Can't reach Glass Gate. Check your connection and try again."

    is e2.h_2 -> fallback

    else -> {
        // A blank message is dropped so the text never ends in empty parentheses.
        val detail = message?.takeIf { it.isNotBlank() }
        if (detail != null) "$fallback ($detail)" else fallback
    }
}
