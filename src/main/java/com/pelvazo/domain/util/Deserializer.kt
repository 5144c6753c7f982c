package com.pelvazo.domain.util

import kotlinx.serialization.json.Json

object Deserializer {
    val json = Json { ignoreUnknownKeys = true }
}
