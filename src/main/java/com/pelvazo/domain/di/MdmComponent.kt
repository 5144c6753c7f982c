package com.pelvazo.domain.di

import android.content.Context
import com.pelvazo.domain.data.device.DeviceDataRemoteDataSource
import com.pelvazo.domain.data.download.DownloadManagerProvider
import com.pelvazo.domain.data.network.webRtc.IceCandidateDataSource
import com.pelvazo.domain.data.repository.applicationinstallation.AppInstallationRepository
import com.pelvazo.domain.data.repository.applicationversion.ApplicationVersionRepository
import com.pelvazo.domain.data.repository.connectivity.ConnectivityManager
import com.pelvazo.domain.data.repository.remoteControl.AccessibilityServiceInfoRepository
import com.pelvazo.domain.data.repository.remoteControl.ConnectionFactory
import com.pelvazo.domain.data.repository.remoteControl.IceServerProvider
import com.pelvazo.domain.data.repository.remoteControl.WebRtcScreencastRepository
import com.pelvazo.domain.useCase.ClearDeviceOwnerUseCase
import com.pelvazo.domain.useCase.EnableExecutorUninstallProtectionUseCase
import com.pelvazo.domain.useCase.EnqueueApplicationInstallationUseCase
import com.pelvazo.domain.useCase.EnrollDeviceUseCase
import com.pelvazo.domain.useCase.GetApplicationInstallationQueueUseCase
import com.pelvazo.domain.useCase.GetDeviceIdUseCase
import com.pelvazo.domain.useCase.SendAppInstallationStatesUseCase
import com.pelvazo.domain.useCase.SendDeviceDataUseCase
import com.pelvazo.domain.useCase.SendScreenStateUseCase
import com.pelvazo.domain.useCase.UninstallApplicationUseCase
import com.pelvazo.domain.useCase.remoteControl.StopWebRtcScreencastUseCase
import com.pelvazo.domain.useCase.remoteControl.settingEvent.GpsSettingEventUseCase
import com.pelvazo.domain.useCase.remoteControl.settingEvent.NfcSettingEventUseCase
import com.pelvazo.domain.useCase.remoteControl.settingEvent.RestrictAirplaneModeEventUseCase
import dagger.BindsInstance
import dagger.Component
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Singleton

/**
 * The library's graph. The caller creates it once:
 * `DaggerMdmComponent.factory().create(applicationContext, baseUrl, screencastServiceClass)`.
 */
@Singleton
@Component(modules = [MdmModule::class])
interface MdmComponent {
    fun enrollDeviceUseCase(): EnrollDeviceUseCase
    fun getDeviceIdUseCase(): GetDeviceIdUseCase
    fun sendDeviceDataUseCase(): SendDeviceDataUseCase
    fun sendScreenStateUseCase(): SendScreenStateUseCase
    fun gpsSettingEventUseCase(): GpsSettingEventUseCase
    fun nfcSettingEventUseCase(): NfcSettingEventUseCase
    fun restrictAirplaneModeEventUseCase(): RestrictAirplaneModeEventUseCase
    fun enableExecutorUninstallProtectionUseCase(): EnableExecutorUninstallProtectionUseCase
    fun clearDeviceOwnerUseCase(): ClearDeviceOwnerUseCase
    fun enqueueApplicationInstallationUseCase(): EnqueueApplicationInstallationUseCase
    fun getApplicationInstallationQueueUseCase(): GetApplicationInstallationQueueUseCase
    fun sendAppInstallationStatesUseCase(): SendAppInstallationStatesUseCase
    fun uninstallApplicationUseCase(): UninstallApplicationUseCase
    fun stopWebRtcScreencastUseCase(): StopWebRtcScreencastUseCase
    fun deviceDataRemoteDataSource(): DeviceDataRemoteDataSource
    fun appInstallationRepository(): AppInstallationRepository
    fun applicationVersionRepository(): ApplicationVersionRepository
    fun downloadManagerProvider(): DownloadManagerProvider
    fun connectivityManager(): ConnectivityManager
    fun accessibilityServiceInfoRepository(): AccessibilityServiceInfoRepository
    fun connectionFactory(): ConnectionFactory
    fun iceServerProvider(): IceServerProvider
    fun webRtcScreencastRepository(): WebRtcScreencastRepository
    fun iceCandidateDataSource(): IceCandidateDataSource

    @Component.Factory
    interface Factory {
        fun create(
            @BindsInstance @ApplicationContext context: Context,
            @BindsInstance @BaseUrl baseUrl: String,
            @BindsInstance @ScreencastServiceClass screencastServiceClass: String?,
        ): MdmComponent
    }
}
