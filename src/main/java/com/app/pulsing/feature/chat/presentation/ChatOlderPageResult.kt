package com.app.pulsing.feature.chat.presentation

/**
 * Outcome of a request for an older page of chat messages.
 */
enum class ChatOlderPageResult {
    Progressed,
    Exhausted,
    Busy,
    Failed
}
