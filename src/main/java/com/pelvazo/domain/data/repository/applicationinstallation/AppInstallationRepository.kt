package com.pelvazo.domain.data.repository.applicationinstallation

import com.pelvazo.domain.data.network.Api
import com.pelvazo.domain.data.network.dto.AppInstallationStateDto
import com.pelvazo.domain.data.network.makeRequest
import com.pelvazo.domain.entity.AppInstallationState
import com.pelvazo.domain.entity.ApplicationVersion
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * Singleton, so the queue and the recorded states are shared by every use case.
 */
@Singleton
class AppInstallationRepository @Inject constructor(
    private val api: Api,
) {
    private val installationQueue = Channel<ApplicationVersion>(Channel.UNLIMITED)
    private val installationStates = ConcurrentHashMap<String, AppInstallationState>()

    fun enqueueInstallation(version: ApplicationVersion) {
        installationQueue.trySend(version)
    }

    /**
     * Each enqueued version is emitted once, to one collector.
     */
    fun getInstallationQueue(): Flow<ApplicationVersion> = installationQueue.receiveAsFlow()

    /**
     * Keeps the latest state of each package.
     */
    fun saveInstallationState(state: AppInstallationState) {
        installationStates[state.version.application.packageName] = state
    }

    fun getInstallationStates(): List<AppInstallationState> = installationStates.values.toList()

    suspend fun sendInstallationStates(states: List<AppInstallationState>): Result<Unit> {
        val response = api.sendInstallationStates(states.map { AppInstallationStateDto.fromAppInstallationState(it) })
        return makeRequest(response) { }
    }
}
