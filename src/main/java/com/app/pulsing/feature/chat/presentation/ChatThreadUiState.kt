/*
 * Holds the immutable screen state of one chat thread and derives from it whether another message
 * may be started, plus which first-contact notice and quota to show. The derived properties use
 * getters, so each access recomputes them from the current field values of that instance.
 */
package com.app.pulsing.feature.chat.presentation

import com.app.pulsing.feature.chat.domain.model.ChatConversation
import com.app.pulsing.feature.chat.domain.model.ChatDeliveredCheckpoint
import com.app.pulsing.feature.chat.domain.model.ChatInitiationQuota
import com.app.pulsing.feature.chat.domain.model.ChatMessage
import com.app.pulsing.feature.chat.domain.model.ChatPendingMessage
import com.app.pulsing.feature.chat.domain.model.ChatPendingState
import com.app.pulsing.feature.chat.domain.model.ChatViewerState

/**
 * Defaults describe a thread that is still loading, with no conversation, no messages, an empty
 * draft and every revision counter at zero.
 */
data class ChatThreadUiState(
    val isInitialLoading: Boolean = true,
    val handoff: ChatConversationHandoff? = null,
    val conversation: ChatConversation? = null,
    val messages: List<ChatMessage> = emptyList(),
    val draft: String = "",
    val draftError: ChatDraftError? = null,
    val sending: Boolean = false,
    val pending: ChatPendingMessage? = null,
    val pendingText: String? = null,
    val replyTo: ChatMessage? = null,
    val hasOlderMessages: Boolean = false,
    val loadingOlderMessages: Boolean = false,
    val isPolicyMutationInFlight: Boolean = false,
    val referencedMessageLoadState: ChatReferencedMessageLoadState = ChatReferencedMessageLoadState.Idle,
    val referencedMessageId: String? = null,
    val referencedMessageTargetRevision: Long = 0,
    val composerFocusRevision: Long = 0,
    val deliveredCheckpoint: ChatDeliveredCheckpoint? = null,
    val localMutationRevision: Long = 0,
    val loadFailure: ChatThreadLoadFailure? = null,
    val errorMessage: String? = null,
) {
    /**
     * This is true only for a pending outbound message in WaitingToRetry or FailedPermanently, and
     * a null pending gives false.
     */
    val hasFailedOutbound: Boolean
        get() = pending?.state == ChatPendingState.WaitingToRetry ||
            pending?.state == ChatPendingState.FailedPermanently
    /**
     * A message that is still pending in any other state blocks a new one until it fails or
     * clears.
     */
    val canStartAnotherMessage: Boolean get() = pending == null || hasFailedOutbound
    val firstContactNotice: ChatFirstContactNotice?
        get() = when {
            // The conversation's viewer state decides first, and the handoff counts only when no
            // conversation is loaded.
            conversation?.viewerState == ChatViewerState.PendingReply -> ChatFirstContactNotice.Received
            conversation?.viewerState == ChatViewerState.Waiting -> ChatFirstContactNotice.Waiting
            // With no conversation yet, a handoff that already carries a created message shows
            // Waiting.
            conversation == null && handoff?.createdMessage != null -> ChatFirstContactNotice.Waiting
            else -> null
        }
    /**
     * The quota comes from the conversation and falls back to the handoff, and it becomes null
     * unless enforced.
     */
    val firstContactQuota: ChatInitiationQuota?
        get() = (conversation?.initiationQuota ?: handoff?.initiationQuota)
            ?.takeIf { it.enforced }
}
