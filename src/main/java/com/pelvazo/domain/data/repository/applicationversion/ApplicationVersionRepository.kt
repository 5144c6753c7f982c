/*
 * Gives callers one entry point for app versions. Installed and current versions come from the
 * local PackageManager source, and the requested version comes from the remote Api source. Only
 * the remote call suspends.
 */
package com.pelvazo.domain.data.repository.applicationversion

import com.pelvazo.domain.entity.Application
import com.pelvazo.domain.entity.ApplicationVersion
import javax.inject.Inject

class ApplicationVersionRepository @Inject constructor(
    private val remoteSource: ApplicationVersionRemoteDataSource,
    private val localSource: ApplicationVersionLocalDataSource,
) {
    /**
     * PackageManager queries run synchronously on the calling thread.
     */
    fun getInstalledApplicationVersions(): List<ApplicationVersion> {
        return localSource.getInstalledApplicationVersions()
    }
    
    fun getCurrentVersion(application: Application): ApplicationVersion? {
        return localSource.getCurrentVersion(application)
    }

    suspend fun getRequestedVersion(application: Application): ApplicationVersion? {
        return remoteSource.getRequestedVersion(application)
    }
}
