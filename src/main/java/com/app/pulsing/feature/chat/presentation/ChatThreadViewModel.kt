/*
 * Drives one chat thread's screen: it loads the conversation detail and message history from the
 * repository, keeps both merged in a single observable UI state, and applies realtime hints either
 * inline or by reloading. A full load runs refresh, then refreshAuthoritative, which fetches the
 * detail and then either an initial history window or a forward walk from the last loaded
 * sequence, and ends in applyAuthoritativeHistory, which starts a delivered-checkpoint backfill. A
 * generation counter lets a later request make an earlier request's results be dropped. Sending
 * keeps at most one outbound command in pendingCommand, so a failed message can be retried, edited
 * or dismissed. Paging older history, searching back for a replied-to message and block/unblock
 * all run as coroutines in viewModelScope and share the mutable fields below.
 */
package com.app.pulsing.feature.chat.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.chat.domain.model.ChatConversation
import com.app.pulsing.feature.chat.domain.model.ChatDeliveredCheckpoint
import com.app.pulsing.feature.chat.domain.model.ChatHistory
import com.app.pulsing.feature.chat.domain.model.ChatMessage
import com.app.pulsing.feature.chat.domain.model.ChatPendingMessage
import com.app.pulsing.feature.chat.domain.model.ChatPendingState
import com.app.pulsing.feature.chat.domain.model.ChatPolicyResult
import com.app.pulsing.feature.chat.domain.model.ChatReplyPreview
import com.app.pulsing.feature.chat.domain.model.ChatViewerState
import com.app.pulsing.feature.chat.domain.realtime.ChatRealtimeHint
import com.app.pulsing.feature.chat.domain.repository.ChatFailureKind
import com.app.pulsing.feature.chat.domain.repository.ChatHistoryWindow
import com.app.pulsing.feature.chat.domain.repository.ChatMessageCommand
import com.app.pulsing.feature.chat.domain.repository.ChatRepository
import com.app.pulsing.feature.chat.domain.repository.ChatResult
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.util.UUID
import java.util.concurrent.CancellationException

/**
 * currentTimeMillis and clientMessageId can be injected. Each send calls clientMessageId once, so
 * every new command gets its own id, while a retry reuses the id already stored in pendingCommand.
 */
