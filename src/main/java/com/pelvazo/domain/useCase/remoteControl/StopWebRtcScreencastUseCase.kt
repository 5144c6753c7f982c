/*
 * Stops the current WebRTC screencast by cancelling the session's coroutine job, stopping its peer
 * connection and clearing the stored ICE candidates, in that order. It returns success whether or
 * not a session existed.
 */
package com.pelvazo.domain.useCase.remoteControl

import com.pelvazo.domain.data.network.webRtc.IceCandidateDataSource
import com.pelvazo.domain.data.network.webRtc.WebRtcEventEmitter
import com.pelvazo.domain.data.network.webRtc.event.SCREENCAST_TAG
import com.pelvazo.domain.data.repository.remoteControl.WebRtcScreencastRepository
import com.pelvazo.domain.di.IoDispatcher
import com.pelvazo.domain.useCase.UseCase
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import timber.log.Timber

class StopWebRtcScreencastUseCase @Inject constructor(
    private val screencastRepository: WebRtcScreencastRepository,
    private val webRtcEventEmitter: WebRtcEventEmitter,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher,
    private val iceCandidateDataSource: IceCandidateDataSource,
) : UseCase<Unit, Unit>() {

    override suspend fun execute(param: Unit): Result<Unit> {
        Timber.d("$SCREENCAST_TAG stop screencast")

        // The safe calls make each step do nothing when there is no session or job. Calling stop
        // twice, or before any screencast started, still succeeds.
        screencastRepository.screencastSession?.job?.cancel()
        screencastRepository.screencastSession?.peerConnection?.stop()
        // Stored candidates are cleared even when there was no session to stop.
        iceCandidateDataSource.deleteIceCandidates()

        return Result.success(Unit)
    }
}
