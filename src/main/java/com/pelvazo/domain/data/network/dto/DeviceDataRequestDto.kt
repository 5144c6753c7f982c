/*
 * Flattens a DeviceData snapshot into one request carrying hardware, OS, battery, network, memory,
 * storage, radio settings, screen state and installed applications. `fromDomain` copies most
 * values straight across, takes sub-fields out of nested readings with safe calls, and maps each
 * application through the nested ApplicationDto.
 */
package com.pelvazo.domain.data.network.dto

import com.pelvazo.domain.entity.ApplicationVersion
import com.pelvazo.domain.entity.DeviceData

/**
 * Every property is nullable and defaults to null, so DeviceData with missing readings still
 * converts, and the absent values are sent as null.
 */
class DeviceDataRequestDto(
    val vendor: String? = null,
    val model: String? = null,
    val osVersion: Int? = null,
    val buildFingerprint: String? = null,
    val batteryLevel: Int? = null,
    val isCharging: Boolean? = null,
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
    val imei: String? = null,
    val isWifiEnabled: Boolean? = null,
    val isGpsEnabled: Boolean? = null,
    val isNfcEnabled: Boolean? = null,
    val isAirplaneModeRestricted: Boolean? = null,
    val applications: List<ApplicationDto>? = null,
    val isScreenOn: Boolean? = null,
) {

    /**
     * Has the same shape and mapping as `DeviceApplicationStateRequest.ApplicationDto`, but it is
     * a separate type, so a change to one does not reach the other.
     */
    class ApplicationDto(
        val packageName: String,
        val versionName: String,
        val versionCode: Long,
        val label: String
    ) {
        companion object {
            /**
             * A null application label becomes "N/A", so every entry sent has a label.
             */
            fun fromApplicationVersion(applicationVersion: ApplicationVersion): ApplicationDto {
                return ApplicationDto(
                    packageName = applicationVersion.application.packageName,
                    versionName = applicationVersion.versionName,
                    versionCode = applicationVersion.versionCode,
                    label = applicationVersion.application.label?: "N/A"
                )
            }
        }
    }

    companion object {
        fun fromDomain(deviceData: DeviceData): DeviceDataRequestDto {

            return deviceData.run {
                // Some names change on the way across: `manufacturer` becomes `vendor`,
                // `deviceBuildVersion` becomes `buildFingerprint`, `signalStrengthDBm` becomes
                // `signalStrength`, and `operatorName` becomes `apnName`. An empty provider or
                // operator name is sent as "N/A", while a null one stays null. Nested readings
                // such as battery, Wi-Fi, RAM and storage give null for each field when the
                // reading itself is absent.
                DeviceDataRequestDto(
                    vendor = manufacturer,
                    model = model,
                    osVersion = osVersion,
                    buildFingerprint = deviceBuildVersion,
                    batteryLevel = batteryLevel?.level,
                    isCharging = batteryLevel?.isCharging,
                    networkProvider = networkProvider?.let { if(it.isEmpty()) "N/A" else it },
                    signalStrength = signalStrengthDBm,
                    ipAddress = ipAddress,
                    simSerialNumber = simSerialNumber,
                    networkDataUsageMb = networkDataUsageMb,
                    wifiStrength = wifiSignalStrength?.signalStrengthDBm,
                    totalRamMb = ramUsage?.totalGb,
                    freeRamMb = ramUsage?.freeGb,
                    totalStorageCapacityMb = storageUsageData?.totalMb,
                    freeStorageCapacityMb = storageUsageData?.availableMb,
                    apnName = operatorName?.let { if(it.isEmpty()) "N/A" else it },
                    imei = imei,
                    isWifiEnabled = isWifiEnabled,
                    isGpsEnabled = isGpsEnabled,
                    isNfcEnabled = isNfcEnabled,
                    isAirplaneModeRestricted = isAirplaneModeRestricted,
                    applications = applications?.map { ApplicationDto.fromApplicationVersion(it) },
                    isScreenOn = isScreenOn
                )
            }
        }
    }
}
