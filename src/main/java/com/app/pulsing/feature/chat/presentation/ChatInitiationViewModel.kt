/*
 * Drives the screen that starts or resumes a chat for one match, keeping everything the UI shows
 * in one state flow that refreshNow fills from the repository's initiation data. Three guarded
 * actions read the latest initiation from that state and call the repository: restoring a hidden
 * existing conversation, blocking or unblocking the peer, and sending the first message. After a
 * failure, most paths call refreshNow to reload and then decide from the server's current state
 * whether the action took effect anyway. Commands that carry idempotency keys or client message
 * ids stay in fields between attempts, so a retry of the same intent reuses the same key. A
 * confirmed outcome increments localMutationRevision and usually hands a ChatConversationHandoff
 * to a caller-supplied callback.
 */
package com.app.pulsing.feature.chat.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.chat.domain.model.ChatInitiationMode
import com.app.pulsing.feature.chat.domain.model.ChatPendingMessage
import com.app.pulsing.feature.chat.domain.model.ChatPendingState
import com.app.pulsing.feature.chat.domain.model.ChatSendRestriction
import com.app.pulsing.feature.chat.domain.repository.ChatFailureKind
import com.app.pulsing.feature.chat.domain.repository.ChatMessageCommand
import com.app.pulsing.feature.chat.domain.repository.ChatRepository
import com.app.pulsing.feature.chat.domain.repository.ChatResult
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The clock and the message-id source are constructor parameters, defaulting to system time and
 * random UUID strings, so callers can supply their own.
 */
