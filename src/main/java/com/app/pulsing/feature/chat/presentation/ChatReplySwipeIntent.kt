package com.app.pulsing.feature.chat.presentation

/**
 * Outcomes of a reply swipe: still undecided, accepted as a reply, or rejected.
 */
internal enum class ChatReplySwipeIntent {
    Pending,
    Reply,
    Rejected,
}
