/*
 * Orders chat messages by their sequence field, ascending, using that field's natural ordering.
 */
package com.app.pulsing.feature.chat.presentation

import com.app.pulsing.feature.chat.domain.model.ChatMessage

import java.util.Comparator

private class ChatMessageSequenceComparator : Comparator<ChatMessage> {
    /**
     * Equal sequences return zero, so a stable sort keeps their existing order.
     */
    override fun compare(left: ChatMessage, right: ChatMessage): Int =
        compareValues(left.sequence, right.sequence)
}
