/*
 * Reads whether the screen is on and sends that to the repository as DeviceData, running the whole
 * step on the injected IO dispatcher. The result is success once the send call returns. An
 * exception from the send reaches the base invoke, which turns it into a failure.
 */
package com.pelvazo.domain.useCase

import android.content.Context
import android.os.Build
import android.os.PowerManager
import androidx.core.content.ContextCompat
import com.pelvazo.domain.data.device.DeviceDataRepository
import com.pelvazo.domain.di.IoDispatcher
import com.pelvazo.domain.entity.DeviceData
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Use case for sending screen state.
 */
class SendScreenStateUseCase @Inject constructor(
    @ApplicationContext private val context: Context,
    @IoDispatcher private val dispatcher: CoroutineDispatcher,
    private val deviceDataRepository: DeviceDataRepository
) : UseCase<Unit, Unit>() {
    override suspend fun execute(param: Unit): Result<Unit> {
        return withContext(dispatcher) {
            val isScreenOn = isScreenOn()
            val deviceData = DeviceData(isScreenOn = isScreenOn)
            deviceDataRepository.sendDeviceScreenStatusData(deviceData)
            Result.success(Unit)
        }
    }
    
    private fun isScreenOn(): Boolean {
        val pm = ContextCompat.getSystemService(context, PowerManager::class.java)
        // Uses isInteractive from API 20 (KITKAT_WATCH) and isScreenOn below it; a null
        // PowerManager counts as screen off.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) pm?.isInteractive ?: false else pm?.isScreenOn ?: false
    }
}