internal class ChatInitiationViewModel(
    private val language: AppLanguage,
    private val matchId: String,
    private val repository: ChatRepository,
    private val currentTimeMillis: () -> Long = System::currentTimeMillis,
    private val clientMessageId: () -> String = { UUID.randomUUID().toString() }
) : ViewModel() {

    // Every change goes through update with copy, so each emission is a whole new state built from
    // the previous one.
    private val mutableState = MutableStateFlow(ChatInitiationUiState())

    // The first onVisible call only sets this flag, because init has already started a load; only
    // later calls reload.
    private var hasBeenVisible = false
    // Kept across block attempts so that a retry with the same policy revision and the same
    // direction sends the same idempotency key.
    private var policyCommand: PolicyCommand? = null
    // Kept across restore attempts and reused only while the member revision it expected is still
    // current.
    private var restoreCommand: VisibilityCommand? = null
    // The first message handed to repository.create. It stays set while sending and after a
    // failure, so retryPending can resend it with the same clientMessageId.
    private var pendingInitialCommand: ChatMessageCommand? = null
    // These flags are set synchronously before launching, so a repeated call made before the
    // coroutine ends returns at once. The finally blocks clear them.
    private var policyMutationInFlight = false
    private var restoreMutationInFlight = false

    val state: StateFlow<ChatInitiationUiState> = mutableState.asStateFlow()

    // Starts the first load as soon as the view model is created.
    init {
        refresh()
    }

    fun onVisible() {
        if (hasBeenVisible) refresh() else hasBeenVisible = true
    }

    // The draft is bounded first, and the error is computed on the bounded text, so both fields
    // always describe the same string.
    fun draft(value: String) {
        val bounded = boundChatDraft(value)
        mutableState.update { it.copy(draft = bounded, draftError = validateChatDraft(bounded)) }
    }

    // Clears initiation before fetching, so the UI shows loading instead of stale data. Until the
    // load ends, send, block and restore find no initiation and stop early.
    fun refresh() {
        mutableState.update {
            it.copy(loading = true, initiation = null, existingTransitionFailed = false, error = null)
        }
        viewModelScope.launch { refreshNow() }
    }

    // Restores the existing hidden conversation. onRestored runs either when the repository
    // succeeds or when a reload shows that the conversation is visible anyway.
    fun restoreExisting(onRestored: (ChatConversationHandoff) -> Unit) {
        if (restoreMutationInFlight) return
        restoreMutationInFlight = true
        mutableState.update { it.copy(existingTransitionFailed = false, error = null) }
        viewModelScope.launch {
            try {
                val initiation = mutableState.value.initiation
                val conversationId = initiation?.conversationId
                val memberRevision = initiation?.memberRevision
                // If the data is missing, for example because refresh cleared initiation, the
                // transition is marked failed without calling the repository.
                if (conversationId == null || memberRevision == null) {
                    mutableState.update { it.copy(existingTransitionFailed = true) }
                    return@launch
                }
                // Example: if an attempt at revision 5 failed and the state still says 5, the
                // retry reuses the old key. If a reload moved the revision to 6, a new key is made
                // and stored.
                val command = restoreCommand?.takeIf {
                    it.expectedMemberRevision == memberRevision
                } ?: VisibilityCommand(
                    expectedMemberRevision = memberRevision,
                    idempotencyKey = UUID.randomUUID().toString()
                ).also { restoreCommand = it }
                when (
                    val result = repository.restore(
                        language,
                        conversationId,
                        command.expectedMemberRevision,
                        command.idempotencyKey
                    )
                ) {
                    is ChatResult.Success -> {
                        restoreCommand = null
                        mutableState.update {
                            it.copy(localMutationRevision = it.localMutationRevision + 1)
                        }
                        onRestored(ChatConversationHandoff(conversationId))
                    }
                    is ChatResult.Failure -> {
                        // Reloads to learn the server's real state before deciding how to report
                        // the failure.
                        refreshNow()
                        val current = mutableState.value.initiation
                        // When the reload itself failed, refreshNow has put its own message in
                        // error, and that message is used if the restore failure carries none.
                        val failureMessage = result.message ?: mutableState.value.error
                        val sameConversation =
                            current != null &&
                                current.mode == ChatInitiationMode.Existing &&
                                current.conversationId == conversationId

                        // A failed restore still counts as done when the reloaded data shows the
                        // same Existing conversation and it is no longer hidden.
                        if (sameConversation && current != null && current.isHidden.not()) {
                            // The conversation is already visible again after the refresh.
                            restoreCommand = null
                            mutableState.update {
                                it.copy(localMutationRevision = it.localMutationRevision + 1)
                            }
                            onRestored(ChatConversationHandoff(conversationId))
                        } else {
                            // The command is kept only when the same conversation is still shown
                            // at the revision it expected, so the next tap can reuse its key. In
                            // every other case it is dropped.
                            if (
                                !sameConversation ||
                                current == null ||
                                current.memberRevision != command.expectedMemberRevision
                            ) {
                                restoreCommand = null
                            }
                            mutableState.update {
                                it.copy(existingTransitionFailed = true, error = failureMessage)
                            }
                        }
                    }
                }
            } finally {
                restoreMutationInFlight = false
            }
        }
    }

    // Toggles the block. When permissions allow unblocking, it calls unblock and desiredBlocked is
    // false; otherwise it calls block and desiredBlocked is true.
    fun block(onCommitted: () -> Unit = {}) {
        if (policyMutationInFlight) return
        policyMutationInFlight = true
        mutableState.update { it.copy(policyUpdating = true) }
        viewModelScope.launch {
            try {
                // These early returns still run the finally block, so policyUpdating and the
                // in-flight flag are always reset.
                val initiation = mutableState.value.initiation ?: return@launch
                val peer = initiation.peer ?: return@launch
                val revision = initiation.policyRevision ?: return@launch
                val shouldUnblock = initiation.permissions.canUnblock
                val desiredBlocked = shouldUnblock.not()
                // The stored command is reused only when both the policy revision and the
                // direction match; a change in either makes a new idempotency key.
                val command = policyCommand?.takeIf {
                    it.expectedPolicyRevision == revision && it.desiredBlocked == desiredBlocked
                } ?: PolicyCommand(
                    expectedPolicyRevision = revision,
                    desiredBlocked = desiredBlocked,
                    idempotencyKey = UUID.randomUUID().toString()
                ).also { policyCommand = it }
                val result = if (shouldUnblock) {
                    repository.unblock(
                        language,
                        peer.userId,
                        command.expectedPolicyRevision,
                        command.idempotencyKey
                    )
                } else {
                    repository.block(
                        language,
                        peer.userId,
                        command.expectedPolicyRevision,
                        command.idempotencyKey
                    )
                }
                // Reloads after either result, so the decisions below use the server's current
                // policy.
                refreshNow()
                val current = mutableState.value.initiation
                // canUnblock being true after the reload means the peer is now blocked. Example: a
                // block request fails, but the reload shows canUnblock true, so the request is
                // treated as committed.
                val stateAlreadyMatches = current?.permissions?.canUnblock == desiredBlocked
                val commandStillCurrent = current?.policyRevision == revision
                // The command survives only when the call failed, the state does not match, and
                // the same revision is still shown, since that is the case where a retry should
                // reuse the key.
                if (
                    result is ChatResult.Success ||
                    stateAlreadyMatches ||
                    current == null ||
                    !commandStillCurrent
                ) {
                    policyCommand = null
                }
                if (result is ChatResult.Success || stateAlreadyMatches) {
                    mutableState.update { it.copy(localMutationRevision = it.localMutationRevision + 1) }
                    onCommitted()
                }
                // A result message is shown only when the reload does not already show the desired
                // block state.
                if (result is ChatResult.Failure && stateAlreadyMatches.not()) {
                    mutableState.update {
                        it.copy(error = result.message)
                    }
                }
            } finally {
                policyMutationInFlight = false
                mutableState.update { it.copy(policyUpdating = false) }
            }
        }
    }

    // Sends the first message. Every check runs on a snapshot of the state taken when the
    // coroutine starts.
    fun send(onCreated: (ChatConversationHandoff) -> Unit) {
        viewModelScope.launch {
            val currentState = mutableState.value
            val initiation = currentState.initiation ?: return@launch
            // The draft is trimmed before validation, so the text checked and sent has no leading
            // or trailing whitespace.
            val draft = currentState.draft.trim()
            val validationError = validateChatDraft(draft)
            if (validationError != null) {
                mutableState.update { it.copy(draftError = validationError) }
                return@launch
            }
            // Returns silently if sending is not allowed or is blocked by either side, or if the
            // quota is locked. It also returns if a send is already running, or if a command is
            // still pending and has not failed.
            if (
                initiation.permissions.canSendInitial.not() ||
                initiation.blockedByMe ||
                initiation.blockedByPeer ||
                draft.isEmpty() ||
                currentState.sending ||
                currentState.quotaLocked ||
                currentState.canStartAnotherMessage.not() ||
                (pendingInitialCommand != null && currentState.hasFailedOutbound.not())
            ) return@launch

            // A new message replaces a failed one, so the old command and its clientMessageId are
            // discarded.
            if (currentState.hasFailedOutbound) pendingInitialCommand = null
            val command = ChatMessageCommand(
                clientMessageId = clientMessageId(),
                text = draft
            )
            pendingInitialCommand = command
            // Moves the text from the draft into pendingText and records the pending message under
            // this match before the network call.
            mutableState.update {
                it.copy(
                    draft = "",
                    draftError = null,
                    sending = true,
                    pending = ChatPendingMessage(
                        clientMessageId = command.clientMessageId,
                        matchId = matchId
                    ),
                    pendingText = command.text,
                    error = null
                )
            }
            executeInitialSend(command = command, onCreated = onCreated)
        }
    }

    // Resends the stored command with its original clientMessageId, but only after any
    // server-given retry time has passed.
    fun retryPending(onCreated: (ChatConversationHandoff) -> Unit) {
        viewModelScope.launch {
            val currentState = mutableState.value
            if (currentState.sending) return@launch
            val command = pendingInitialCommand ?: return@launch
            val retryAt = currentState.pending?.retryAvailableAtEpochMillis
            // Example: retryAt is 10_000 and the clock reads 9_500, so the call is ignored.
            if (retryAt != null && currentTimeMillis() < retryAt) return@launch
            mutableState.update {
                it.copy(
                    sending = true,
                    pending = it.pending?.copy(
                        state = ChatPendingState.Sending,
                        retryAfterMs = null,
                        retryAvailableAtEpochMillis = null
                    ),
                    error = null
                )
            }
            executeInitialSend(command = command, onCreated = onCreated)
        }
    }

    // Discards the pending message and its text. Nothing happens while a send is running.
    fun dismissFailedOutbound() {
        if (mutableState.value.sending) return
        pendingInitialCommand = null
        mutableState.update {
            it.copy(pending = null, pendingText = null, error = null)
        }
    }

    // Puts the failed message's text back into the draft. It also increments
    // composerFocusRevision, so observers see a changed value even when the text is the same as
    // before.
    fun editFailedOutbound() {
        if (mutableState.value.sending) return
        val command = pendingInitialCommand ?: return
        pendingInitialCommand = null
        mutableState.update {
            it.copy(
                draft = command.text,
                draftError = validateChatDraft(command.text),
                pending = null,
                pendingText = null,
                composerFocusRevision = it.composerFocusRevision + 1,
                error = null
            )
        }
    }

    // Shared by send and retryPending. Both callers set sending to true before calling it, and
    // every outcome here sets it back to false.
    private suspend fun executeInitialSend(
        command: ChatMessageCommand,
        onCreated: (ChatConversationHandoff) -> Unit
    ) {
        when (
            val result = repository.create(
                language,
                matchId,
                command
            )
        ) {
            is ChatResult.Success -> {
                pendingInitialCommand = null
                mutableState.update {
                    it.copy(
                        sending = false,
                        pending = null,
                        pendingText = null,
                        localMutationRevision = it.localMutationRevision + 1,
                        error = null
                    )
                }
                // Peer and context are read from the initiation already held in state, while the
                // conversation, message and quota come from the create result.
                val current = mutableState.value.initiation
                onCreated(
                    ChatConversationHandoff(
                        result.value.conversationId,
                        current?.peer,
                        current?.context,
                        result.value.message,
                        result.value.initiationQuota
                    )
                )
            }
            is ChatResult.Failure -> {
                // On a WaitingForReply failure, if a reload shows an existing conversation, the
                // pending message is dropped silently and onCreated is not called.
                if (
                    result.kind == ChatFailureKind.WaitingForReply &&
                    recoverExistingConversationAfterInitialGate()
                ) {
                    return
                }
                // The quota path runs only when the failure carries both a quota and a client
                // action; any other failure is handled as an ordinary send failure.
                if (
                    result.kind == ChatFailureKind.InitiationQuotaReached &&
                    result.initiationQuota != null &&
                    result.clientAction != null
                ) {
                    applyInitiationQuotaFailure(command, result)
                } else {
                    applyInitialSendFailure(command, result)
                }
            }
        }
    }

    // Returns true only when the reload yields Existing mode with a conversation id. In that case
    // the pending send is cleared.
    private suspend fun recoverExistingConversationAfterInitialGate(): Boolean {
        refreshNow()
        val current = mutableState.value.initiation
        if (
            current == null ||
            current.mode != ChatInitiationMode.Existing ||
            current.conversationId == null
        ) return false

        pendingInitialCommand = null
        mutableState.update {
            it.copy(
                sending = false,
                pending = null,
                pendingText = null,
                error = null
            )
        }
        return true
    }

    fun dismissQuotaDialog() {
        mutableState.update { it.copy(quotaDialog = null) }
    }

    // pendingInitialCommand is left in place here, so retryPending can resend the same message. A
    // negative retryAfterMs is clamped to 0. If pending is null, it stays null because of the
    // safe-call copy.
    private fun applyInitialSendFailure(
        command: ChatMessageCommand,
        failure: ChatResult.Failure
    ) {
        val retryAfterMs = failure.retryAfterMs?.coerceAtLeast(0L)
        mutableState.update { state ->
            state.copy(
                draftError = validateChatDraft(command.text),
                sending = false,
                pending = state.pending?.copy(
                    state = if (failure.isRetryable) {
                        ChatPendingState.WaitingToRetry
                    } else {
                        ChatPendingState.FailedPermanently
                    },
                    retryAfterMs = retryAfterMs,
                    retryAvailableAtEpochMillis = retryAfterMs
                        ?.let { retryAvailableAt(currentTimeMillis(), it) }
                ),
                error = failure.message
            )
        }
    }

    // Drops the command, restores its text to the draft, turns off initial sending locally with
    // the quota restriction, and opens the quota dialog.
    private fun applyInitiationQuotaFailure(
        command: ChatMessageCommand,
        failure: ChatResult.Failure
    ) {
        // executeInitialSend calls this only after checking that both fields are non-null.
        val quota = requireNotNull(failure.initiationQuota)
        val action = requireNotNull(failure.clientAction)
        pendingInitialCommand = null
        mutableState.update { state ->
            state.copy(
                initiation = state.initiation?.let { initiation ->
                    initiation.copy(
                        permissions = initiation.permissions.copy(
                            canSendInitial = false,
                            sendRestriction = ChatSendRestriction.InitiationQuotaReached,
                            restrictionMessageKey = failure.messageKey
                        ),
                        initiationQuota = quota
                    )
                },
                draft = command.text,
                draftError = validateChatDraft(command.text),
                sending = false,
                pending = null,
                pendingText = null,
                error = null,
                quotaClientAction = action,
                quotaDialog = ChatInitiationQuotaDialog(
                    failure.message,
                    action
                )
            )
        }
    }

    // On success, it replaces initiation and clears both error and quotaClientAction. On failure,
    // it keeps whatever initiation is held, which is null after refresh.
    private suspend fun refreshNow() {
        when (val result = repository.initiation(language, matchId)) {
            is ChatResult.Success -> mutableState.update {
                val quota = result.value.initiationQuota
                // The quota dialog survives a reload only when the quota is both enforced and
                // exhausted. For example, enforced true with exhausted false closes it.
                val quotaExhausted = quota != null && quota.enforced && quota.exhausted
                it.copy(
                    loading = false,
                    initiation = result.value,
                    error = null,
                    quotaClientAction = null,
                    quotaDialog = if (quotaExhausted) it.quotaDialog else null
                )
            }
            is ChatResult.Failure -> mutableState.update {
                it.copy(loading = false, error = result.message)
            }
        }
    }
}
