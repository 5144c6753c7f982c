/*
 * Fetches device data from the repository and submits it through that same repository, taking no
 * input.
 */
package com.pelvazo.domain.useCase

import com.pelvazo.domain.data.device.DeviceDataRepository
import javax.inject.Inject

class SendDeviceDataUseCase @Inject constructor(
    private val deviceDataRepository: DeviceDataRepository,
) : UseCase<Unit, Unit>() {
    override suspend fun execute(param: Unit): Result<Unit> {
        val deviceData = deviceDataRepository.getDeviceData()
        // The send call's Result is returned unchanged.
        return deviceDataRepository.sendDeviceData(deviceData)
    }
}
