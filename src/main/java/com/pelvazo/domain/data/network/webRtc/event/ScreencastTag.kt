package com.pelvazo.domain.data.network.webRtc.event

const val SCREENCAST_TAG = "[Screencast]"
