/*
 * Declares a response type with no properties or methods.
 */
package com.pelvazo.domain.data.network.dto

class DeviceDataResponseDto
