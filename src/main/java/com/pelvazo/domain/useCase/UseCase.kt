/*
 * Base class for suspending use cases. invoke runs execute and logs any failed Result. It also
 * turns any thrown exception into a logged failure, so callers always get a Result, never an
 * exception.
 */
package com.pelvazo.domain.useCase

import android.os.RemoteException
import timber.log.Timber

/**
 * Base class for UseCase to contain business logic only.
 */
abstract class UseCase<in P, out R> {
    suspend operator fun invoke(param: P): Result<R> {
        return try {
            execute(param).apply {
                if (this.isFailure) {
                    Timber.e(this.exceptionOrNull())
                }
            }
        } catch (e: Throwable) {
            Timber.e(e)
            Result.failure(e)
        }
    }
    
    @Throws(RemoteException::class)
    abstract suspend fun execute(param: P): Result<R>
}
