package com.pelvazo.domain.entity

data class AppInstallationState(
    val version: ApplicationVersion,
    val state: State,
) {
    sealed class State {
        /**
         * progress is a ratio from 0.0 to 1.0.
         */
        data class Ongoing(val progress: Double = 0.0) : State()
        object Success : State()
        object Fail : State()
    }
}
