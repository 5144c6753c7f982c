/*
 * Hands out the repository's installation queue as a Flow of application versions; the call itself
 * is not suspending, and collecting is left to the caller.
 */
package com.pelvazo.domain.useCase

import com.pelvazo.domain.data.repository.applicationinstallation.AppInstallationRepository
import com.pelvazo.domain.entity.ApplicationVersion
import kotlinx.coroutines.flow.Flow
import javax.inject.Inject

class GetApplicationInstallationQueueUseCase @Inject constructor(
  private val appInstallationRepository: AppInstallationRepository
) : ValueUseCase<Unit, Flow<ApplicationVersion>>() {

  override fun execute(param: Unit): Flow<ApplicationVersion> {
    return appInstallationRepository.getInstallationQueue()
  }
}
