package com.zoho.apptics.core

import android.content.SharedPreferences
import android.util.Base64
import androidx.core.content.edit
import java.security.SecureRandom

/**
 * The passphrase of the encrypted database, made once and kept in the core preferences.
 */
class DBKey(private val preferences: SharedPreferences) {

    val key: String
        get() = preferences.getString("db_key", null) ?: ByteArray(32).let {
            SecureRandom().nextBytes(it)
            Base64.encodeToString(it, Base64.NO_WRAP).also { k -> preferences.edit { putString("db_key", k) } }
        }
}
