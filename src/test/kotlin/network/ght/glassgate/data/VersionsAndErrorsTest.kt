/*
 * JVM unit tests of isNewerVersion, compareVersions and friendlyMessage: versions compare segment
 * by segment as numbers, and error text comes from the server's message field before the fallback.
 */
package network.ght.glassgate.data

import java.io.IOException
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.HttpException
import retrofit2.Response

class VersionsAndErrorsTest {

    @Test
    fun versionsCompareByNumberWithMissingOrTextSegmentsAsZero() {
        assertTrue(isNewerVersion("1.10", "1.9"))
        assertTrue(isNewerVersion("0.2.0", "0.1.2"))
        // Missing segments count as zero, so 1.2 equals 1.2.0 and is not newer; 1.2.0-beta
        // likewise counts as 1.2.
        assertFalse(isNewerVersion("1.2", "1.2.0"))
        assertFalse(isNewerVersion("1.2.0-beta", "1.2"))
        assertFalse(isNewerVersion("0.1.2", "0.1.2"))
        assertTrue(compareVersions("1.0", "2.0") < 0)
    }

    /**
     * Builds a 401 HttpException whose error body is the given text.
     */
    private fun http(body: String) = HttpException(Response.error<Any>(401, body.toResponseBody()))

    @Test
    fun friendlyMessagePrefersTheServersSentenceThenTheFallback() {
        assertEquals("Wrong password.", http("""{"message":"Wrong password.","code":7}""").friendlyMessage("Failed."))
        assertEquals("Failed.", http("""{"message":" "}""").friendlyMessage("Failed."))
        assertEquals("Failed.", http("<html>Bad gateway</html>").friendlyMessage("Failed."))
        assertEquals(
            "Can't reach Glass Gate. Check your connection and try again.",
            IOException("timeout").friendlyMessage("Failed."),
        )
        // Here the exception's message is appended in parentheses; the next case, an
        // IllegalStateException with no message, gets only the fallback.
        assertEquals("Failed. (Empty config from server)", IllegalArgumentException("Empty config from server").friendlyMessage("Failed."))
        assertEquals("Failed.", IllegalStateException().friendlyMessage("Failed."))
    }
}
