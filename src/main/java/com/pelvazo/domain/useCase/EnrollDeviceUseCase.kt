/*
 * Enrolls a device by registering its id, storing the id and the returned token, then starting the
 * MDM session. Each getOrThrow turns a failed Result into an exception, so a rejected registration
 * throws before the id or token is stored.
 */
package com.pelvazo.domain.useCase

import com.pelvazo.domain.data.device.DeviceIdRepository
import com.pelvazo.domain.data.repository.RegisterRepository
import com.pelvazo.domain.data.repository.TokenRepository
import javax.inject.Inject

class EnrollDeviceUseCase @Inject constructor(
  private val registerRepository: RegisterRepository,
  private val deviceIdRepository: DeviceIdRepository,
  private val tokenRepository: TokenRepository,
  private val initMdmSessionUseCase: InitMdmSessionUseCase
) : UseCase<String, Unit>() {

  override suspend fun execute(id: String): Result<Unit> {
    val token = registerRepository.registerDevice(id).getOrThrow()
    deviceIdRepository.setDeviceId(id)
    tokenRepository.setToken(token)
    // Initialize MDM session; its failure fails the enrollment
    initMdmSessionUseCase.invoke(Unit).getOrThrow()
    return Result.success(Unit)
  }
}
