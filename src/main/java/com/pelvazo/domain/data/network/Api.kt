package com.pelvazo.domain.data.network

import com.pelvazo.domain.data.network.dto.AppInstallationStateDto
import com.pelvazo.domain.data.network.dto.ApplicationVersionDto
import com.pelvazo.domain.data.network.dto.DeviceApplicationStateRequest
import com.pelvazo.domain.data.network.dto.DeviceBatteryStatusRequest
import com.pelvazo.domain.data.network.dto.DeviceDataResponseDto
import com.pelvazo.domain.data.network.dto.DeviceOneTimeUpdateRequest
import com.pelvazo.domain.data.network.dto.DeviceOthersRequest
import com.pelvazo.domain.data.network.dto.DeviceScreenStatusRequest
import com.pelvazo.domain.data.network.dto.EnrollmentRequestDto
import com.pelvazo.domain.data.network.dto.EnrollmentResponseDto
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * The MDM server's REST calls. Once enrollment stored a token, every call carries it (see MdmModule.provideApi).
 */
interface Api {
    @POST("api/v1/enroll")
    suspend fun enroll(@Body request: EnrollmentRequestDto): Response<EnrollmentResponseDto>

    @POST("api/v1/device/one-time-update")
    suspend fun sendDeviceOneTimeUpdate(@Body request: DeviceOneTimeUpdateRequest): Response<DeviceDataResponseDto>

    @POST("api/v1/device/applications")
    suspend fun sendDeviceApplicationState(@Body request: DeviceApplicationStateRequest): Response<DeviceDataResponseDto>

    @POST("api/v1/device/screen")
    suspend fun sendDeviceScreenStatus(@Body request: DeviceScreenStatusRequest): Response<DeviceDataResponseDto>

    @POST("api/v1/device/battery")
    suspend fun sendDeviceBatteryStatus(@Body request: DeviceBatteryStatusRequest): Response<DeviceDataResponseDto>

    @POST("api/v1/device/others")
    suspend fun sendDeviceOthersPeriodically(@Body request: DeviceOthersRequest): Response<DeviceDataResponseDto>

    @GET("api/v1/applications/versions")
    suspend fun getApplicationVersions(): Response<List<ApplicationVersionDto>>

    @POST("api/v1/applications/installation-states")
    suspend fun sendInstallationStates(@Body states: List<AppInstallationStateDto>): Response<DeviceDataResponseDto>
}
