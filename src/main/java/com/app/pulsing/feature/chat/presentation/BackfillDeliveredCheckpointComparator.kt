/*
 * Provides a second file-private comparator that sorts chat messages by sequence values.
 */
package com.app.pulsing.feature.chat.presentation

import com.app.pulsing.feature.chat.domain.model.ChatMessage

import kotlin.comparisons.compareValues

/** Orders messages by ascending sequence. */
private object BackfillDeliveredCheckpointComparator : Comparator<ChatMessage> {
    /**
     * Equal sequences return 0, so stable sorts keep their prior order.
     */
    override fun compare(left: ChatMessage, right: ChatMessage): Int = compareValues(left.sequence, right.sequence)
}
