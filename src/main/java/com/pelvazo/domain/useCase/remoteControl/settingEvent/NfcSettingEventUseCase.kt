/*
 * Applies a remote NFC on/off command through the executor from the provider, then sends the
 * device's NFC data through the repository. Devices without an NFC adapter skip both steps and get
 * success with only a warning log.
 */
package com.pelvazo.domain.useCase.remoteControl.settingEvent

import android.content.Context
import android.nfc.NfcManager
import androidx.core.content.ContextCompat
import com.pelvazo.domain.data.MdmExecutorProvider
import com.pelvazo.domain.data.device.DeviceDataRepository
import com.pelvazo.domain.entity.remoteControl.NfcSettingEvent
import com.pelvazo.domain.useCase.UseCase
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import timber.log.Timber

class NfcSettingEventUseCase @Inject constructor(
    @ApplicationContext private val context: Context,
    private val mdmExecutorProvider: MdmExecutorProvider,
    private val deviceDataRepository: DeviceDataRepository,
) : UseCase<NfcSettingEvent, Unit>() {

    override suspend fun execute(param: NfcSettingEvent): Result<Unit> {
        val nfcManager = ContextCompat.getSystemService(context, NfcManager::class.java)
        // A null manager and a null default adapter both mean the device has no NFC, so the safe
        // call folds them into one null check.
        val nfcAdapter = nfcManager?.defaultAdapter

        // Returning success here keeps a command for missing hardware from counting as a failure,
        // and nothing is reported in that case.
        return if (nfcAdapter == null) {
            Timber.w("Setting NFC state on a device without NFC")
            Result.success(Unit)
        } else {
            // The else branch's last expression, the report's Result, becomes the method's return
            // value.
            val mdmExecutor = mdmExecutorProvider.getInstance()
            mdmExecutor.setNfcEnabled(param.isEnabled)

            //Report
            deviceDataRepository.sendDeviceOthersData(
                deviceDataRepository.getNfcDeviceData()
            )

        }
    }
}
