/*
 * Lists thread load failures; HistoryVisibilityMismatch is its only value, and the enum is public.
 */
package com.app.pulsing.feature.chat.presentation

enum class ChatThreadLoadFailure {
    HistoryVisibilityMismatch,
}
