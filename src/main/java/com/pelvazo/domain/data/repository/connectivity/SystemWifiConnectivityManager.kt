package com.pelvazo.domain.data.repository.connectivity

import android.net.wifi.WifiManager
import javax.inject.Inject

class SystemWifiConnectivityManager @Inject constructor(
    private val wifiManager: WifiManager,
) : WifiConnectivityManager {
    override fun isWifiEnabled(): Boolean {
        return wifiManager.isWifiEnabled
    }

    override fun setWifiEnabled(wifiEnabled: Boolean) {
        @Suppress("DEPRECATION")
        wifiManager.isWifiEnabled = wifiEnabled
    }
}
