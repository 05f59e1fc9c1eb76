/*
 * Holds the ready-to-show values for one matched pulse, with score and labels already formatted as
 * strings for direct display.
 */
package com.app.pulsing.core.designsystem.component

import com.app.pulsing.core.common.ProfilePulseDisplay

data class PulsingMatchedPulsePresentation(
    val pulse: ProfilePulseDisplay,
    val owner: PulsingFeedOwnerPresentation,
    val score: String,
    val scoreLabel: String,
    val aiContributed: Boolean,
    val isImmediate: Boolean,
    val immediateContentDescription: String,
    val chatLabel: String,
)
