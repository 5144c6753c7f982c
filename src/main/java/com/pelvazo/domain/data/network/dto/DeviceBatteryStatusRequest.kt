/*
 * Builds a request with only the battery level and the charging flag from DeviceData; both stay
 * null when there is no battery reading.
 */
package com.pelvazo.domain.data.network.dto

import com.pelvazo.domain.entity.DeviceData

class DeviceBatteryStatusRequest(
    val batteryLevel: Int? = null,
    val isCharging: Boolean? = null
) {
    companion object {
        fun fromDomain(
            deviceData: DeviceData
        ): DeviceBatteryStatusRequest {
            return deviceData.run {
                DeviceBatteryStatusRequest(
                    batteryLevel = deviceData.batteryLevel?.level,
                    isCharging = deviceData.batteryLevel?.isCharging
                )
            }
        }
    }
}
