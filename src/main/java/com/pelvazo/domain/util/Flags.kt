/*
 * Returns true when every bit of flag is set in the receiver, so a flag of 0 always matches.
 */
package com.pelvazo.domain.util

fun Int.containsFlag(flag: Int): Boolean = this and flag == flag
