package com.pelvazo.domain.entity

data class AccessibilityServiceInfo(
    val isScreencastServiceEnable: Boolean,
)
