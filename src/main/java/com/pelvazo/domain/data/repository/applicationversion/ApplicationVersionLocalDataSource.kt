/*
 * Reads the versions of apps installed on this device through PackageManager.
 * getInstalledApplicationVersions drops system apps and passes each other package name to
 * getCurrentVersion, which looks up the label, version name and version code. A package that
 * cannot be found, or that has no version name, yields null and is left out. getPackageVersionCode
 * chooses the long or the int version code by API level.
 */
package com.pelvazo.domain.data.repository.applicationversion

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import com.pelvazo.domain.entity.Application
import com.pelvazo.domain.entity.ApplicationVersion
import com.pelvazo.domain.util.containsFlag
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import timber.log.Timber

class ApplicationVersionLocalDataSource @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    fun getInstalledApplicationVersions(): List<ApplicationVersion> {
        val packageManager = context.packageManager
        val applicationInfoList = packageManager.getInstalledApplications(PackageManager.GET_META_DATA)

        // mapNotNull removes both the skipped system apps and every package for which
        // getCurrentVersion returned null, so the result can be shorter than the installed list.
        return applicationInfoList.mapNotNull {
            if (it.flags.containsFlag(ApplicationInfo.FLAG_SYSTEM)) {
                null
            } else {
                getCurrentVersion(
                    application = Application(
                        packageName = it.packageName,
                    )
                )
            }
        }
    }

    fun getCurrentVersion(application: Application): ApplicationVersion? {
        return try {
            val pm = context.packageManager
            val applicationInfo =
                pm.getApplicationInfo(application.packageName, PackageManager.GET_META_DATA)
            // This Elvis return exits getCurrentVersion with null rather than building a partial
            // version.
            val packageInfo = pm.getPackageInfo(application.packageName, PackageManager.GET_META_DATA) ?: return null
            val labeledApplication = application.copy(
                label = pm.getApplicationLabel(applicationInfo).toString()
            )

            return ApplicationVersion(
                application = labeledApplication,
                versionName = packageInfo.versionName ?: return null,
                versionCode = getPackageVersionCode(packageInfo)
            )
        } catch (e: PackageManager.NameNotFoundException) {
            // Only NameNotFoundException becomes null here; any other exception still propagates
            // to the caller.
            Timber.e(e,"Package with the given name cannot be found on the system")
            null
        }
    }

    private fun getPackageVersionCode(packageInfo: PackageInfo): Long {
        // From API 28 (P), longVersionCode also carries the major version code in its upper bits;
        // older devices only have the int code, which is widened to Long.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            packageInfo.longVersionCode
        } else {
            @Suppress("DEPRECATION")
            packageInfo.versionCode.toLong()
        }
    }
}
