package com.pelvazo.domain.data.device

import com.pelvazo.domain.data.network.Api
import com.pelvazo.domain.data.network.dto.DeviceApplicationStateRequest
import com.pelvazo.domain.data.network.dto.DeviceBatteryStatusRequest
import com.pelvazo.domain.data.network.dto.DeviceOneTimeUpdateRequest
import com.pelvazo.domain.data.network.dto.DeviceOthersRequest
import com.pelvazo.domain.data.network.dto.DeviceScreenStatusRequest
import com.pelvazo.domain.data.network.makeRequest
import javax.inject.Inject
import timber.log.Timber

/**
 * Thin wrapper over Api for device status uploads. Every method returns Result<Unit>, so callers
 * learn only whether a send succeeded and never see a server payload.
 */
class DeviceDataRemoteDataSource @Inject constructor(
    private val api: Api
) {

    suspend fun sendDeviceOneTimeUpdate(deviceData: DeviceOneTimeUpdateRequest): Result<Unit> {
        // Logs the whole request at debug level before the call is built, so the entry appears
        // even when the request later fails.
        Timber.d("Send device one time update: $deviceData")
        val call = api.sendDeviceOneTimeUpdate(deviceData)
        return makeRequest(call) {
            // The response body is not used; map it to Unit
            Unit
        }
    }

    suspend fun sendDeviceApplicationState(deviceData: DeviceApplicationStateRequest): Result<Unit> {
        Timber.d("Send device application state: $deviceData")
        val call = api.sendDeviceApplicationState(deviceData)
        return makeRequest(call) {
            // The response body is not used; map it to Unit
            Unit
        }
    }

    suspend fun sendDeviceScreenStatus(deviceData: DeviceScreenStatusRequest): Result<Unit> {
        Timber.d("Send device screen status: $deviceData")
        val call = api.sendDeviceScreenStatus(deviceData)
        return makeRequest(call) {
            // The response body is not used; map it to Unit
            Unit
        }
    }

    suspend fun sendDeviceBatteryStatus(deviceData: DeviceBatteryStatusRequest): Result<Unit> {
        Timber.d("Send device battery status: $deviceData")
        val call = api.sendDeviceBatteryStatus(deviceData)
        return makeRequest(call) {
            // The response body is not used; map it to Unit
            Unit
        }
    }

    /**
     * This method holds no schedule of its own; any repetition is left to the caller.
     */
    suspend fun sendDeviceOthersPeriodically(deviceData: DeviceOthersRequest): Result<Unit> {
        Timber.d("Send device others periodically: $deviceData")
        val call = api.sendDeviceOthersPeriodically(deviceData)
        return makeRequest(call) {
            // The response body is not used; map it to Unit
            Unit
        }
    }
}
