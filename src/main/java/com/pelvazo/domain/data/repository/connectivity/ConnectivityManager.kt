/*
 * Acts as a WifiConnectivityManager by passing both the Wi-Fi state query and the toggle unchanged
 * to an injected WifiConnectivityManager.
 */
package com.pelvazo.domain.data.repository.connectivity

import javax.inject.Inject

class ConnectivityManager @Inject constructor(
    private val wifiConnectivityManager: WifiConnectivityManager
) : WifiConnectivityManager {
    override fun isWifiEnabled(): Boolean {
        return wifiConnectivityManager.isWifiEnabled()
    }

    override fun setWifiEnabled(wifiEnabled: Boolean) {
        wifiConnectivityManager.setWifiEnabled(wifiEnabled)
    }
}
