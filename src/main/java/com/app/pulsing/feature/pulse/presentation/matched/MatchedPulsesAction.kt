/*
 * Lists the actions the matched pulses screen can send: choosing a feed filter, refreshing and
 * loading more.
 */
package com.app.pulsing.feature.pulse.presentation.matched

import com.app.pulsing.core.pulsefeed.PulseFeedFilter

sealed interface MatchedPulsesAction {
    data class SelectFilter(val filter: PulseFeedFilter) : MatchedPulsesAction
    data object Refresh : MatchedPulsesAction
    data object LoadMore : MatchedPulsesAction
}
