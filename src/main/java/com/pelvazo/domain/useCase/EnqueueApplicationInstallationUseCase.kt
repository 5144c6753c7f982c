/*
 * Puts an application version into the repository's install queue, then records its installation
 * state as Ongoing through SaveAppInstallationStateUseCase. The save's result is not inspected, so
 * success follows once both calls return; a throwing enqueue stops before any state is saved.
 */
package com.pelvazo.domain.useCase

import com.pelvazo.domain.data.repository.applicationinstallation.AppInstallationRepository
import com.pelvazo.domain.entity.AppInstallationState
import com.pelvazo.domain.entity.ApplicationVersion
import javax.inject.Inject

class EnqueueApplicationInstallationUseCase @Inject constructor(
  private val appInstallationRepository: AppInstallationRepository,
  private val saveInstallationStateUseCase: SaveAppInstallationStateUseCase
) : UseCase<ApplicationVersion, Unit>() {

  override suspend fun execute(param: ApplicationVersion): Result<Unit> {
    appInstallationRepository.enqueueInstallation(param)
    val installationState = AppInstallationState(
      param,
      AppInstallationState.State.Ongoing()
    )
    saveInstallationStateUseCase.invoke(installationState)
    return Result.success(Unit)
  }
}
