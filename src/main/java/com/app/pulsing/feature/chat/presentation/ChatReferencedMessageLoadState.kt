package com.app.pulsing.feature.chat.presentation

/**
 * Loading outcomes for a referenced message: idle, in progress, not found or failed.
 */
enum class ChatReferencedMessageLoadState {
    Idle,
    Loading,
    NotFound,
    Failed,
}
