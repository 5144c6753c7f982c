package com.pelvazo.domain.data.repository

import android.content.SharedPreferences
import javax.inject.Inject

class TokenRepository @Inject constructor(
    private val preferences: SharedPreferences,
) {
    fun setToken(token: String) {
        preferences.edit().putString(KEY_TOKEN, token).apply()
    }

    fun getToken(): String? {
        return preferences.getString(KEY_TOKEN, null)
    }

    private companion object {
        const val KEY_TOKEN = "token"
    }
}
