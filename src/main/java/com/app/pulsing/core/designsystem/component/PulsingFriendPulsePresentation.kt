/*
 * Bundles a pulse and its owner with an optional owner label, vibe and the text shown for them.
 */
package com.app.pulsing.core.designsystem.component

import com.app.pulsing.core.common.ProfilePulseDisplay
import com.app.pulsing.core.common.ProfileVibe

/**
 * Only pulse, owner and ownerLabel are required, and ownerLabel may be null; vibe defaults to
 * null, and both labels default to fixed English text.
 */
data class PulsingFriendPulsePresentation(
    val pulse: ProfilePulseDisplay,
    val owner: PulsingFeedOwnerPresentation,
    val ownerLabel: String?,
    val vibe: ProfileVibe? = null,
    val vibeTitle: String = "Vibe",
    val vibeAccessibilityLabel: String = "Current Vibe",
)
