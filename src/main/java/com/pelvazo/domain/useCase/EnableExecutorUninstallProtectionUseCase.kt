/*
 * Blocks or unblocks uninstalling the executor package through the device policy service, acting
 * as the MdmAdminReceiver admin component. The switch comes in Params.isEnabled.
 */
package com.pelvazo.domain.useCase

import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.os.Build
import com.pelvazo.domain.admin.MdmAdminReceiver
import com.pelvazo.domain.data.MdmExecutorProvider
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

class EnableExecutorUninstallProtectionUseCase @Inject constructor(
  @ApplicationContext private val context: Context,
  private val mdmExecutorProvider: MdmExecutorProvider
) : UseCase<EnableExecutorUninstallProtectionUseCase.Params, Unit>() {

  override suspend fun execute(param: Params): Result<Unit> {
    // setUninstallBlocked needs API 21, so older devices skip the call and still get success
    // rather than a failure.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      enableUninstallProtectionPolicyManager(param.isEnabled)
    }
    return Result.success(Unit)
  }

  private suspend fun enableUninstallProtectionPolicyManager(isEnabled: Boolean) {
    val dpm = context.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
    val admin = ComponentName(context, MdmAdminReceiver::class.java)
    val packageName = mdmExecutorProvider.getInstance().executorPackageName
    // true blocks uninstalling the executor package, false lifts the block.
    dpm.setUninstallBlocked(admin, packageName, isEnabled)
  }

  data class Params(val isEnabled: Boolean)
}
