/*
 * Declares access to whether the screencast video quality can be changed.
 */
package com.pelvazo.domain.data.repository.remoteControl

import com.pelvazo.domain.entity.ScreencastVideoQualityChangeable

interface IScreencastRepository {
    fun getVideoQualityChangeable(): ScreencastVideoQualityChangeable
}
