/*
 * Builds the request body that reports a device's installed applications. `fromDomain` maps each
 * ApplicationVersion in DeviceData through `ApplicationDto.fromApplicationVersion`, which flattens
 * the package name, version name, version code and label into one object.
 */
package com.pelvazo.domain.data.network.dto

import com.pelvazo.domain.entity.ApplicationVersion
import com.pelvazo.domain.entity.DeviceData

class DeviceApplicationStateRequest(
    val applications: List<ApplicationDto>? = null
) {

    class ApplicationDto(
        val packageName: String,
        val versionName: String,
        val versionCode: Long,
        val label: String
    ) {
        companion object {
            /**
             * A missing application label is sent as "N/A", so the label is never null in the
             * request.
             */
            fun fromApplicationVersion(applicationVersion: ApplicationVersion): ApplicationDto {
                return ApplicationDto(
                    packageName = applicationVersion.application.packageName,
                    versionName = applicationVersion.versionName,
                    versionCode = applicationVersion.versionCode,
                    label = applicationVersion.application.label ?: "N/A"
                )
            }
        }
    }

    companion object {
        fun fromDomain(deviceData: DeviceData): DeviceApplicationStateRequest {
            return deviceData.run {
                // A null application list stays null here; it does not become an empty list.
                DeviceApplicationStateRequest(
                    applications = applications?.map { ApplicationDto.fromApplicationVersion(it) },
                )
            }
        }
    }
}
