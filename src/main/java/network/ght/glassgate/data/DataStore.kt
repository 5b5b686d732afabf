/*
 * Defines the app's shared preferences store and the key that holds the session token.
 */
package network.ght.glassgate.data

import android.content.Context
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore

/**
 * The delegate keeps one store per process, so every Context reads the same file.
 */
internal val Context.dataStore by preferencesDataStore(name = "glassgate")

internal val TOKEN_KEY = stringPreferencesKey("session_token")
