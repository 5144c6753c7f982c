package com.pelvazo.domain.useCase

import javax.inject.Inject

/**
 * Starts the MDM session once the device is enrolled: the server first gets the device data.
 */
class InitMdmSessionUseCase @Inject constructor(
    private val sendDeviceDataUseCase: SendDeviceDataUseCase,
) : UseCase<Unit, Unit>() {
    override suspend fun execute(param: Unit): Result<Unit> {
        return sendDeviceDataUseCase(Unit)
    }
}
