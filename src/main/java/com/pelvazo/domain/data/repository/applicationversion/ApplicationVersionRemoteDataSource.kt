/*
 * Builds the version the server asks for a given app. The full version list is fetched from the
 * Api, and the entry whose packageName matches supplies the version name, code and URL. getOrNull
 * turns a failed makeRequest outcome into null.
 */
package com.pelvazo.domain.data.repository.applicationversion

import com.pelvazo.domain.data.network.Api
import com.pelvazo.domain.data.network.makeRequest
import com.pelvazo.domain.data.network.dto.asChecksum
import com.pelvazo.domain.entity.Application
import com.pelvazo.domain.entity.ApplicationVersion
import javax.inject.Inject

class ApplicationVersionRemoteDataSource @Inject constructor(
    private val api: Api,
) {
    suspend fun getRequestedVersion(application: Application): ApplicationVersion? {
        val response = api.getApplicationVersions()
        return makeRequest(response) { versionList ->
            ApplicationVersion(
                application = application,
                versionName = checkNotNull(versionList.find { it.packageName == application.packageName}?.versionName),
                versionCode = checkNotNull(versionList.find { it.packageName == application.packageName}?.versionCode),
                versionUrl = checkNotNull(versionList.find { it.packageName == application.packageName}?.versionUrl),
                versionChecksum = runCatching {
                    versionList.find { it.packageName == application.packageName }?.versionChecksum?.asChecksum()
                }.getOrNull()
            )
        }.getOrNull()
    }
}
