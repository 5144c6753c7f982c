package com.pelvazo.domain.data.device

import android.app.ActivityManager
import android.content.Context
import android.location.LocationManager
import android.net.TrafficStats
import android.net.wifi.WifiManager
import android.nfc.NfcManager
import android.os.BatteryManager
import android.os.Build
import android.os.Environment
import android.os.PowerManager
import android.os.StatFs
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import com.pelvazo.domain.data.network.dto.DeviceApplicationStateRequest
import com.pelvazo.domain.data.network.dto.DeviceBatteryStatusRequest
import com.pelvazo.domain.data.network.dto.DeviceOneTimeUpdateRequest
import com.pelvazo.domain.data.network.dto.DeviceOthersRequest
import com.pelvazo.domain.data.network.dto.DeviceScreenStatusRequest
import com.pelvazo.domain.data.repository.applicationversion.ApplicationVersionRepository
import com.pelvazo.domain.entity.DeviceData
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import timber.log.Timber

/**
 * Reads the device's state and sends it to the server. A value the platform refuses to give
 * (missing service, missing permission) is left null.
 */
class DeviceDataRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    private val remoteDataSource: DeviceDataRemoteDataSource,
    private val applicationVersionRepository: ApplicationVersionRepository,
    private val airplaneModeDataSource: AirplaneModeDataSource,
) {
    private val telephonyManager get() = service(TelephonyManager::class.java)
    private val wifiManager get() = service(WifiManager::class.java)

    fun getDeviceData(): DeviceData {
        return DeviceData(
            manufacturer = Build.MANUFACTURER,
            model = Build.MODEL,
            osVersion = Build.VERSION.SDK_INT,
            deviceBuildVersion = Build.FINGERPRINT,
            imei = read { telephonyManager?.imei },
            batteryLevel = read {
                val batteryManager = service(BatteryManager::class.java) ?: return@read null
                // Integer.MIN_VALUE means the device does not report the capacity.
                val level = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
                    .takeIf { it != Int.MIN_VALUE } ?: return@read null
                DeviceData.BatteryLevel(
                    level = level,
                    isCharging = batteryManager.isCharging,
                )
            },
            networkProvider = read { telephonyManager?.networkOperatorName },
            signalStrengthDBm = read { telephonyManager?.signalStrength?.cellSignalStrengths?.firstOrNull()?.dbm },
            ipAddress = read { wifiManager?.connectionInfo?.ipAddress?.let(::formatIpAddress) },
            simSerialNumber = read { telephonyManager?.simSerialNumber },
            networkDataUsageMb = read {
                (TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes()).coerceAtLeast(0L) / BYTES_IN_MEGABYTE
            },
            wifiSignalStrength = read { wifiManager?.connectionInfo?.rssi?.let { DeviceData.WifiSignalStrength(it) } },
            ramUsage = read {
                val memoryInfo = ActivityManager.MemoryInfo()
                service(ActivityManager::class.java)?.getMemoryInfo(memoryInfo) ?: return@read null
                DeviceData.RamUsage(
                    totalGb = memoryInfo.totalMem.toFloat() / BYTES_IN_GIGABYTE,
                    freeGb = memoryInfo.availMem.toFloat() / BYTES_IN_GIGABYTE,
                )
            },
            storageUsageData = read {
                val statFs = StatFs(Environment.getDataDirectory().path)
                DeviceData.StorageUsageData(
                    totalMb = statFs.totalBytes.toFloat() / BYTES_IN_MEGABYTE,
                    availableMb = statFs.availableBytes.toFloat() / BYTES_IN_MEGABYTE,
                )
            },
            operatorName = read { telephonyManager?.simOperatorName },
            isWifiEnabled = read { wifiManager?.isWifiEnabled },
            isGpsEnabled = isGpsEnabled(),
            isNfcEnabled = isNfcEnabled(),
            isAirplaneModeRestricted = airplaneModeDataSource.isAirplaneModeRestricted(),
            applications = read { applicationVersionRepository.getInstalledApplicationVersions() },
            isScreenOn = read { service(PowerManager::class.java)?.isInteractive },
        )
    }

    fun getGpsDeviceData(): DeviceData = DeviceData(isGpsEnabled = isGpsEnabled())

    fun getNfcDeviceData(): DeviceData = DeviceData(isNfcEnabled = isNfcEnabled())

    fun getAirplaneModeData(): DeviceData =
        DeviceData(isAirplaneModeRestricted = airplaneModeDataSource.isAirplaneModeRestricted())

    /**
     * Sends all five uploads; fails with the first failure, after trying every upload.
     */
    suspend fun sendDeviceData(deviceData: DeviceData): Result<Unit> {
        val results = listOf(
            remoteDataSource.sendDeviceOneTimeUpdate(DeviceOneTimeUpdateRequest.fromDomain(deviceData)),
            remoteDataSource.sendDeviceApplicationState(DeviceApplicationStateRequest.fromDomain(deviceData)),
            sendDeviceScreenStatusData(deviceData),
            remoteDataSource.sendDeviceBatteryStatus(DeviceBatteryStatusRequest.fromDomain(deviceData)),
            sendDeviceOthersData(deviceData),
        )
        return results.firstOrNull { it.isFailure } ?: Result.success(Unit)
    }

    suspend fun sendDeviceScreenStatusData(deviceData: DeviceData): Result<Unit> {
        return remoteDataSource.sendDeviceScreenStatus(DeviceScreenStatusRequest.fromDomain(deviceData))
    }

    suspend fun sendDeviceOthersData(deviceData: DeviceData): Result<Unit> {
        return remoteDataSource.sendDeviceOthersPeriodically(DeviceOthersRequest.fromDomain(deviceData))
    }

    private fun isGpsEnabled(): Boolean? = read {
        val locationManager = service(LocationManager::class.java) ?: return@read null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            locationManager.isLocationEnabled
        } else {
            locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        }
    }

    private fun isNfcEnabled(): Boolean? = read { service(NfcManager::class.java)?.defaultAdapter?.isEnabled }

    private fun <T> service(serviceClass: Class<T>): T? = ContextCompat.getSystemService(context, serviceClass)

    private inline fun <T> read(block: () -> T?): T? {
        return try {
            block()
        } catch (e: Exception) {
            Timber.w(e, "Device value not available")
            null
        }
    }

    private fun formatIpAddress(address: Int): String {
        // WifiInfo holds the address in little-endian order.
        return (0 until 4).joinToString(".") { ((address shr (it * 8)) and 0xFF).toString() }
    }

    private companion object {
        const val BYTES_IN_MEGABYTE = 1024L * 1024L
        const val BYTES_IN_GIGABYTE = 1024f * 1024f * 1024f
    }
}
