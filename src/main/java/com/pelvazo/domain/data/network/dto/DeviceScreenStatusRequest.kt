/*
 * Wraps DeviceData's screen state in a request body, and the flag stays null when DeviceData has
 * no value.
 */
package com.pelvazo.domain.data.network.dto

import com.pelvazo.domain.entity.DeviceData

class DeviceScreenStatusRequest(
    val isScreenOn: Boolean? = null,
) {
    companion object {
        fun fromDomain(deviceData: DeviceData): DeviceScreenStatusRequest {
            return DeviceScreenStatusRequest(
                isScreenOn = deviceData.isScreenOn,
            )
        }
    }
}
