/*
 * Folds receipt segments from several sources into one list keyed by visibility epoch, then uses
 * those segments to raise the delivery state of the user's own messages. Each segment covers a
 * sequence window and records how far delivery and seen receipts reach inside it. Merges only move
 * receipt progress forward, and projection never lowers a message's existing state. Message lists
 * are combined by id and ordered by sequence.
 */
package com.app.pulsing.feature.chat.presentation

import com.app.pulsing.feature.chat.domain.model.ChatDeliveryState
import com.app.pulsing.feature.chat.domain.model.ChatMessage
import com.app.pulsing.feature.chat.domain.model.ChatReceiptSegment
import kotlin.math.max

internal fun mergeChatReceiptSegments(
    current: List<ChatReceiptSegment>,
    incoming: List<ChatReceiptSegment>,
): List<ChatReceiptSegment> {
    // Keyed by epoch in a LinkedHashMap; if `current` repeats an epoch, only the last such segment
    // is kept.
    val merged = current.associateByTo(LinkedHashMap()) { it.visibilityEpoch }
    incoming.forEach { segment ->
        val merge = merged[segment.visibilityEpoch]?.mergeMonotonically(segment) ?: segment
        merged[segment.visibilityEpoch] = merge
    }
    return merged.values.sortedBy { it.visibilityEpoch }
}

/**
 * Every counter keeps its larger value, while the close point keeps the earliest non-null one; for
 * example, closed 10 and closed 8 give 8, and 10 and null give 10.
 */
private fun ChatReceiptSegment.mergeMonotonically(
    incoming: ChatReceiptSegment,
): ChatReceiptSegment = copy(
    visibleAfterSequence = max(visibleAfterSequence, incoming.visibleAfterSequence),
    closedAtSequence = listOfNotNull(closedAtSequence, incoming.closedAtSequence).minOrNull(),
    deliveredThroughSequence = max(deliveredThroughSequence, incoming.deliveredThroughSequence),
    seenThroughSequence = max(seenThroughSequence, incoming.seenThroughSequence),
    receiptRevision = max(receiptRevision, incoming.receiptRevision),
)

internal fun projectChatDeliveryStates(
    messages: List<ChatMessage>,
    segments: List<ChatReceiptSegment>,
): List<ChatMessage> = messages.map { message ->
    if (!message.isMine) return@map message
    // A segment matches when visibleAfter < sequence ≤ closedAt, or has no upper bound if closedAt
    // is null; with visibleAfter 5 and closedAt 9, sequences 6 to 9 match. The list order decides
    // which of several matches wins.
    val segment = segments.firstOrNull { candidate ->
        candidate.visibleAfterSequence < message.sequence &&
            (candidate.closedAtSequence == null || message.sequence <= candidate.closedAtSequence)
    }
    val projected = when {
        segment != null && segment.seenThroughSequence >= message.sequence -> ChatDeliveryState.Seen
        segment != null && segment.deliveredThroughSequence >= message.sequence -> ChatDeliveryState.Delivered
        else -> ChatDeliveryState.Sent
    }
    // A message is never downgraded, and unchanged messages are returned as the same instance.
    val next = maxDeliveryState(message.deliveryState, projected)
    if (message.deliveryState == next) message else message.copy(deliveryState = next)
}

internal fun mergeChatMessages(
    first: List<ChatMessage>,
    second: List<ChatMessage>,
): List<ChatMessage> = (first + second)
    .associateBy { it.id }
    .values
    .sortedBy { it.sequence }

private fun maxDeliveryState(
    current: ChatDeliveryState?,
    projected: ChatDeliveryState,
): ChatDeliveryState {
    // A null current state is always replaced.
    return if (current != null && current.rank >= projected.rank) current else projected
}

private val ChatDeliveryState?.rank: Int
    get() = when (this) {
        null -> 0
        ChatDeliveryState.Sent -> 1
        ChatDeliveryState.Delivered -> 2
        ChatDeliveryState.Seen -> 3
    }
