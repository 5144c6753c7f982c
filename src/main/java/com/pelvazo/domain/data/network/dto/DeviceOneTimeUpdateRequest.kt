/*
 * Builds a request with the device's identity fields, which are the IMEI, vendor, model, OS
 * version and build fingerprint, copied from DeviceData.
 */
package com.pelvazo.domain.data.network.dto

import com.pelvazo.domain.entity.DeviceData

class DeviceOneTimeUpdateRequest(
    val imei: String? = null,
    val vendor: String? = null,
    val model: String? = null,
    val osVersion: Int? = null,
    val buildFingerprint: String? = null
) {

    companion object {
        fun fromDomain(deviceData: DeviceData): DeviceOneTimeUpdateRequest {
            return deviceData.run {
                // `manufacturer` is sent as `vendor` and `deviceBuildVersion` as
                // `buildFingerprint`; any value missing from DeviceData stays null.
                DeviceOneTimeUpdateRequest(
                    imei = imei,
                    vendor = manufacturer,
                    model = model,
                    osVersion = osVersion,
                    buildFingerprint = deviceBuildVersion
                )
            }
        }
    }
}
