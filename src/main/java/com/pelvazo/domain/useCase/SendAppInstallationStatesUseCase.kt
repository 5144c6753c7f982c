/*
 * Logs the list of app installation states and passes it to the repository. It returns the
 * repository's Result unchanged, so the base invoke logs any failure it reports.
 */
package com.pelvazo.domain.useCase

import com.pelvazo.domain.data.repository.applicationinstallation.AppInstallationRepository
import com.pelvazo.domain.entity.AppInstallationState
import javax.inject.Inject
import timber.log.Timber

/**
 * Use case for sending app installation states.
 */
class SendAppInstallationStatesUseCase @Inject constructor(
    private val appInstallationRepository: AppInstallationRepository
) : UseCase<List<AppInstallationState>, Unit>() {
    override suspend fun execute(param: List<AppInstallationState>): Result<Unit> {
        Timber.d("Send app installation states: $param")
        return appInstallationRepository.sendInstallationStates(param)
    }
}
