/*
 * Declares how to read and set whether Wi-Fi is enabled.
 */
package com.pelvazo.domain.data.repository.connectivity

interface WifiConnectivityManager {
    fun isWifiEnabled(): Boolean
    fun setWifiEnabled(wifiEnabled: Boolean)
}
