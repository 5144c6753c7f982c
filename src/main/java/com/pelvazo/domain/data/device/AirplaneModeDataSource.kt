package com.pelvazo.domain.data.device

import android.content.SharedPreferences
import javax.inject.Inject

class AirplaneModeDataSource @Inject constructor(
    private val preferences: SharedPreferences,
) {
    fun setAirplaneModeRestricted(restricted: Boolean) {
        preferences.edit().putBoolean(KEY_AIRPLANE_MODE_RESTRICTED, restricted).apply()
    }

    fun isAirplaneModeRestricted(): Boolean {
        return preferences.getBoolean(KEY_AIRPLANE_MODE_RESTRICTED, false)
    }

    private companion object {
        const val KEY_AIRPLANE_MODE_RESTRICTED = "airplane_mode_restricted"
    }
}
