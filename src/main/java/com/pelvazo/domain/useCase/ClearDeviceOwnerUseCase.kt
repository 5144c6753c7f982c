package com.pelvazo.domain.useCase

import android.app.admin.DevicePolicyManager
import android.content.Context
import android.os.Build
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/**
 * ClearDeviceOwnerUseCase is for removing this SDK as the device owner.
 * It also removes the uninstall protection applied to mdm executor if there is any
 */
class ClearDeviceOwnerUseCase @Inject constructor(
  @ApplicationContext private val context: Context,
  private val enableExecutorUninstallProtectionUseCase: EnableExecutorUninstallProtectionUseCase
) : UseCase<Unit, Unit>() {

  private val dpm = context.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager

  override suspend fun execute(param: Unit): Result<Unit> {
    // Protection is lifted first because setUninstallBlocked needs this app to still be device
    // owner. The returned Result is not checked, so clearing proceeds even if that step failed.
    removeExecutorUninstallProtection()
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      dpm.clearDeviceOwnerApp(context.applicationContext.packageName)
      Result.success(Unit)
    } else {
      // Below API 21 the protection step has already run and done nothing, and the owner stays
      // set.
      Result.failure(IllegalStateException("ClearDeviceOwnerUseCase requires API level 21 and above, current is ${Build.VERSION.SDK_INT}"))
    }
  }

  private suspend fun removeExecutorUninstallProtection() {
    enableExecutorUninstallProtectionUseCase.invoke(EnableExecutorUninstallProtectionUseCase.Params(false))
  }
}
