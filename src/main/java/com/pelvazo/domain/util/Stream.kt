/*
 * Copies every remaining byte of the input stream into this stream, one buffer at a time.
 */
package com.pelvazo.domain.util

import java.io.InputStream
import java.io.OutputStream

fun OutputStream.writeFrom(
    inputStream: InputStream,
    bufferSize: Int = 16 * 1024
) {
    var n: Int
    val buffer = ByteArray(bufferSize)
    while (inputStream.read(buffer).also { n = it } >= 0) {
        write(buffer, 0, n)
    }
}
