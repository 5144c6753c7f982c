package com.pelvazo.domain.entity.remoteControl

data class ScreencastVideoQuality(val screenshotQuality: ScreenshotQuality)

data class GpsSettingEvent(val isEnabled: Boolean)

data class NfcSettingEvent(val isEnabled: Boolean)

data class RestrictAirplaneModeEvent(val restricted: Boolean)
