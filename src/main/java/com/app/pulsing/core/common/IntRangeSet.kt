/*
 * Tests whether an integer lies in any of a list of ranges; an empty list contains nothing.
 */
package com.app.pulsing.core.common

import kotlin.ranges.IntRange

internal class IntRangeSet(private val ranges: List<IntRange>) {
    operator fun contains(value: Int): Boolean = ranges.any { range -> value in range }
}
