/*
 * Models a chat operation's outcome as a Success carrying a value, or a Failure carrying a kind
 * plus optional status, retry delay, revision, history and quota details.
 */
package com.app.pulsing.feature.chat.domain.repository

import com.app.pulsing.feature.chat.domain.model.ChatInitiationQuota
import com.app.pulsing.feature.chat.domain.model.ChatInitiationQuotaClientAction

sealed interface ChatResult<out T> {
    data class Success<T>(
        val value: T,
        val message: String? = null
    ) : ChatResult<T>

    /**
     * Typed as ChatResult<Nothing>, so one Failure fits any ChatResult<T> through the out
     * variance.
     */
    data class Failure(
        val kind: ChatFailureKind,
        val message: String? = null,
        val messageKey: String? = null,
        val statusCode: Int? = null,
        val retryAfterMs: Long? = null,
        val currentMemberRevision: Long? = null,
        val currentPolicyRevision: Long? = null,
        val currentVisibilityEpoch: Long? = null,
        val historyStartsAfterSequence: Long? = null,
        val initiationQuota: ChatInitiationQuota? = null,
        val clientAction: ChatInitiationQuotaClientAction? = null
    ) : ChatResult<Nothing> {
        /**
         * Computed on each read from kind.
         */
        val isRetryable: Boolean
            get() = kind in RETRYABLE_FAILURES
    }
}
