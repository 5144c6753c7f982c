package com.pelvazo.domain.entity

/**
 * What the device reports about itself. A null property was not read.
 */
data class DeviceData(
    val manufacturer: String? = null,
    val model: String? = null,
    val osVersion: Int? = null,
    val deviceBuildVersion: String? = null,
    val imei: String? = null,
    val batteryLevel: BatteryLevel? = null,
    val networkProvider: String? = null,
    val signalStrengthDBm: Int? = null,
    val ipAddress: String? = null,
    val simSerialNumber: String? = null,
    val networkDataUsageMb: Long? = null,
    val wifiSignalStrength: WifiSignalStrength? = null,
    val ramUsage: RamUsage? = null,
    val storageUsageData: StorageUsageData? = null,
    val operatorName: String? = null,
    val isWifiEnabled: Boolean? = null,
    val isGpsEnabled: Boolean? = null,
    val isNfcEnabled: Boolean? = null,
    val isAirplaneModeRestricted: Boolean? = null,
    val applications: List<ApplicationVersion>? = null,
    val isScreenOn: Boolean? = null,
) {
    data class BatteryLevel(val level: Int, val isCharging: Boolean)

    data class WifiSignalStrength(val signalStrengthDBm: Int)

    data class RamUsage(val totalGb: Float, val freeGb: Float)

    data class StorageUsageData(val totalMb: Float, val availableMb: Float)
}
