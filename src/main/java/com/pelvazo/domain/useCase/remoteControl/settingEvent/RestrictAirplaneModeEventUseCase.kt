/*
 * Applies a remote command that restricts or allows airplane mode and reports the resulting state.
 * The flag is first stored in the data source on every API level. From Android 9, the device
 * policy manager also adds or clears the airplane-mode user restriction for this app's admin
 * component. The method's Result comes from sending the airplane mode data through the repository.
 */
package com.pelvazo.domain.useCase.remoteControl.settingEvent

import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.os.Build
import android.os.UserManager
import com.pelvazo.domain.admin.MdmAdminReceiver
import com.pelvazo.domain.data.device.AirplaneModeDataSource
import com.pelvazo.domain.data.device.DeviceDataRepository
import com.pelvazo.domain.entity.remoteControl.RestrictAirplaneModeEvent
import com.pelvazo.domain.useCase.UseCase
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

class RestrictAirplaneModeEventUseCase @Inject constructor(
    @ApplicationContext private val context: Context,
    private val deviceDataRepository: DeviceDataRepository,
    private val airplaneModeDataSource: AirplaneModeDataSource,
) : UseCase<RestrictAirplaneModeEvent, Unit>() {

    override suspend fun execute(param: RestrictAirplaneModeEvent): Result<Unit> {
        // The flag is stored before the version check, so it is kept even below API 28, where no
        // policy restriction is set.
        airplaneModeDataSource.setAirplaneModeRestricted(param.restricted)

        // UserManager.DISALLOW_AIRPLANE_MODE was added in API 28, so older devices get only the
        // stored flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val devicePolicyManager =
                context.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
            val admin = ComponentName(context, MdmAdminReceiver::class.java)
            // For example, restricted = true calls addUserRestriction, and restricted = false
            // calls clearUserRestriction with the same admin and key.
            if (param.restricted) {
                devicePolicyManager.addUserRestriction(admin, UserManager.DISALLOW_AIRPLANE_MODE)
            } else {
                devicePolicyManager.clearUserRestriction(admin, UserManager.DISALLOW_AIRPLANE_MODE)
            }
        }

        // The report runs after the policy change, so the airplane mode data is read after the new
        // state is applied.
        return deviceDataRepository.sendDeviceOthersData(
            deviceDataRepository.getAirplaneModeData()
        )
    }
}
