/*
 * Exposes the repository's device ID as a use case. A thrown repository error becomes a failed
 * Result through the base class's invoke.
 */
package com.pelvazo.domain.useCase

import com.pelvazo.domain.data.device.DeviceIdRepository
import javax.inject.Inject

/**
 * Use case for getting device ID.
 */
class GetDeviceIdUseCase @Inject constructor(
    private val deviceIdRepository: DeviceIdRepository
) : UseCase<Unit, String>() {
    override suspend fun execute(param: Unit): Result<String> {
        val deviceId = deviceIdRepository.getDeviceId()
        return Result.success(deviceId)
    }
}
