/*
 * Helpers for the chat screens that fold realtime receipt hints into a conversation, switch
 * between the flat and grouped list surfaces, and choose the first history window to load. They
 * also check and bound message drafts and compute retry times. Each function is pure and returns a
 * new value or a verdict. The constants are shared by the draft checks and bounding.
 */
package com.app.pulsing.feature.chat.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.app.pulsing.feature.chat.domain.model.ChatConversation
import com.app.pulsing.feature.chat.domain.model.ChatHistory
import com.app.pulsing.feature.chat.domain.model.ChatLastMessage
import com.app.pulsing.feature.chat.domain.model.ChatMessage
import com.app.pulsing.feature.chat.domain.realtime.ChatRealtimeHint
import com.app.pulsing.feature.chat.domain.repository.ChatHistoryWindow

private const val QueryDebounceMillis = 300L

private const val MaxMessageCodePoints = 4_000

/**
 * One code point above the send limit, so a draft cut by boundChatDraft can still exceed
 * MaxMessageCodePoints and be reported TooLarge by validateChatDraft.
 */
private const val MaxEditableMessageCodePoints = MaxMessageCodePoints + 1

/**
 * Checked separately from the code-point limit because one code point can take up to four UTF-8
 * bytes, so 4,000 code points can reach 16,000 bytes.
 */
private const val MaxMessageUtf8Bytes = 8_192

private const val VisibilityMismatchRetryLimit = 1

internal fun ChatConversation.applyReceiptUpdate(hint: ChatRealtimeHint.ReceiptUpdated): ChatConversation {
    // The hint is ignored unless it targets this conversation and carries the same visibility
    // epoch that the conversation resolves to.
    if (id != hint.metadata.conversationId || resolvedVisibilityEpoch() != hint.sync.viewerVisibility.visibilityEpoch)
        return this
    val segments = mergeChatReceiptSegments(peerReceiptSegments, hint.peerReceiptSegments)
    // single() throws unless the projection yields exactly one state for the one message passed
    // in.
    val incoming = projectChatDeliveryStates(listOf(hint.message), segments).single()
    // Revisions and the sequence only move forward through maxOf, and a null chatSyncRevision or
    // lastSequence counts as 0.
    return copy(
        chatSyncRevision = maxOf(chatSyncRevision ?: 0L, hint.metadata.chatSyncRevision),
        memberRevision = maxOf(memberRevision, hint.sync.memberRevision),
        policyRevision = maxOf(policyRevision, hint.sync.policyRevision),
        lastSequence = maxOf(lastSequence ?: 0L, hint.sync.lastSequence),
        lastMessage = lastMessage?.let {
            // Only a last message with the same id as the hinted one takes the new delivery state.
            // Any other last message is kept as is.
            it.takeIf { message -> message.id != incoming.id } ?: it.copy(deliveryState = incoming.deliveryState)
        },
        peerReceiptSegments = segments,
    )
}

/**
 * Only the caches of the surface being selected are cleared.
 */
internal fun ChatListUiState.selectSurface(grouped: Boolean, clearCachedItems: Boolean): ChatListUiState {
    // For example, grouped = true with clearing drops goals, goal conversations and their cursors
    // but keeps the flat conversations and conversationNextCursor.
    return copy(
        grouped = grouped,
        conversations = if (!grouped && clearCachedItems) emptyList() else conversations,
        goals = if (grouped && clearCachedItems) emptyList() else goals,
        goalConversations = if (grouped && clearCachedItems) emptyMap() else goalConversations,
        conversationNextCursor = if (!grouped && clearCachedItems) null else conversationNextCursor,
        goalNextCursor = if (grouped && clearCachedItems) null else goalNextCursor,
        goalConversationNextCursors = if (grouped && clearCachedItems) emptyMap() else goalConversationNextCursors,
    )
}

internal fun initialHistoryWindow(conversation: ChatConversation): ChatHistoryWindow {
    val start = conversation.historyStartsAfterSequence
    val last = conversation.authoritativeLastSequence()
    // More than one page (100 messages) between the history start and the tail.
    val hasOlderHistory = (last - start).coerceAtLeast(0L) > 100L
    // With start 0 and last 250 the gap exceeds 100, giving Before(251). With start 50 and last
    // 120 the gap is 70, giving After(50).
    return if (hasOlderHistory && last < Long.MAX_VALUE) {
        ChatHistoryWindow.Before(last + 1)
    } else if (hasOlderHistory) {
        ChatHistoryWindow.After(
            (last - 100L).coerceAtLeast(start),
        )
    } else {
        ChatHistoryWindow.After(start)
    }
}

/**
 * Falls back from lastSequence to the last message's sequence, then to the history start.
 */
internal fun ChatConversation.authoritativeLastSequence(): Long {
    return lastSequence
        ?: lastMessage?.sequence
        ?: historyStartsAfterSequence
}

internal fun ChatMessage.toLastMessage(): ChatLastMessage {
    return ChatLastMessage(
        id,
        sequence,
        senderRole,
        type,
        schemaVersion,
        createdAt,
        content,
        deliveryState,
    )
}

/**
 * True when nothing past the history start is required, or when the loaded messages contain the
 * required sequence.
 */
internal fun ChatHistory.hasAuthoritativeTail(requiredLastSequence: Long): Boolean {
    return requiredLastSequence <= sync.historyStartsAfterSequence ||
        messages.any { it.sequence == requiredLastSequence }
}

fun ChatConversation.resolvedVisibilityEpoch(): Long? {
    return visibilityEpoch ?: viewerVisibility?.visibilityEpoch
}

fun <T : ViewModel> chatViewModelFactory(create: () -> T): ViewModelProvider.Factory {
    return object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <R : ViewModel> create(modelClass: Class<R>): R = create() as R
    }
}

internal fun Long.nextIf(condition: Boolean): Long {
    return if (condition) this + 1 else this
}

internal fun validateChatDraft(value: String): ChatDraftError? {
    val trimmed = value.trim()
    return when {
        trimmed.codePointCount(0, trimmed.length) > MaxMessageCodePoints -> ChatDraftError.TooLarge
        // A trimmed draft within the code-point limit can still fail here if it uses many
        // multi-byte characters.
        trimmed.toByteArray(Charsets.UTF_8).size > MaxMessageUtf8Bytes -> ChatDraftError.TooLarge
        else -> {
            // Reject C0 control characters and DEL, except tab, line feed and carriage return.
            var index = 0
            while (index < trimmed.length) {
                val codePoint = trimmed.codePointAt(index)
                if (
                    codePoint in 0..8 ||
                    codePoint == 0x0B || codePoint == 0x0C ||
                    codePoint in 0x0E..0x1F ||
                    codePoint == 0x7F
                ) {
                    return ChatDraftError.InvalidControlCharacter
                }
                // Advances two chars past a surrogate pair so each code point is checked once.
                index += Character.charCount(codePoint)
            }
            null
        }
    }
}

internal fun boundChatDraft(value: String): String {
    val codePointCount = value.codePointCount(0, value.length)
    if (codePointCount <= MaxEditableMessageCodePoints) return value

    // Cutting at a code-point offset keeps surrogate pairs whole.
    val endIndex = value.offsetByCodePoints(0, MaxEditableMessageCodePoints)
    return value.substring(0, endIndex)
}

internal fun retryAvailableAt(now: Long, delay: Long): Long {
    // Saturates instead of overflowing. For example, with now = Long.MAX_VALUE - 10 and delay 20
    // the result is Long.MAX_VALUE.
    return if (delay > Long.MAX_VALUE - now) Long.MAX_VALUE else now + delay
}
