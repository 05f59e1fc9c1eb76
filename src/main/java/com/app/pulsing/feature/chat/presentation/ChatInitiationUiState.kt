/*
 * Holds the immutable screen state for starting a chat: the draft, sending progress, pending
 * outbound message, errors and quota dialog. Getters derive send eligibility and quota locking
 * from the pending message and the initiation's quota, so these values are never stored
 * separately.
 */
package com.app.pulsing.feature.chat.presentation

import com.app.pulsing.feature.chat.domain.model.ChatInitiation
import com.app.pulsing.feature.chat.domain.model.ChatInitiationQuota
import com.app.pulsing.feature.chat.domain.model.ChatInitiationQuotaClientAction
import com.app.pulsing.feature.chat.domain.model.ChatPendingMessage
import com.app.pulsing.feature.chat.domain.model.ChatPendingState

internal data class ChatInitiationUiState(
    val loading: Boolean = true,
    val initiation: ChatInitiation? = null,
    val existingTransitionFailed: Boolean = false,
    val draft: String = "",
    val draftError: ChatDraftError? = null,
    val sending: Boolean = false,
    val pending: ChatPendingMessage? = null,
    val pendingText: String? = null,
    val composerFocusRevision: Long = 0L,
    val policyUpdating: Boolean = false,
    val localMutationRevision: Long = 0L,
    val error: String? = null,
    val quotaClientAction: ChatInitiationQuotaClientAction? = null,
    val quotaDialog: ChatInitiationQuotaDialog? = null,
) {
    /**
     * Only the retry-waiting and permanent-failure states count; any other pending state is still
     * in flight.
     */
    val hasFailedOutbound: Boolean
        get() = pending?.state == ChatPendingState.WaitingToRetry ||
            pending?.state == ChatPendingState.FailedPermanently

    /**
     * Blocks a new message while one is outbound, unless that one has failed.
     */
    val canStartAnotherMessage: Boolean
        get() = pending == null || hasFailedOutbound

    /**
     * Null when there is no initiation, no quota, or the quota is not enforced, so unenforced
     * quotas never lock the screen.
     */
    val quota: ChatInitiationQuota?
        get() = initiation?.initiationQuota?.takeIf { it.enforced }

    /**
     * A null quota yields false through the == true comparison.
     */
    val quotaLocked: Boolean
        get() = quota?.let { it.enforced && it.exhausted } == true

    /**
     * An explicit action overrides the quota's default.
     */
    val resolvedQuotaClientAction: ChatInitiationQuotaClientAction?
        get() = quotaClientAction ?: quota?.defaultClientAction()
}
