/*
 * Builds the request body describing a device's network, memory, storage and radio state from a
 * DeviceData entity. Every field is nullable with a null default, so any value DeviceData lacks
 * stays null in the request.
 */
package com.pelvazo.domain.data.network.dto

import com.pelvazo.domain.entity.DeviceData

class DeviceOthersRequest(
    val networkProvider: String? = null,
    val signalStrength: Int? = null,
    val ipAddress: String? = null,
    val simSerialNumber: String? = null,
    val networkDataUsageMb: Long? = null,
    val wifiStrength: Int? = null,
    val totalRamMb: Float? = null,
    val freeRamMb: Float? = null,
    val totalStorageCapacityMb: Float? = null,
    val freeStorageCapacityMb: Float? = null,
    val apnName: String? = null,
    val isWifiEnabled: Boolean? = null,
    val isGpsEnabled: Boolean? = null,
    val isNfcEnabled: Boolean? = null,
    val isAirplaneModeRestricted: Boolean? = null,
) {
    companion object {
        /**
         * Copies values field by field. Empty provider and operator names become "N/A", while null
         * ones stay null. A null wifiSignalStrength, ramUsage or storageUsageData leaves every
         * field taken from it null.
         */
        fun fromDomain(deviceData: DeviceData): DeviceOthersRequest {
            return DeviceOthersRequest(
                networkProvider = deviceData.networkProvider?.ifEmpty { "N/A" },
                signalStrength = deviceData.signalStrengthDBm,
                ipAddress = deviceData.ipAddress,
                simSerialNumber = deviceData.simSerialNumber,
                networkDataUsageMb = deviceData.networkDataUsageMb,
                wifiStrength = deviceData.wifiSignalStrength?.signalStrengthDBm,
                totalRamMb = deviceData.ramUsage?.totalGb,
                freeRamMb = deviceData.ramUsage?.freeGb,
                totalStorageCapacityMb = deviceData.storageUsageData?.totalMb,
                freeStorageCapacityMb = deviceData.storageUsageData?.availableMb,
                apnName = deviceData.operatorName?.ifEmpty { "N/A" },
                isWifiEnabled = deviceData.isWifiEnabled,
                isGpsEnabled = deviceData.isGpsEnabled,
                isNfcEnabled = deviceData.isNfcEnabled,
                isAirplaneModeRestricted = deviceData.isAirplaneModeRestricted,
            )
        }
    }
}
