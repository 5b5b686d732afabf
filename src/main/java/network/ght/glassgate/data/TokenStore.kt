package network.ght.glassgate.data

import android.content.Context
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking

/** Thin, cached facade over the DataStore. The token is kept in memory so it can be read synchronously. */
class TokenStore(context: Context) {

    private val appContext = context.applicationContext

    /**
     * Blocks the constructing thread until the first stored value is read. Volatile makes later
     * writes visible to readers on other threads.
     */
    @Volatile private var token: String? =
        runBlocking { appContext.dataStore.data.map { it[TOKEN_KEY] }.first() }

    fun getToken(): String? = token

    fun isLoggedIn(): Boolean = !token.isNullOrBlank()

    suspend fun save(token: String) {
        // Memory is updated before the disk write, so getToken returns the new value straight
        // away.
        this.token = token
        appContext.dataStore.edit { it[TOKEN_KEY] = token }
    }

    suspend fun clear() {
        token = null
        appContext.dataStore.edit { it.remove(TOKEN_KEY) }
    }
}
