/*
 * Turns device location on or off as a remote-control command, then sends the resulting GPS device
 * data through the repository. On API 30 and above the device policy manager does the switch for
 * this app's admin component. Below that, the executor from the provider does it. The method's
 * Result is whatever the report call returns.
 */
package com.pelvazo.domain.useCase.remoteControl.settingEvent

import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.os.Build
import com.pelvazo.domain.admin.MdmAdminReceiver
import com.pelvazo.domain.data.MdmExecutorProvider
import com.pelvazo.domain.data.device.DeviceDataRepository
import com.pelvazo.domain.entity.remoteControl.GpsSettingEvent
import com.pelvazo.domain.useCase.UseCase
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

class GpsSettingEventUseCase @Inject constructor(
    @ApplicationContext private val context: Context,
    private val deviceDataRepository: DeviceDataRepository,
    private val mdmExecutorProvider: MdmExecutorProvider,
) : UseCase<GpsSettingEvent, Unit>() {

    override suspend fun execute(param: GpsSettingEvent): Result<Unit> {
        // DevicePolicyManager.setLocationEnabled exists only from Android 11 (API 30), hence the
        // version split.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val devicePolicyManager = context.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
            // This call requires the admin component to be the device owner; the GPS data is read
            // only after the switch.
            devicePolicyManager.setLocationEnabled(ComponentName(context, MdmAdminReceiver::class.java), param.isEnabled)
        } else {
            val mdmExecutor = mdmExecutorProvider.getInstance()
            mdmExecutor.setGpsEnabled(param.isEnabled)
        }
        //Report
        return deviceDataRepository.sendDeviceOthersData(
            deviceDataRepository.getGpsDeviceData()
        )
    }
}
