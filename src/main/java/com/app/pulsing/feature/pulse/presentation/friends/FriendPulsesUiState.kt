/*
 * Holds the friend pulses screen state; loading defaults to true, so a freshly built state renders
 * as loading.
 */
package com.app.pulsing.feature.pulse.presentation.friends

import com.app.pulsing.core.pulsefeed.FriendPulse

data class FriendPulsesUiState(
    val items: List<FriendPulse> = emptyList(),
    val nextCursor: String? = null,
    val loading: Boolean = true,
    val refreshing: Boolean = false,
    val loadingMore: Boolean = false,
    val error: String? = null,
    val displayRevision: Long = 0L
)
