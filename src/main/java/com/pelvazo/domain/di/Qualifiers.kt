package com.pelvazo.domain.di

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class IoDispatcher

/**
 * The class name of the app's screencast accessibility service.
 */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class ScreencastServiceClass

/**
 * The MDM server's base URL.
 */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class BaseUrl
