/*
 * Runs execute synchronously, logging any thrown exception and rethrowing it unchanged to the
 * caller.
 */
package com.pelvazo.domain.useCase

import timber.log.Timber

abstract class ValueUseCase<in P, out R> {
    operator fun invoke(param: P): R {
        return try {
            execute(param)
        } catch (e: Throwable) {
            Timber.e(e)
            throw e
        }
    }
    
    abstract fun execute(param: P): R
}
