package com.pelvazo.domain.data.device

import android.content.SharedPreferences
import javax.inject.Inject

class DeviceIdRepository @Inject constructor(
    private val preferences: SharedPreferences,
) {
    fun setDeviceId(id: String) {
        preferences.edit().putString(KEY_DEVICE_ID, id).apply()
    }

    /**
     * Throws IllegalStateException before a device id is set.
     */
    fun getDeviceId(): String {
        return checkNotNull(preferences.getString(KEY_DEVICE_ID, null)) { "Device is not enrolled" }
    }

    private companion object {
        const val KEY_DEVICE_ID = "device_id"
    }
}
