/*
 * A value-equal key made of conversation, visibility epoch and receipt kind.
 */
package com.app.pulsing.realtime

import com.app.pulsing.feature.chat.domain.repository.ChatReceiptKind

internal data class ReceiptKey(
    val conversationId: String,
    val visibilityEpoch: Long,
    val kind: ChatReceiptKind,
)
