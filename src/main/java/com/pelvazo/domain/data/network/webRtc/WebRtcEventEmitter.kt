package com.pelvazo.domain.data.network.webRtc

import javax.inject.Inject

class WebRtcEventEmitter @Inject constructor()
