package com.pelvazo.domain.data.network

import retrofit2.HttpException
import retrofit2.Response

/**
 * Maps the body of a 2xx response. Any other status, a missing body or a throwing map gives a
 * failure.
 */
inline fun <T, R> makeRequest(response: Response<T>, map: (T) -> R): Result<R> {
    return runCatching {
        if (!response.isSuccessful) throw HttpException(response)
        map(checkNotNull(response.body()) { "Empty body with status ${response.code()}" })
    }
}
