/*
 * Three chat viewer states, with ordinals in the order Waiting, PendingReply, Active.
 */
package com.app.pulsing.feature.chat.domain.model

enum class ChatViewerState {
    Waiting,
    PendingReply,
    Active
}
