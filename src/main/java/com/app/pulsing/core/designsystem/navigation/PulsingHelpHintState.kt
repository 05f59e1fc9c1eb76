package com.app.pulsing.core.designsystem.navigation

/**
 * IDs of help hints already seen, plus a callback to mark one seen.
 */
data class PulsingHelpHintState(
    val seenIds: Set<String> = emptySet(),
    val markSeen: (String) -> Unit = {},
)
