package com.app.pulsing.feature.pulse.presentation.matched

import com.app.pulsing.core.pulsefeed.MatchedPulse

/** Row key built from the row index and the item at that index. */
private class MatchedPulsesItemKey(
    private val key: (Int, MatchedPulse) -> Any,
    private val items: List<MatchedPulse>,
) : (Int) -> Any {
    /**
     * Throws IndexOutOfBoundsException when index is outside items.
     */
    override fun invoke(index: Int) = key(index, items[index])
}
