package com.pelvazo.domain.data.repository

import com.pelvazo.domain.data.network.Api
import com.pelvazo.domain.data.network.dto.EnrollmentRequestDto
import com.pelvazo.domain.data.network.makeRequest
import javax.inject.Inject

class RegisterRepository @Inject constructor(
    private val api: Api,
) {
    /**
     * Gives the token the server issues for this enrollment id.
     */
    suspend fun registerDevice(id: String): Result<String> {
        return makeRequest(api.enroll(EnrollmentRequestDto(id))) { it.token }
    }
}
