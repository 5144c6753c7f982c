package com.pelvazo.domain.entity

class ScreencastVideoQualityChangeable
