package com.pelvazo.domain.entity

data class Application(
    val packageName: String,
    val label: String? = null,
)