class ChatThreadViewModel(
    private val language: AppLanguage,
    private val conversationId: String,
    private val repository: ChatRepository,
    initialHandoff: ChatConversationHandoff? = null,
    private val currentTimeMillis: () -> Long = { System.currentTimeMillis() },
    private val clientMessageId: () -> String = { UUID.randomUUID().toString() },
) : ViewModel() {
    // A handoff meant for another conversation is dropped, so the thread then starts with no
    // messages.
    private val handoff = initialHandoff
        ?.takeIf { it.conversationId == conversationId }
    // The message created by the handoff seeds the list. Because of that, the first
    // refreshAuthoritative finds a non-empty list and walks forward from that message's sequence
    // instead of loading the initial window.
    private val mutableState = MutableStateFlow(
        ChatThreadUiState(
            handoff = handoff,
            messages = handoff?.createdMessage?.let(::listOf) ?: emptyList(),
        ),
    )
    val state: StateFlow<ChatThreadUiState> = mutableState.asStateFlow()

    // Bumped by refresh, refreshDetail and every authoritative load. A load records the value it
    // set and discards its result if the counter has moved by the time the repository returns. A
    // single refresh bumps it twice: once in refresh and once inside refreshAuthoritative.
    private var requestGeneration = 0L
    private var refreshJob: Job? = null
    private var olderLoadJob: Job? = null
    private var referencedLoadJob: Job? = null
    // Kept after a failed send so that retryPending sends the same clientMessageId again. It is
    // cleared on success, dismiss, edit, a new send over a failed one, and a visibility reset.
    private var pendingCommand: ChatMessageCommand? = null
    // The first onVisible only sets this flag, because init has already started a load. Every
    // later onVisible reloads the thread.
    private var hasBeenVisible = false
    // Holds the last block/unblock request so that a repeated tap can reuse its idempotency key.
    private var policyCommand: PolicyCommand? = null
    // Set before the coroutine is launched, so a second block() call made before the first
    // finishes returns at once.
    private var policyMutationInFlight = false
    private var deliveredBackfillJob: Job? = null
    // Each stop bumps this counter. A backfill job captures the value at launch, and
    // publishDeliveredCheckpoint ignores a job whose captured value no longer matches.
    private var deliveredBackfillGeneration = 0L

    init {
        refresh()
    }

    fun onVisible() {
        // Both branches are needed: the first call only arms the flag, and later calls reload.
        if (hasBeenVisible) refresh() else hasBeenVisible = true
    }

    fun draft(value: String) {
        // The value is bounded first, then the error is recomputed for every keystroke, so
        // draftError always describes the current draft.
        val nextDraft = boundChatDraft(value)
        mutableState.update {
            it.copy(draft = nextDraft, draftError = validateChatDraft(nextDraft))
        }
    }

    fun refresh() {
        // The counter moves before the old job is cancelled. Any result that the cancelled job has
        // already fetched fails its generation check and is dropped.
        ++requestGeneration
        refreshJob?.cancel()
        refreshJob = viewModelScope.launch { refreshAuthoritative() }
    }

    fun reconcile(hint: ChatRealtimeHint) {
        // A new message may be appended in place and receipts are merged in place. Badge hints
        // change nothing here. A policy hint refetches only the detail. Every other hint kind
        // triggers a full reload.
        when (hint) {
            is ChatRealtimeHint.MessageCreated -> applyMessageCreated(hint)
            is ChatRealtimeHint.ReceiptUpdated -> applyReceiptUpdate(hint)
            is ChatRealtimeHint.BadgeUpdated -> Unit
            is ChatRealtimeHint.PolicyInvalidated -> refreshDetail()
            else -> refresh()
        }
    }

    fun selectReply(message: ChatMessage) {
        val current = mutableState.value
        // While a command is sending or has failed, the reply target stays fixed, so that the
        // pending bubble and a retry keep the replyToMessageId they were created with.
        if (pendingCommand != null) return
        // Nothing can be selected before the conversation detail has loaded.
        val permissions = current.conversation?.permissions ?: return
        if (!permissions.canReply || message.conversationId != conversationId) return
        // Only messages already loaded in this thread can be replied to.
        if (current.messages.none { it.id == message.id }) return
        mutableState.update {
            it.copy(
                replyTo = message,
                composerFocusRevision = it.composerFocusRevision + 1L,
            )
        }
    }

    fun cancelReply() {
        // The same rule as in selectReply applies: the reply target is frozen while any outbound
        // command exists.
        if (pendingCommand == null) mutableState.update { it.copy(replyTo = null) }
    }

    fun send() {
        viewModelScope.launch {
            // State is read inside the coroutine, so the checks below see the latest draft at the
            // moment the coroutine runs.
            val current = mutableState.value
            val detail = current.conversation ?: return@launch
            val text = current.draft.trim()
            validateChatDraft(text)?.let { error ->
                mutableState.update { it.copy(draftError = error) }
                return@launch
            }
            // && binds tighter than ||, so the last condition blocks only a command that has not
            // failed. For example, with a failed bubble present, hasFailedOutbound is true and the
            // send goes ahead. The failed command is then discarded on the next line and replaced.
            if (
                text.isEmpty() ||
                !detail.permissions.canSend ||
                current.sending ||
                !current.canStartAnotherMessage ||
                pendingCommand != null && !current.hasFailedOutbound
            ) return@launch
            if (current.hasFailedOutbound) pendingCommand = null
            val command = ChatMessageCommand(
                clientMessageId = clientMessageId(),
                text = text,
                replyToMessageId = current.replyTo?.id,
            )
            // Stored before the request goes out, so retry, edit and dismiss can reach it once
            // executeSend reports a failure.
            pendingCommand = command
            val pending = ChatPendingMessage(
                clientMessageId = command.clientMessageId,
                conversationId = conversationId,
                replyToMessageId = command.replyToMessageId,
            )

            // The composer is cleared at once and the text moves into pendingText.
            // editFailedOutbound is the way to bring it back into the draft.
            mutableState.update {
                it.copy(
                    draft = "",
                    draftError = null,
                    sending = true,
                    errorMessage = null,
                    pending = pending,
                    pendingText = text,
                )
            }
            executeSend(command)
        }
    }

    fun retryPending() {
        viewModelScope.launch {
            val current = mutableState.value
            // Returns while a send or retry is running, so the same command is never sent twice at
            // the same time.
            if (current.sending) return@launch
            val command = pendingCommand ?: return@launch
            val retryAt = current.pending?.retryAvailableAtEpochMillis
            // Honours the server's back-off. For example, if retryAt is 5000 and the clock reads
            // 4200, the tap is ignored and the pending bubble stays in WaitingToRetry.
            if (retryAt != null && currentTimeMillis() < retryAt) return@launch
            mutableState.update {
                it.copy(
                    sending = true,
                    errorMessage = null,
                    pending = it.pending?.copy(
                        state = ChatPendingState.Sending,
                        retryAfterMs = null,
                        retryAvailableAtEpochMillis = null,
                    ),
                )
            }
            // The same command object is sent again, so the repository receives an unchanged
            // clientMessageId.
            executeSend(command)
        }
    }

    fun dismissFailedOutbound() {
        // A command that is still sending cannot be dismissed.
        if (mutableState.value.sending) return
        pendingCommand = null
        mutableState.update {
            it.copy(pending = null, pendingText = null, errorMessage = null)
        }
    }

    fun editFailedOutbound() {
        if (mutableState.value.sending) return
        // Without a pending command there is no text to restore, so nothing changes.
        val command = pendingCommand ?: return
        pendingCommand = null
        mutableState.update {
            it.copy(
                draft = command.text,
                draftError = validateChatDraft(command.text),
                pending = null,
                pendingText = null,
                errorMessage = null,
                composerFocusRevision = it.composerFocusRevision + 1L,
            )
        }
    }

    fun loadOlder() {
        // Returns while a page request is active or once the start of history is reached.
        // loadOlderPage also refuses when the loadingOlderMessages flag is set.
        if (olderLoadJob?.isActive == true || !mutableState.value.hasOlderMessages) return
        olderLoadJob = viewModelScope.launch { loadOlderPage() }
    }

    fun loadReferencedMessage(reply: ChatReplyPreview) {
        // Starting a new search cancels the previous one. A cancelled search leaves whatever load
        // state it had already written until something updates it.
        referencedLoadJob?.cancel()
        referencedLoadJob = viewModelScope.launch {
            ensureReferencedMessage(reply)
        }
    }

    fun clearReferencedMessageTarget() {
        // Cancels the search and resets the load state, so the screen stops waiting for or
        // pointing at a target.
        referencedLoadJob?.cancel()
        referencedLoadJob = null
        mutableState.update {
            it.copy(
                referencedMessageLoadState = ChatReferencedMessageLoadState.Idle,
                referencedMessageId = null,
            )
        }
    }

    fun block() {
        if (policyMutationInFlight) return
        policyMutationInFlight = true
        // The flag is mirrored into UI state so the screen can disable the action while the
        // request runs.
        mutableState.update { it.copy(isPolicyMutationInFlight = true) }
        viewModelScope.launch {
            try {
                val detail = mutableState.value.conversation ?: return@launch
                // canUnblock being true means the peer is currently blocked. The action therefore
                // toggles: if the peer is unblocked it requests blocking, and if blocked it
                // requests unblocking.
                val desiredBlocked = !detail.permissions.canUnblock
                // Reuse the pending command (and its idempotency key) while it still applies.
                val command = policyCommand
                    ?.takeIf {
                        it.expectedPolicyRevision == detail.policyRevision &&
                            it.desiredBlocked == desiredBlocked
                    }
                    ?: PolicyCommand(
                        expectedPolicyRevision = detail.policyRevision,
                        desiredBlocked = desiredBlocked,
                        idempotencyKey = UUID.randomUUID().toString(),
                    ).also { policyCommand = it }
                // The same condition as desiredBlocked picks which repository call to make. Both
                // calls send the command's expected revision and its idempotency key.
                val result = if (!detail.permissions.canUnblock) {
                    repository.block(
                        language,
                        detail.peer.userId,
                        command.expectedPolicyRevision,
                        command.idempotencyKey,
                    )
                } else {
                    repository.unblock(
                        language,
                        detail.peer.userId,
                        command.expectedPolicyRevision,
                        command.idempotencyKey,
                    )
                }
                // Whatever the mutation returned, the detail is refetched, so permissions shown
                // afterwards come from the server.
                reconcileThreadPolicy(command, result)
            } finally {
                // Runs on an early return at the missing-conversation check, on failure and on
                // cancellation alike, so the guard never stays set.
                policyMutationInFlight = false
                mutableState.update { it.copy(isPolicyMutationInFlight = false) }
            }
        }
    }

    // The default of one retry allows a single full reload when the history page arrives from a
    // different visibility epoch than the detail.
    private suspend fun refreshAuthoritative(
        visibilityMismatchRetries: Int = 1,
    ) {
        val generation = ++requestGeneration
        // Captured before any suspension. The spinner is shown only when nothing is on screen yet,
        // so a reload of an open thread keeps its messages visible.
        val current = mutableState.value.messages
        mutableState.update {
            it.copy(
                isInitialLoading = current.isEmpty(),
                loadFailure = null,
                errorMessage = null,
            )
        }
        // On failure, the existing messages and conversation stay in place and only the error is
        // shown. A stale failure is ignored.
        val detail = when (val loaded = repository.conversation(language, conversationId)) {
            is ChatResult.Failure -> {
                if (generation == requestGeneration) {
                    mutableState.update {
                        it.copy(isInitialLoading = false, errorMessage = loaded.message)
                    }
                }
                return
            }
            is ChatResult.Success -> loaded.value
        }

        val previousVisibility = mutableState.value.conversation?.resolvedVisibilityEpoch()
        val currentVisibility = detail.resolvedVisibilityEpoch()
        // A change is recognised only when both epochs are known. For example, previous 3 and
        // current 4 clears the thread and loads a fresh initial window. On the first load the
        // previous epoch is null, so nothing is reset.
        val visibilityChanged = previousVisibility != null &&
            currentVisibility != null &&
            previousVisibility != currentVisibility
        val existingMessages = if (visibilityChanged) emptyList() else current
        if (visibilityChanged) resetForVisibilityEpoch()
        // When rows are already loaded, the walk continues from their highest sequence and must
        // reach at least the detail's authoritative last sequence. When none are loaded, the
        // initial window is fetched.
        val history = if (existingMessages.isNotEmpty()) {
            reconcileForward(
                existingMessages,
                minimumLastSequence = detail.authoritativeLastSequence(),
            )
        } else {
            loadInitialHistory(detail)
        }
        // Checked after the history request finishes, because another refresh may have started
        // while it was suspended.
        if (generation != requestGeneration) return
        if (history is ChatResult.Failure) {
            applyHistoryFailure(detail, existingMessages, history)
            return
        }
        // The cast holds because Failure was handled just above.
        val authoritativeHistory = (history as ChatResult.Success).value
        // The history page must belong to the same visibility epoch as the loaded detail.
        if (
            currentVisibility != null &&
            authoritativeHistory.sync.visibilityEpoch != currentVisibility
        ) {
            // This nested reload bumps the generation again, so any result this call still had
            // pending is dropped. With the default count of 1, a second mismatch ends in
            // HistoryVisibilityMismatch.
            retryVisibilityMismatchOrFail(
                remaining = visibilityMismatchRetries,
                existing = existingMessages,
            )
            return
        }
        // Only a current, epoch-consistent history reaches this point.
        applyAuthoritativeHistory(detail, existingMessages, authoritativeHistory)
    }

    private fun refreshDetail() {
        // Same pattern as refresh: bump the counter, cancel the running job, then launch the
        // lighter load.
        ++requestGeneration
        refreshJob?.cancel()
        refreshJob = viewModelScope.launch { refreshDetailAuthoritative() }
    }

    // Refetches only the thread detail. If that detail exposes a new sequence or visibility
    // boundary, escalates to the full history reconciliation.
    private suspend fun refreshDetailAuthoritative() {
        // Without a loaded conversation there is nothing to compare the detail with, so the full
        // load runs.
        if (mutableState.value.conversation == null) return refreshAuthoritative()
        val generation = ++requestGeneration
        val detail = when (val loaded = repository.conversation(language, conversationId)) {
            is ChatResult.Failure -> {
                if (generation == requestGeneration) {
                    mutableState.update { it.copy(errorMessage = loaded.message) }
                }
                return
            }
            is ChatResult.Success -> loaded.value
        }
        if (generation != requestGeneration) return
        val current = mutableState.value
        val previous = current.conversation ?: return
        // If no rows are loaded, the cutoff stands in as the highest known sequence. For example,
        // with rows loaded up to 40 and a detail reporting 42, the full reload runs.
        val highestMessageSequence = current.messages.maxOfOrNull(ChatMessage::sequence)
            ?: previous.historyStartsAfterSequence
        // A moved history cutoff counts as a visibility change just like a new epoch does, because
        // the loaded rows may no longer be visible.
        val visibilityChanged = previous.resolvedVisibilityEpoch() != detail.resolvedVisibilityEpoch() ||
            previous.historyStartsAfterSequence != detail.historyStartsAfterSequence
        if (
            visibilityChanged ||
            detail.authoritativeLastSequence() > highestMessageSequence
        ) {
            // The full reload bumps the generation itself, so this detail result is not applied
            // separately.
            refreshAuthoritative()
            return
        }
        // Nothing new can be missing here, so the detail is replaced and the existing rows are
        // reprojected against its receipt segments.
        mutableState.update { state ->
            state.copy(
                conversation = detail,
                messages = projectChatDeliveryStates(state.messages, detail.peerReceiptSegments),
                errorMessage = null,
            )
        }
    }

    private suspend fun retryVisibilityMismatchOrFail(
        remaining: Int,
        existing: List<ChatMessage>,
    ) {
        // Each nested call receives one fewer retry, so this recursion stops once the count
        // reaches 0.
        if (remaining > 0) {
            refreshAuthoritative(visibilityMismatchRetries = remaining - 1)
        } else {
            // Rows that were already on screen are kept. The conversation is cleared only when
            // nothing was loaded, so an empty thread shows the failure state instead of a
            // half-loaded screen.
            mutableState.update { state ->
                state.copy(
                    isInitialLoading = false,
                    conversation = if (existing.isEmpty()) null else state.conversation,
                    messages = existing,
                    loadFailure = ChatThreadLoadFailure.HistoryVisibilityMismatch,
                    errorMessage = null,
                )
            }
        }
    }

    // Everything tied to the old epoch is dropped: running page and search jobs, the backfill, the
    // pending command, the draft and the reply target. The caller's existingMessages is also empty
    // in this case, so old rows are not merged into the new page.
    private fun resetForVisibilityEpoch() {
        olderLoadJob?.cancel()
        referencedLoadJob?.cancel()
        stopDeliveredCheckpointBackfill()
        pendingCommand = null
        mutableState.update {
            it.copy(
                messages = emptyList(),
                draft = "",
                draftError = null,
                sending = false,
                pending = null,
                pendingText = null,
                replyTo = null,
                hasOlderMessages = false,
                loadingOlderMessages = false,
                deliveredCheckpoint = null,
            )
        }
    }

    private fun applyHistoryFailure(
        detail: ChatConversation,
        existing: List<ChatMessage>,
        failure: ChatResult.Failure,
    ) {
        // With no rows loaded, the conversation is cleared as well, so the screen shows an error
        // instead of an empty thread. Otherwise the loaded rows stay and the newly fetched detail
        // is still adopted.
        if (existing.isEmpty()) {
            mutableState.update {
                it.copy(
                    isInitialLoading = false,
                    conversation = null,
                    messages = emptyList(),
                    errorMessage = failure.message,
                )
            }
        } else {
            mutableState.update {
                it.copy(
                    isInitialLoading = false,
                    conversation = detail,
                    errorMessage = failure.message,
                )
            }
        }
    }

    private fun applyAuthoritativeHistory(
        detail: ChatConversation,
        existing: List<ChatMessage>,
        history: ChatHistory,
    ) {
        // Existing rows and the page are merged first. The receipt segments then fold together
        // three sources: the previous detail, the new detail and the history sync.
        val merged = mergeChatMessages(existing, history.messages)
        val mergedReceipts = mergeChatReceiptSegments(
            mergeChatReceiptSegments(
                mutableState.value.conversation?.peerReceiptSegments.orEmpty(),
                detail.peerReceiptSegments,
            ),
            history.sync.peerReceiptSegments,
        )
        val projected = projectChatDeliveryStates(merged, mergedReceipts)
        val cutoff = history.sync.historyStartsAfterSequence
        // Revisions and lastSequence take the larger of the detail and the sync values, so they
        // never move backwards. The epoch and viewerVisibility are taken from the history page,
        // which refreshAuthoritative has already matched against the detail.
        val hydrated = detail.copy(
            chatSyncRevision =
                maxOf(
                    detail.chatSyncRevision ?: 0L,
                    history.sync.chatSyncRevision,
                ),
            memberRevision = maxOf(detail.memberRevision, history.sync.memberRevision),
            policyRevision = maxOf(detail.policyRevision, history.sync.policyRevision),
            lastSequence = maxOf(detail.lastSequence ?: 0L, history.sync.lastSequence),
            visibilityEpoch = history.sync.visibilityEpoch,
            viewerVisibility = history.sync.viewerVisibility,
            peerReceiptSegments = mergedReceipts,
        )
        mutableState.update { state ->
            state.copy(
                isInitialLoading = false,
                conversation = hydrated,
                messages = projected,
                hasOlderMessages = projected.firstOrNull()
                    ?.let { it.sequence > cutoff + 1L } == true,
                loadingOlderMessages = false,
                errorMessage = null,
                loadFailure = null,
            )
        }
        // Any previous backfill is restarted against the just-published detail and rows.
        scheduleDeliveredCheckpointBackfill(hydrated, projected)
    }

    private suspend fun loadInitialHistory(detail: ChatConversation): ChatResult<ChatHistory> {
        val loaded = repository.messages(
            language,
            conversationId,
            initialHistoryWindow(detail),
        )
        // A failure is passed through unchanged.
        if (loaded !is ChatResult.Success) return loaded
        val expectedVisibility = detail.resolvedVisibilityEpoch()
        // On an epoch mismatch the caller observes the new epoch and retries the whole refresh.
        if (expectedVisibility != null && loaded.value.sync.visibilityEpoch != expectedVisibility) {
            return loaded
        }
        // The target is the larger of the detail's authoritative last sequence and the page's own
        // lastSequence, so that neither source is left behind.
        val minimum = detail.authoritativeLastSequence()
            .coerceAtLeast(loaded.value.sync.lastSequence)
        // When the window already satisfies hasAuthoritativeTail for that target, it is returned
        // unchanged.
        if (loaded.value.hasAuthoritativeTail(minimum)) return loaded
        // The initial page does not reach the tail; load forward from its last message.
        val recovered = reconcileForward(loaded.value.messages, minimum)
        // The merged result keeps the initial rows plus every forward row, takes its sync from the
        // last forward page, and prefers that page's message.
        return if (recovered is ChatResult.Success) {
            ChatResult.Success(
                value = loaded.value.copy(
                    messages = mergeChatMessages(
                        loaded.value.messages,
                        recovered.value.messages,
                    ),
                    sync = recovered.value.sync,
                ),
                message = recovered.message ?: loaded.message,
            )
        } else {
            // A failed forward walk fails the whole initial load. The initial page itself is
            // discarded.
            recovered
        }
    }

    private suspend fun reconcileForward(
        existing: List<ChatMessage>,
        minimumLastSequence: Long = 0L,
    ): ChatResult<ChatHistory> {
        // The cursor starts after the highest sequence already held, or at 0 when nothing is held.
        var after = existing.maxOfOrNull(ChatMessage::sequence) ?: 0L
        var accumulated: ChatHistory? = null
        var loaded = repository.messages(
            language,
            conversationId,
            ChatHistoryWindow.After(after),
        )
        while (true) {
            when (loaded) {
                is ChatResult.Failure -> return loaded
                is ChatResult.Success -> {
                    // Every page must report a lastSequence at least as high as the required
                    // minimum. A lower value fails the walk instead of accepting older data.
                    if (loaded.value.sync.lastSequence < minimumLastSequence) {
                        // The history snapshot is behind the known last sequence.
                        return ChatResult.Failure(ChatFailureKind.InvalidPayload)
                    }
                    // Only newly fetched pages are accumulated here. The caller merges the result
                    // with the existing rows.
                    accumulated = accumulated?.copy(
                        messages = mergeChatMessages(
                            accumulated.messages,
                            loaded.value.messages,
                        ),
                        sync = loaded.value.sync,
                    ) ?: loaded.value
                    val nextAfter = loaded.value.messages.maxOfOrNull(ChatMessage::sequence)
                        ?: after
                    // The target can grow as later pages report a higher lastSequence.
                    val targetLastSequence = maxOf(
                        minimumLastSequence,
                        loaded.value.sync.lastSequence,
                    )
                    // No progress while the target is still ahead.
                    if (nextAfter <= after && after < targetLastSequence) {
                        return ChatResult.Failure(ChatFailureKind.InvalidPayload)
                    }
                    // For example, with existing rows up to 40 and a minimum of 45: the first page
                    // holds 41 to 43, so the cursor moves to 43; the second page holds 44 and 45,
                    // which reaches the target and returns Success.
                    if (nextAfter >= targetLastSequence || loaded.value.messages.isEmpty()) {
                        return ChatResult.Success(requireNotNull(accumulated))
                    }
                    // The cursor advances only after a page has moved it forward.
                    after = nextAfter
                    loaded = repository.messages(
                        language,
                        conversationId,
                        ChatHistoryWindow.After(nextAfter),
                    )
                }
            }
        }
    }

    // Returns an outcome for ensureReferencedMessage to act on. Busy means another page request
    // has already set the loading flag.
    private suspend fun loadOlderPage(): ChatOlderPageResult {
        val current = mutableState.value
        val detail = current.conversation ?: return ChatOlderPageResult.Exhausted
        val first = current.messages.firstOrNull() ?: return ChatOlderPageResult.Exhausted
        // A flag that has been cleared counts as Exhausted, just like an empty list or a missing
        // conversation.
        if (!current.hasOlderMessages) return ChatOlderPageResult.Exhausted
        if (current.loadingOlderMessages) return ChatOlderPageResult.Busy
        mutableState.update { it.copy(loadingOlderMessages = true, errorMessage = null) }
        try {
            // Requests the rows just before the oldest loaded sequence.
            val loaded = repository.messages(
                language,
                conversationId,
                ChatHistoryWindow.Before(first.sequence),
            )
            return when (loaded) {
                is ChatResult.Success -> applyOlderHistory(detail, first, loaded.value)
                is ChatResult.Failure -> {
                    mutableState.update {
                        it.copy(
                            loadingOlderMessages = false,
                            errorMessage = loaded.message,
                        )
                    }
                    ChatOlderPageResult.Failed
                }
            }
        } catch (cancellation: CancellationException) {
            // Clear the loading flag on cancellation and rethrow.
            mutableState.update { it.copy(loadingOlderMessages = false) }
            throw cancellation
        }
    }

    private fun applyOlderHistory(
        detail: ChatConversation,
        first: ChatMessage,
        history: ChatHistory,
    ): ChatOlderPageResult {
        // An unknown local epoch, or a page from another epoch or with another cutoff, makes the
        // page unusable. The same path starts a full reload.
        val expectedVisibility = detail.resolvedVisibilityEpoch()
        if (
            expectedVisibility == null ||
            history.sync.visibilityEpoch != expectedVisibility ||
            history.sync.historyStartsAfterSequence != detail.historyStartsAfterSequence
        ) {
            // The visibility changed under the page; discard it and refresh the whole thread.
            mutableState.update { it.copy(loadingOlderMessages = false) }
            refresh()
            return ChatOlderPageResult.Failed
        }
        val visibilityFloor = history.sync.historyStartsAfterSequence
        val current = mutableState.value
        val existingIds = current.messages.mapTo(LinkedHashSet(), ChatMessage::id)
        val existingSequences = current.messages.mapTo(LinkedHashSet(), ChatMessage::sequence)
        // Rows are sorted ascending and kept only if they lie strictly between the floor and the
        // oldest loaded row. The two set insertions also remove rows that repeat an id or a
        // sequence, including repeats within the page itself.
        val older = history.messages
            .sortedBy(ChatMessage::sequence)
            .filter {
                it.sequence > visibilityFloor &&
                    it.sequence < first.sequence &&
                    existingIds.add(it.id) &&
                    existingSequences.add(it.sequence)
            }
        val newCursor = older.firstOrNull()
        // When nothing new survives the filter, history is treated as finished even if the server
        // returned rows.
        if (newCursor == null) {
            mutableState.update {
                it.copy(hasOlderMessages = false, loadingOlderMessages = false)
            }
            return ChatOlderPageResult.Exhausted
        }
        // The receipt segments start from the detail captured when the page began, not from the
        // latest state.
        val mergedOlderReceipts = mergeChatReceiptSegments(
            detail.peerReceiptSegments,
            history.sync.peerReceiptSegments,
        )
        // Every kept row is below first.sequence, so prepending them keeps the list in ascending
        // order.
        val projected = projectChatDeliveryStates(
            older + current.messages,
            mergedOlderReceipts,
        )

        mutableState.update { state ->
            val loadedDetail = state.conversation ?: return@update state
            state.copy(
                conversation = loadedDetail.copy(
                    memberRevision = maxOf(
                        loadedDetail.memberRevision,
                        history.sync.memberRevision,
                    ),
                    policyRevision = maxOf(
                        loadedDetail.policyRevision,
                        history.sync.policyRevision,
                    ),
                    chatSyncRevision = maxOf(
                        loadedDetail.chatSyncRevision ?: 0L,
                        history.sync.chatSyncRevision,
                    ),
                    lastSequence = maxOf(
                        loadedDetail.lastSequence ?: 0L,
                        history.sync.lastSequence,
                    ),
                    peerReceiptSegments = mergedOlderReceipts,
                ),
                messages = projected,
                hasOlderMessages = newCursor.sequence > visibilityFloor + 1L,
                loadingOlderMessages = false,
            )
        }
        return ChatOlderPageResult.Progressed
    }

    private suspend fun ensureReferencedMessage(reply: ChatReplyPreview) {
        // A hidden preview cannot be located, so the search ends as NotFound without any network
        // request.
        if (reply is ChatReplyPreview.Hidden) {
            failReferencedMessage(ChatReferencedMessageLoadState.NotFound)
            return
        }
        mutableState.update {
            it.copy(
                referencedMessageLoadState = ChatReferencedMessageLoadState.Loading,
                referencedMessageId = null,
            )
        }

        // Let an in-flight older page finish before searching.
        olderLoadJob?.takeIf(Job::isActive)?.join()
        // The message may already be loaded, or it may have arrived with the joined page.
        findLoadedMessage(reply.referencedMessageId)?.let { message ->
            revealReferencedMessage(message)
            return
        }

        // Page backwards until the referenced message is loaded.
        val referencedSequence = reply.referencedSequence
        // Records each oldest sequence seen, so that a cursor which does not move ends the search
        // instead of looping.
        val previousSequences = LinkedHashSet<Long>()
        while (true) {
            val current = mutableState.value
            if (!current.hasOlderMessages) {
                failReferencedMessage(ChatReferencedMessageLoadState.NotFound)
                return
            }
            val first = current.messages.firstOrNull()
            if (first == null) {
                failReferencedMessage(ChatReferencedMessageLoadState.NotFound)
                return
            }
            // A referenced sequence at or above the oldest loaded row would already be in the
            // list. Since it was not found there, it is missing. For example, reference 35 with
            // first row 30 gives NotFound.
            if (
                referencedSequence != null &&
                referencedSequence >= first.sequence
            ) {
                failReferencedMessage(ChatReferencedMessageLoadState.NotFound)
                return
            }
            if (first.sequence !in previousSequences) {
                previousSequences += first.sequence
            } else {
                // The cursor did not move since the last page.
                failReferencedMessage(ChatReferencedMessageLoadState.NotFound)
                return
            }

            // This calls loadOlderPage directly rather than through loadOlder, so olderLoadJob
            // does not track these pages. A concurrent page is detected by the Busy result
            // instead.
            when (loadOlderPage()) {
                ChatOlderPageResult.Progressed -> {
                    findLoadedMessage(reply.referencedMessageId)?.let { message ->
                        revealReferencedMessage(message)
                        return
                    }
                }
                // Busy and Failed both end as Failed rather than NotFound, which leaves room for
                // the user to try again.
                ChatOlderPageResult.Busy,
                ChatOlderPageResult.Failed,
                -> {
                    failReferencedMessage(ChatReferencedMessageLoadState.Failed)
                    return
                }
                ChatOlderPageResult.Exhausted -> {
                    failReferencedMessage(ChatReferencedMessageLoadState.NotFound)
                    return
                }
            }
        }
    }

    // Searches only the rows currently held in state.
    private fun findLoadedMessage(id: String): ChatMessage? =
        mutableState.value.messages.firstOrNull { it.id == id }

    private fun revealReferencedMessage(message: ChatMessage) {
        mutableState.update {
            it.copy(
                referencedMessageLoadState = ChatReferencedMessageLoadState.Idle,
                referencedMessageId = message.id,
                referencedMessageTargetRevision = it.referencedMessageTargetRevision + 1L,
            )
        }
    }

    private fun failReferencedMessage(state: ChatReferencedMessageLoadState) {
        mutableState.update {
            it.copy(
                referencedMessageLoadState = state,
                referencedMessageId = null,
            )
        }
    }

    private fun scheduleDeliveredCheckpointBackfill(
        detail: ChatConversation,
        visibleMessages: List<ChatMessage>,
    ) {
        // Stopping first bumps the generation. The value captured on the next line therefore
        // belongs to this job alone.
        stopDeliveredCheckpointBackfill()
        // Without a known epoch or lastSequence, no backfill starts, and deliveredCheckpoint keeps
        // its current value.
        val epoch = detail.resolvedVisibilityEpoch() ?: return
        val target = detail.lastSequence ?: return
        val generation = deliveredBackfillGeneration
        deliveredBackfillJob = viewModelScope.launch {
            backfillDeliveredCheckpoint(
                generation = generation,
                expectedVisibilityEpoch = epoch,
                cutoff = detail.historyStartsAfterSequence,
                targetLastSequence = target,
                visibleMessages = visibleMessages,
            )
        }
    }

    // Walks the rows in (cutoff, targetLastSequence] and advances the checkpoint only across a
    // contiguous prefix of loaded sequences. Any failure or inconsistency stops the walk.
    private suspend fun backfillDeliveredCheckpoint(
        generation: Long,
        expectedVisibilityEpoch: Long,
        cutoff: Long,
        targetLastSequence: Long,
        visibleMessages: List<ChatMessage>,
    ) {
        // Rows are keyed by sequence. A row is marked as the peer's when senderRole equals the
        // string peer.
        val persisted = visibleMessages
            .associateTo(mutableMapOf()) { message ->
                message.sequence to PersistedMessageIdentity(
                    messageId = message.id,
                    sequence = message.sequence,
                    isPeer = message.senderRole == "peer",
                )
            }
        // For example, with cutoff 10 and visible rows 11, 12, 13 and 15, the checkpoint stops at
        // 13 because 14 is missing.
        var checkpoint = persisted.advancePersistedCheckpoint(cutoff)
        if (checkpoint >= targetLastSequence) {
            publishDeliveredCheckpoint(
                generation = generation,
                expectedVisibilityEpoch = expectedVisibilityEpoch,
                checkpoint = checkpoint,
                persisted = persisted,
            )
            return
        }
        // Fetching starts right after the contiguous prefix. Continuing the example, this is
        // After(13).
        var loaded = repository.messages(
            language,
            conversationId,
            ChatHistoryWindow.After(checkpoint),
        )
        while (true) {
            when (loaded) {
                is ChatResult.Failure -> return
                is ChatResult.Success -> {
                    val value = loaded.value
                    // The page is abandoned if the epoch, the cutoff or the reported tail no
                    // longer matches what the job was started with.
                    if (
                        value.sync.visibilityEpoch != expectedVisibilityEpoch ||
                        value.sync.historyStartsAfterSequence != cutoff ||
                        value.sync.lastSequence < targetLastSequence
                    ) return
                    // Rows beyond the target are ignored. If the page holds no rows at or below
                    // the target, the walk stops.
                    val page = value.messages
                        .filter { it.sequence <= targetLastSequence }
                        .sortedBy(ChatMessage::sequence)
                    val firstSequence = page.firstOrNull()?.sequence
                        ?: return
                    // The page must continue directly after the checkpoint.
                    if (firstSequence != checkpoint + 1L) return
                    // Continuing the example: a page holding 14 and 16 fills the gap, and with 15
                    // already present the checkpoint advances to 16.
                    page.forEach {
                        persisted[it.sequence] = PersistedMessageIdentity(
                            messageId = it.id,
                            sequence = it.sequence,
                            isPeer = it.senderRole == "peer",
                        )
                    }
                    val next = persisted.advancePersistedCheckpoint(checkpoint)
                    // If the page added no contiguous row, the walk stops instead of requesting
                    // the same cursor again.
                    if (next <= checkpoint) return
                    checkpoint = next
                    if (checkpoint >= targetLastSequence) {
                        publishDeliveredCheckpoint(
                            generation = generation,
                            expectedVisibilityEpoch = expectedVisibilityEpoch,
                            checkpoint = checkpoint,
                            persisted = persisted,
                        )
                        return
                    }
                    loaded = repository.messages(
                        language,
                        conversationId,
                        ChatHistoryWindow.After(checkpoint),
                    )
                }
            }
        }
    }

    // Counts up from initial while each next sequence is present. It returns initial itself when
    // initial + 1 is missing.
    private fun Map<Long, PersistedMessageIdentity>.advancePersistedCheckpoint(
        initial: Long,
    ): Long {
        var checkpoint = initial
        while (containsKey(checkpoint + 1L)) {
            checkpoint += 1L
        }
        return checkpoint
    }

    private fun publishDeliveredCheckpoint(
        generation: Long,
        expectedVisibilityEpoch: Long,
        checkpoint: Long,
        persisted: Map<Long, PersistedMessageIdentity>,
    ) {
        // A job from an older generation, or one whose epoch no longer matches the loaded
        // conversation, publishes nothing.
        if (generation != deliveredBackfillGeneration) return
        val current = mutableState.value.conversation ?: return
        if (current.resolvedVisibilityEpoch() != expectedVisibilityEpoch) return
        // The highest peer message at or below the checkpoint.
        val covered = persisted.values
            .filter { it.isPeer && it.sequence <= checkpoint }
            .maxByOrNull(PersistedMessageIdentity::sequence)
        // When no peer row lies at or below the checkpoint, the published checkpoint is null.
        mutableState.update {
            it.copy(
                deliveredCheckpoint = covered?.let { identity ->
                    ChatDeliveredCheckpoint(
                        conversationId = conversationId,
                        visibilityEpoch = expectedVisibilityEpoch,
                        peerMessageId = identity.messageId,
                        peerSequence = identity.sequence,
                    )
                },
            )
        }
    }

    private fun stopDeliveredCheckpointBackfill() {
        // Bumped before the job is cancelled, so even a job that has already finished its walk
        // cannot publish.
        deliveredBackfillGeneration += 1L
        deliveredBackfillJob?.cancel()
        deliveredBackfillJob = null
    }

    private suspend fun executeSend(command: ChatMessageCommand) {
        // Runs inside the coroutine of send or retryPending, so sending stays true until this call
        // finishes.
        when (val result = repository.send(language, conversationId, command)) {
            is ChatResult.Failure -> {
                // A negative retry delay is clamped to 0. A null delay leaves no retry deadline,
                // so retryPending is not held back by time.
                val retryDelay = result.retryAfterMs?.coerceAtLeast(0L)
                mutableState.update { state ->
                    state.copy(
                        draftError = validateChatDraft(command.text),
                        sending = false,
                        errorMessage = result.message,
                        pending = state.pending?.copy(
                            state = if (result.isRetryable) {
                                ChatPendingState.WaitingToRetry
                            } else {
                                ChatPendingState.FailedPermanently
                            },
                            retryAfterMs = retryDelay,
                            retryAvailableAtEpochMillis = retryDelay
                                ?.let { retryAvailableAt(currentTimeMillis(), it) },
                        ),
                    )
                }
            }
            is ChatResult.Success -> {
                // Cleared only on success. The returned message is merged into the list at once,
                // so it appears before the reload finishes.
                pendingCommand = null
                mutableState.update { state ->
                    state.copy(
                        messages = mergeChatMessages(
                            state.messages,
                            listOf(result.value.message),
                        ),
                        draftError = null,
                        sending = false,
                        errorMessage = null,
                        pending = null,
                        pendingText = null,
                        replyTo = null,
                        localMutationRevision = state.localMutationRevision + 1L,
                    )
                }
                // Called directly rather than through refresh, so refreshJob is not cancelled. The
                // generation bump still makes any running reload drop its result.
                refreshAuthoritative()
            }
        }
    }

    private suspend fun reconcileThreadPolicy(
        command: PolicyCommand,
        result: ChatResult<ChatPolicyResult>,
    ) {
        // A successful mutation means its key has served its purpose.
        if (result is ChatResult.Success) policyCommand = null
        when (val refreshed = repository.conversation(language, conversationId)) {
            is ChatResult.Success -> {
                val detail = refreshed.value
                // The command counts as satisfied when the refetched canUnblock equals the
                // requested blocked state. For example, a block request (true) is satisfied once
                // canUnblock is true.
                val satisfied = detail.permissions.canUnblock == command.desiredBlocked
                // A moved policy revision also discards the command, because its expected revision
                // no longer applies.
                if (satisfied || detail.policyRevision != command.expectedPolicyRevision) {
                    policyCommand = null
                }
                mutableState.update {
                    it.copy(
                        conversation = detail,
                        // Bumped when the mutation succeeded or the desired state is in effect.
                        localMutationRevision = if (result is ChatResult.Success || satisfied) {
                            it.localMutationRevision + 1L
                        } else {
                            it.localMutationRevision
                        },
                        errorMessage = (result as? ChatResult.Failure)
                            ?.message
                            ?.takeUnless { satisfied },
                    )
                }
            }
            is ChatResult.Failure -> {
                // If the refetch fails, the outcome is reported from the mutation result alone.
                // The conversation is left unchanged, and a failed command keeps its key for the
                // next tap.
                if (result is ChatResult.Success) {
                    mutableState.update {
                        it.copy(localMutationRevision = it.localMutationRevision + 1L)
                    }
                } else if (result is ChatResult.Failure) {
                    mutableState.update { it.copy(errorMessage = result.message) }
                }
            }
        }
    }

    private fun applyReceiptUpdate(hint: ChatRealtimeHint.ReceiptUpdated) {
        // Only a loaded conversation whose id matches the hint is updated.
        val current = mutableState.value.conversation ?: return
        if (hint.metadata.conversationId != conversationId) return
        val currentVisibility = current.resolvedVisibilityEpoch()
        val hintVisibility = hint.sync.viewerVisibility.visibilityEpoch
        // Receipts from another visibility epoch are ignored.
        if (currentVisibility == null || currentVisibility != hintVisibility) return
        // Segments are merged, not replaced. Revisions take the larger value, and the rows are
        // reprojected against the merged segments.
        mutableState.update { state ->
            val loadedDetail = state.conversation ?: return@update state
            val receipts = mergeChatReceiptSegments(
                loadedDetail.peerReceiptSegments,
                hint.peerReceiptSegments,
            )
            state.copy(
                conversation = loadedDetail.copy(
                    memberRevision = maxOf(loadedDetail.memberRevision, hint.sync.memberRevision),
                    policyRevision = maxOf(loadedDetail.policyRevision, hint.sync.policyRevision),
                    chatSyncRevision = maxOf(
                        loadedDetail.chatSyncRevision ?: 0L,
                        hint.metadata.chatSyncRevision,
                    ),
                    lastSequence = maxOf(loadedDetail.lastSequence ?: 0L, hint.sync.lastSequence),
                    peerReceiptSegments = receipts,
                ),
                messages = projectChatDeliveryStates(state.messages, receipts),
            )
        }
    }

    private fun applyMessageCreated(hint: ChatRealtimeHint.MessageCreated) {
        val current = mutableState.value
        val detail = current.conversation
        val message = hint.message
        val viewerVisibility = detail?.viewerVisibility
        // The same id at the same sequence counts as a repeat of a row that is already loaded.
        val alreadyLoaded = current.messages.any {
            it.id == message.id && it.sequence == message.sequence
        }
        // The same sequence under a different id conflicts with a loaded row and forces a reload.
        val hasConflictingSequence = current.messages.any {
            it.sequence == message.sequence && it.id != message.id
        }
        // Long.MIN_VALUE stands only where the detail is missing or no rows are loaded. A missing
        // detail already rules out appending inline.
        val authority = detail?.authoritativeLastSequence() ?: Long.MIN_VALUE
        val loadedAuthority = current.messages.maxOfOrNull(ChatMessage::sequence)
            ?: Long.MIN_VALUE
        val highestSequence = maxOf(authority, loadedAuthority)
        // For example, if the highest known sequence is 41, message 42 is appended inline. Message
        // 44 leaves a gap and forces a full reload.
        val contiguousAppend = message.sequence == highestSequence + 1L
        // Appending inline also requires the same viewerVisibility as the loaded detail and a hint
        // whose lastSequence equals the message's sequence.
        val canAppendInline = detail != null &&
            hint.metadata.conversationId == conversationId &&
            message.conversationId == conversationId &&
            viewerVisibility == hint.sync.viewerVisibility &&
            hint.sync.lastSequence == message.sequence &&
            !hasConflictingSequence &&
            (alreadyLoaded || contiguousAppend)

        if (!canAppendInline) {
            // Any hint that cannot be placed safely falls back to a full reload.
            refresh()
            return
        }

        val mergedReceipts = mergeChatReceiptSegments(
            detail.peerReceiptSegments,
            hint.peerReceiptSegments,
        )
        val mergedMessages = mergeChatMessages(current.messages, listOf(message))
        val projectedMessages = projectChatDeliveryStates(mergedMessages, mergedReceipts)
        // A changed policy revision, or a viewer that is not Active, calls for a detail refetch
        // once the message has been applied.
        val requiresPolicyRefresh =
            hint.sync.policyRevision != detail.policyRevision ||
                detail.viewerState != ChatViewerState.Active
        mutableState.update { state ->
            state.copy(
                conversation = detail.copy(
                    memberRevision = maxOf(
                        detail.memberRevision,
                        hint.sync.memberRevision,
                    ),
                    policyRevision = maxOf(
                        detail.policyRevision,
                        hint.sync.policyRevision,
                    ),
                    lastMessage = message.toLastMessage(),
                    unreadCount = detail.unreadCount + if (!alreadyLoaded && !message.isMine) {
                        1
                    } else {
                        0
                    },
                    historyStartsAfterSequence =
                        hint.sync.viewerVisibility.historyStartsAfterSequence,
                    lastActivityAt = message.createdAt,
                    chatSyncRevision = maxOf(
                        detail.chatSyncRevision ?: 0L,
                        hint.metadata.chatSyncRevision,
                    ),
                    lastSequence = hint.sync.lastSequence,
                    visibilityEpoch = hint.sync.viewerVisibility.visibilityEpoch,
                    viewerVisibility = hint.sync.viewerVisibility,
                    peerReceiptSegments = mergedReceipts,
                ),
                messages = projectedMessages,
                deliveredCheckpoint = if (!message.isMine) {
                    ChatDeliveredCheckpoint(
                        conversationId = conversationId,
                        visibilityEpoch = hint.sync.viewerVisibility.visibilityEpoch,
                        peerMessageId = message.id,
                        peerSequence = message.sequence,
                    )
                } else {
                    state.deliveredCheckpoint
                },
                errorMessage = null,
            )
        }
        // Runs after the state update, so the refetched detail is compared against the rows that
        // include this message.
        if (requiresPolicyRefresh) refreshDetail()
    }
}
