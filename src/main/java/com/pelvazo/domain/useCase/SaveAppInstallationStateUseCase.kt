package com.pelvazo.domain.useCase

import com.pelvazo.domain.data.repository.applicationinstallation.AppInstallationRepository
import com.pelvazo.domain.entity.AppInstallationState
import javax.inject.Inject

class SaveAppInstallationStateUseCase @Inject constructor(
    private val appInstallationRepository: AppInstallationRepository
) : UseCase<AppInstallationState, Unit>() {
    override suspend fun execute(param: AppInstallationState): Result<Unit> {
        appInstallationRepository.saveInstallationState(param)
        return Result.success(Unit)
    }
}
