package com.pelvazo.domain.entity.remoteControl

enum class ScreenshotQuality {
    LOW,
    MEDIUM,
    HIGH;

    companion object {
        /**
         * Matches the name in any case; an unknown name gives null.
         */
        fun parse(value: String): ScreenshotQuality? {
            return entries.find { it.name.equals(value, ignoreCase = true) }
        }
    }
}
