/*
 * Uninstalls an application only when the version repository reports a current version for it.
 * From API 21 the package name goes to the MDM executor on the IO dispatcher. Below API 21 an
 * UninstallationActivity is started with the package URI and a custom action. Each helper checks
 * the SDK level again and logs a warning and returns when it is called outside its range.
 */
package com.pelvazo.domain.useCase

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import com.pelvazo.domain.data.MdmExecutorProvider
import com.pelvazo.domain.data.repository.applicationversion.ApplicationVersionRepository
import com.pelvazo.domain.entity.Application
import com.pelvazo.domain.ui.UninstallationActivity
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

class UninstallApplicationUseCase @Inject constructor(
    @ApplicationContext private val context: Context,
    private val applicationVersionRepository: ApplicationVersionRepository,
    private val executorProvider: MdmExecutorProvider,
) : UseCase<Application, Unit>() {
    override suspend fun execute(param: Application): Result<Unit> {
        Timber.d("Uninstall package ${param.packageName}")
        val currentVersion = applicationVersionRepository.getCurrentVersion(param)
        Timber.d("Current version: $currentVersion")
        // A null version ends the call with success and no uninstall step.
        if (currentVersion == null) {
            return Result.success(Unit)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            uninstallViaPackageInstaller(param)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            uninstallViaPackageInstaller(param)
        } else {
            uninstallViaIntent(param)
        }

        // Reached after either path returns. The intent path only starts the activity, so the
        // uninstall's outcome is not part of this Result.
        return Result.success(Unit)
    }

    private suspend fun uninstallViaPackageInstaller(application: Application) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Timber.w("Package uninstall via PackageInstaller called for unsupported SDK ${Build.VERSION.SDK_INT}, skipping")
            return
        }

        val packageName = application.packageName
        // Awaited, so an executor error reaches the returned Result.
        withContext(Dispatchers.IO) {
            executorProvider.getInstance().uninstallApk(packageName)
        }
    }

    private fun uninstallViaIntent(application: Application) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            Timber.w("Package uninstall via Intent called for unsupported SDK ${Build.VERSION.SDK_INT}, skipping")
            return
        }

        val packageName = application.packageName
        // The activity is started from the application context, so FLAG_ACTIVITY_NEW_TASK is
        // required. The package: URI carries the package name to the activity.
        val intent = Intent(context, UninstallationActivity::class.java).apply {
            data = Uri.parse("package:$packageName")
            action = "com.pelvazo.mdm.ACTION_UNINSTALL_PACKAGE"
            addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }

        context.startActivity(intent)
    }
}
