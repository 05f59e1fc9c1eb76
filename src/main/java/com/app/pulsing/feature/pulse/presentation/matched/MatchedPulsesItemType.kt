package com.app.pulsing.feature.pulse.presentation.matched

import com.app.pulsing.core.pulsefeed.MatchedPulse

/**
 * Uniform row content type: every row reports null after reading its item.
 */
private class MatchedPulsesItemType(private val items: List<MatchedPulse>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // The read fails on an out-of-range index, the same as the key.
        items[index]
        return null
    }
}
