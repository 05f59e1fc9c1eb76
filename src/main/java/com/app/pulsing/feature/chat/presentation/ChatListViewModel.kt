/*
 * Drives the chat list screen by holding one UI state flow and filling it with either a flat
 * conversation list or a grouped goal list, plus paged child conversations per goal. Each surface
 * load captures requestGeneration, and a response is dropped once that counter has moved on, so
 * newer queries, surface switches and refreshes supersede older loads. Two stale flags record
 * whether each surface's cached list still matches the current query, and appends are refused
 * until a full load clears them. Hide, block and unblock send commands whose idempotency keys
 * persist across retries, then check the repository's initiation record to patch rows or reload.
 * Realtime hints either patch state in place or start a silent reload.
 */
package com.app.pulsing.feature.chat.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.chat.domain.model.ChatConversation
import com.app.pulsing.feature.chat.domain.model.ChatGoal
import com.app.pulsing.feature.chat.domain.model.ChatPage
import com.app.pulsing.feature.chat.domain.model.ChatPolicyResult
import com.app.pulsing.feature.chat.domain.model.ChatSummary
import com.app.pulsing.feature.chat.domain.realtime.ChatRealtimeHint
import com.app.pulsing.feature.chat.domain.repository.ChatRepository
import com.app.pulsing.feature.chat.domain.repository.ChatResult
import java.time.Instant
import java.util.UUID
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ChatListViewModel(
    private val language: AppLanguage,
    private val repository: ChatRepository,
) : ViewModel() {
    /**
     * Every write goes through update with a copy lambda, so coroutines that finish out of order
     * each apply their change to the latest state rather than to a snapshot they read earlier.
     */
    private val mutableState = MutableStateFlow(ChatListUiState())
    val state: StateFlow<ChatListUiState> = mutableState.asStateFlow()
    /**
     * The pending debounced search load. The next keystroke cancels it, and so does
     * scheduleSurfaceRefresh.
     */
    private var queryJob: Job? = null
    private var refreshJob: Job? = null
    /**
     * init already loads once, so this flag turns the first onVisible into a no-op and makes only
     * later visits reconcile.
     */
    private var hasBeenVisible = false
    /**
     * Counter for surface loads. Example: a refresh bumps it to 5 and loadRoot claims 6; if the
     * user switches surface before the response arrives, the counter becomes 7 and the page tagged
     * 6 is discarded.
     */
    private var requestGeneration = 0L
    /**
     * Both flags start true, so loadMore refuses to append until the first successful full load of
     * that surface.
     */
    private var conversationCacheStale = true
    private var goalCacheStale = true

    /**
     * Pending hide commands keyed by conversation id, kept after a failure so a retry can reuse
     * the same idempotency key.
     */
    private val refreshCommands = mutableMapOf<String, VisibilityCommand>()
    /**
     * Pending block or unblock commands keyed by peer user id, reused only for the same policy
     * revision and the same direction.
     */
    private val policyCommands = mutableMapOf<String, PolicyCommand>()
    /**
     * Per-goal counter, separate from requestGeneration, so that when two child loads run for the
     * same goal only the newest one writes its result or clears its spinner.
     */
    private val goalRequestGenerations = mutableMapOf<String, Long>()

    init {
        refresh()
    }

    fun query(value: String) {
        // A new query invalidates both cached lists, so switching surface afterwards reloads
        // instead of showing results for the old text.
        invalidateListCaches()
        // The bump voids any in-flight load straight away, before the debounce delay has passed.
        requestGeneration += 1
        mutableState.update { it.copy(query = value, loadingGoalIds = emptySet(), errorMessage = null) }
        // Cancelling the previous job means only the last keystroke inside the delay window
        // reaches loadRoot.
        queryJob?.cancel()
        // Debounce typing before hitting the repository.
        queryJob = viewModelScope.launch {
            delay(300)
            loadRoot()
        }
    }

    /**
     * Switching surface reuses the target surface's cached list only when its stale flag is clear
     * and it was loaded for the same trimmed query. Example: conversations loaded for "run" and
     * goals last loaded for "" means the goals surface reloads.
     */
    fun grouped(value: Boolean) {
        if (mutableState.value.grouped == value) return
        val current = mutableState.value
        val cacheStale = if (value) goalCacheStale else conversationCacheStale
        val cachedQuery = if (value) current.goalQuery else current.conversationQuery
        val shouldRefresh = cacheStale || cachedQuery != cacheKey(current.query)
        // The generation is bumped even when no reload follows, so a load still running for the
        // previous surface cannot write into the newly selected one.
        requestGeneration += 1
        refreshJob?.cancel()
        mutableState.update { it.selectSurface(value, shouldRefresh) }
        if (shouldRefresh) scheduleSurfaceRefresh(showLoading = true)
    }

    /**
     * refresh and the parameterless reconcile both drop both caches and reload the current
     * surface; they differ only in whether the loading indicator is shown.
     */
    fun refresh() {
        invalidateListCaches()
        scheduleSurfaceRefresh(showLoading = true)
    }

    fun reconcile() {
        invalidateListCaches()
        scheduleSurfaceRefresh(showLoading = false)
    }

    /**
     * Receipt and badge hints are applied locally without a network call. Every other hint kind
     * falls back to a silent full reload.
     */
    fun reconcile(hint: ChatRealtimeHint) {
        when (hint) {
            is ChatRealtimeHint.ReceiptUpdated -> applyReceiptUpdate(hint)
            is ChatRealtimeHint.BadgeUpdated -> applyBadgeUpdate(hint)
            else -> reconcile()
        }
    }

    fun onVisible() {
        if (!hasBeenVisible) {
            hasBeenVisible = true
            return
        }
        reconcile()
    }

    /**
     * Expanding a goal fetches its children only if it has no entry in goalConversations. A
     * previously loaded list is shown again as is, and a goal whose load failed has no entry, so
     * expanding it again retries.
     */
    fun openGoal(sourcePulseId: String) {
        val current = mutableState.value
        if (sourcePulseId in current.expandedGoalIds) {
            mutableState.update { it.copy(expandedGoalIds = it.expandedGoalIds - sourcePulseId) }
        } else {
            mutableState.update { it.copy(expandedGoalIds = it.expandedGoalIds + sourcePulseId) }
            if (sourcePulseId !in current.goalConversations) {
                viewModelScope.launch { loadGoalChildren(sourcePulseId, append = false) }
            }
        }
    }

    fun loadMore() {
        // Appending is refused while the current surface is stale, because its cursor may belong
        // to an outdated list, and also while a visible full load is running.
        if (currentSurfaceCacheStale() || mutableState.value.loading) return
        viewModelScope.launch { loadRoot(append = true) }
    }

    fun loadMoreGoalChildren(sourcePulseId: String) {
        // This checks goalCacheStale whatever surface is shown, because child pages only make
        // sense on top of a fresh goal list.
        if (goalCacheStale || mutableState.value.loading) return
        // A goal without a next cursor has no further page.
        if (mutableState.value.goalConversationNextCursors[sourcePulseId] == null) return
        viewModelScope.launch { loadGoalChildren(sourcePulseId, append = true) }
    }

    fun hide(conversation: ChatConversation) {
        viewModelScope.launch { executeHide(conversation) }
    }

    fun block(conversation: ChatConversation) {
        // The pending set turns repeated taps for the same peer into no-ops until
        // executePolicyChange clears the entry in its finally block.
        if (conversation.peer.userId in mutableState.value.pendingPolicyUserIds) return
        mutableState.update { it.copy(pendingPolicyUserIds = it.pendingPolicyUserIds + conversation.peer.userId) }
        viewModelScope.launch { executePolicyChange(conversation) }
    }

    private suspend fun loadRoot(append: Boolean = false, showLoading: Boolean = true) {
        // A full load bumps the generation itself, so any load started after it, including another
        // loadRoot, invalidates this one. An append keeps the current generation.
        val generation = if (append) requestGeneration else requestGeneration + 1
        requestGeneration = generation
        val current = mutableState.value
        // Only visible full loads ask for row entrance animation. Appends and silent reconciles
        // pass false.
        val animateInsertedRows = !append && showLoading
        val cacheQuery = cacheKey(current.query)
        // A blank trimmed query is sent to the repository as null.
        val query = cacheQuery.takeIf(String::isNotBlank)
        val currentQuery = if (current.grouped) current.goalQuery else current.conversationQuery
        // A cursor is only valid for the query it was loaded with, so an append is skipped when
        // the cached list belongs to other text.
        if (append && currentQuery != cacheQuery) return
        val cursor = if (append) {
            if (current.grouped) current.goalNextCursor else current.conversationNextCursor
        } else {
            null
        }
        // A null next cursor marks the last page, so there is nothing to append.
        if (append && cursor == null) return
        // An append sets loading to false, so it never shows the full-screen indicator.
        mutableState.update { it.copy(loading = showLoading && !append, errorMessage = null) }
        // A failed summary request is tolerated: the null result keeps the summary already in
        // state.
        val summary = (repository.summary(language) as? ChatResult.Success)?.value
        // A newer request started while the summary was loading.
        if (generation != requestGeneration) return
        // current was read before the suspension, but the generation check above ensures no
        // surface switch happened since, because grouped bumps the counter.
        if (current.grouped) {
            applyGoalPage(
                generation = generation,
                result = repository.goals(language, query, cursor),
                append = append,
                summary = summary,
                cacheQuery = cacheQuery,
                animateInsertedRows = animateInsertedRows,
            )
        } else {
            applyConversationPage(
                generation = generation,
                result = repository.conversations(language, query, cursor),
                append = append,
                summary = summary,
                cacheQuery = cacheQuery,
                animateInsertedRows = animateInsertedRows,
            )
        }
    }

    private fun applyGoalPage(
        generation: Long,
        result: ChatResult<ChatPage<ChatGoal>>,
        append: Boolean,
        summary: ChatSummary?,
        cacheQuery: String,
        animateInsertedRows: Boolean,
    ) {
        // The repository call suspends, so the generation is checked again after the response
        // arrives.
        if (generation != requestGeneration) return
        when (result) {
            is ChatResult.Success -> {
                val page = result.value
                // A full load for different trimmed text than the cached goal list discards child
                // pages, child cursors, expansions and per-goal spinners, all tied to the old
                // query. Example: goalQuery "" with cacheQuery "yoga" clears them.
                val querySwitch = !append && mutableState.value.goalQuery != cacheQuery
                mutableState.update { state ->
                    state.copy(
                        loading = false,
                        summary = summary ?: state.summary,
                        goals = if (append) (state.goals + page.items).distinctBy { it.sourcePulseId } else page.items,
                        goalConversations = if (querySwitch) emptyMap() else state.goalConversations,
                        goalQuery = cacheQuery,
                        displayReferenceAt = Instant.now().toString(),
                        goalNextCursor = page.nextCursor,
                        goalConversationNextCursors =
                            if (querySwitch) emptyMap() else state.goalConversationNextCursors,
                        expandedGoalIds = if (querySwitch) emptySet() else state.expandedGoalIds,
                        loadingGoalIds = if (querySwitch) emptySet() else state.loadingGoalIds,
                        rowEntranceRevision = state.rowEntranceRevision.nextIf(animateInsertedRows),
                    )
                }
                // Only a full load clears the stale flag and reloads the children of expanded
                // goals so they match the new page. A failure leaves the flag set, so loadMore
                // stays blocked.
                if (!append) {
                    goalCacheStale = false
                    refreshExpandedGoalChildren(generation, cacheQuery)
                }
            }
            is ChatResult.Failure ->
                mutableState.update { it.copy(loading = false, errorMessage = result.message) }
        }
    }

    private fun applyConversationPage(
        generation: Long,
        result: ChatResult<ChatPage<ChatConversation>>,
        append: Boolean,
        summary: ChatSummary?,
        cacheQuery: String,
        animateInsertedRows: Boolean,
    ) {
        // Same post-suspension generation check as for goal pages.
        if (generation != requestGeneration) return
        when (result) {
            is ChatResult.Success -> {
                val page = result.value
                mutableState.update { state ->
                    state.copy(
                        loading = false,
                        summary = summary ?: state.summary,
                        conversations = if (append) {
                            (state.conversations + page.items).distinctBy { it.id }
                        } else {
                            page.items
                        },
                        conversationQuery = cacheQuery,
                        displayReferenceAt = Instant.now().toString(),
                        conversationNextCursor = page.nextCursor,
                        rowEntranceRevision = state.rowEntranceRevision.nextIf(animateInsertedRows),
                    )
                }
                // Only a successful full load marks the conversation list fresh. Appends never
                // change the flag.
                if (!append) conversationCacheStale = false
            }
            is ChatResult.Failure ->
                mutableState.update { it.copy(loading = false, errorMessage = result.message) }
        }
    }

    /**
     * Runs only if the load that called it is still current, the goals surface is still shown and
     * the query is unchanged.
     */
    private fun refreshExpandedGoalChildren(generation: Long, cacheQuery: String) {
        val current = mutableState.value
        if (generation != requestGeneration || !current.grouped || current.goalQuery != cacheQuery) return
        val visibleGoalIds = current.goals.map { it.sourcePulseId }.toSet()
        // Expanded ids missing from the new page are skipped but stay in expandedGoalIds.
        val expandedIds = current.expandedGoalIds.filter { it in visibleGoalIds }
        expandedIds.forEach { sourcePulseId ->
            viewModelScope.launch { loadGoalChildren(sourcePulseId, append = false) }
        }
    }

    private suspend fun loadGoalChildren(sourcePulseId: String, append: Boolean) {
        // Example: two taps for the same goal claim revisions 1 and 2; the response for revision 1
        // is treated as stale.
        val requestRevision = (goalRequestGenerations[sourcePulseId] ?: 0L) + 1L
        goalRequestGenerations[sourcePulseId] = requestRevision
        val surfaceGeneration = requestGeneration
        val current = mutableState.value
        val queryKey = cacheKey(current.query)
        // Child loads require the goals surface to be loaded for the current trimmed query.
        // Otherwise the call returns before showing a spinner.
        if (!current.grouped || current.goalQuery != queryKey) return
        val query = queryKey.takeIf(String::isNotBlank)
        // A full child load starts from the first page, and an append continues from the stored
        // cursor.
        val cursor = if (append) current.goalConversationNextCursors[sourcePulseId] else null
        mutableState.update { it.copy(loadingGoalIds = it.loadingGoalIds + sourcePulseId, errorMessage = null) }
        val result = repository.goalConversations(language, sourcePulseId, query, cursor)
        // Drop the response if a newer request for this goal or a surface/query change superseded it.
        val staleGoal = goalRequestGenerations[sourcePulseId] != requestRevision
        val stale = staleGoal || surfaceGeneration != requestGeneration || mutableState.value.let {
            !it.grouped || cacheKey(it.query) != queryKey || it.goalQuery != queryKey
        }
        if (stale) {
            // The spinner is cleared only if this request is still the newest for the goal, since
            // a newer request owns it. The check is repeated inside the update lambda so it is
            // judged against the latest counter.
            if (goalRequestGenerations[sourcePulseId] == requestRevision) {
                mutableState.update { state ->
                    if (goalRequestGenerations[sourcePulseId] == requestRevision) {
                        state.copy(loadingGoalIds = state.loadingGoalIds - sourcePulseId)
                    } else {
                        state
                    }
                }
            }
            return
        }
        // A failed full child load leaves no entry in goalConversations, which lets openGoal retry
        // later.
        when (result) {
            is ChatResult.Success -> {
                mutableState.update { state ->
                    val existing = state.goalConversations[sourcePulseId].orEmpty()
                    state.copy(
                        goalConversations = state.goalConversations + (
                            sourcePulseId to if (append) {
                                (existing + result.value.items).distinctBy { it.id }
                            } else {
                                result.value.items
                            }
                            ),
                        goalConversationNextCursors = state.goalConversationNextCursors +
                            (sourcePulseId to result.value.nextCursor),
                        loadingGoalIds = state.loadingGoalIds - sourcePulseId,
                    )
                }
            }
            is ChatResult.Failure ->
                mutableState.update {
                    it.copy(loadingGoalIds = it.loadingGoalIds - sourcePulseId, errorMessage = result.message)
                }
        }
    }

    private suspend fun executeHide(conversation: ChatConversation) {
        // Reuse the pending command so retries keep the same idempotency key.
        val command = refreshCommands[conversation.id]
            ?.takeIf { it.expectedMemberRevision == conversation.memberRevision }
            ?: VisibilityCommand(conversation.memberRevision, UUID.randomUUID().toString()).also {
                refreshCommands[conversation.id] = it
            }
        when (val result = repository.hide(language, conversation.id, command.expectedMemberRevision, command.idempotencyKey)) {
            is ChatResult.Success -> {
                // After a success the command is discarded, localMutationRevision is bumped, and
                // the current surface reloads from scratch.
                refreshCommands.remove(conversation.id)
                mutableState.update { it.copy(localMutationRevision = it.localMutationRevision + 1) }
                invalidateListCaches()
                refreshCurrentSurface()
            }
            is ChatResult.Failure -> reconcileHide(conversation, command, result)
        }
    }

    /**
     * A failed hide is checked against the match's initiation. If that record shows this
     * conversation already hidden, the hide counts as done. If it reports a revision other than
     * the expected one, the command is dropped so the next attempt mints a new key; a null or
     * equal revision keeps it for a same-key retry.
     */
    private suspend fun reconcileHide(
        conversation: ChatConversation,
        command: VisibilityCommand,
        failure: ChatResult.Failure,
    ) {
        when (val result = repository.initiation(language, conversation.context.matchId)) {
            is ChatResult.Success -> {
                val initiation = result.value
                if (initiation.conversationId == conversation.id && initiation.isHidden) {
                    refreshCommands.remove(conversation.id)
                    mutableState.update { it.copy(localMutationRevision = it.localMutationRevision + 1) }
                } else {
                    val confirmedRevision = initiation.memberRevision
                    // Example: expected revision 4 and confirmed 5 drops the command, while a
                    // confirmed null or 4 keeps it.
                    if (confirmedRevision != null && confirmedRevision != command.expectedMemberRevision) {
                        refreshCommands.remove(conversation.id)
                        mutableState.update { it.copy(errorMessage = failure.message) }
                    } else {
                        mutableState.update { it.copy(errorMessage = failure.message) }
                    }
                }
            }
            is ChatResult.Failure -> mutableState.update { it.copy(errorMessage = failure.message) }
        }
        // Every path reloads the list, including a failed initiation lookup.
        invalidateListCaches()
        refreshCurrentSurface()
    }

    private suspend fun executePolicyChange(conversation: ChatConversation) {
        try {
            // canUnblock being true means the peer is currently blocked, so the action is an
            // unblock; otherwise it is a block.
            val unblock = conversation.permissions.canUnblock
            val desiredBlocked = !unblock
            val command = policyCommands[conversation.peer.userId]
                ?.takeIf {
                    it.expectedPolicyRevision == conversation.policyRevision &&
                        it.desiredBlocked == desiredBlocked
                }
                ?: PolicyCommand(
                    expectedPolicyRevision = conversation.policyRevision,
                    desiredBlocked = desiredBlocked,
                    idempotencyKey = UUID.randomUUID().toString(),
                ).also {
                    policyCommands[conversation.peer.userId] = it
                }
            when (
                val result = if (desiredBlocked) {
                    repository.block(
                        language = language,
                        peerUserId = conversation.peer.userId,
                        expectedPolicyRevision = command.expectedPolicyRevision,
                        idempotencyKey = command.idempotencyKey,
                    )
                } else {
                    repository.unblock(
                        language = language,
                        peerUserId = conversation.peer.userId,
                        expectedPolicyRevision = command.expectedPolicyRevision,
                        idempotencyKey = command.idempotencyKey,
                    )
                }
            ) {
                is ChatResult.Success -> {
                    policyCommands.remove(conversation.peer.userId)
                    reconcileListPolicySuccess(conversation, command, result.value)
                    mutableState.update { it.copy(localMutationRevision = it.localMutationRevision + 1) }
                }
                is ChatResult.Failure -> reconcileListPolicy(conversation, command, result)
            }
        } finally {
            mutableState.update {
                it.copy(pendingPolicyUserIds = it.pendingPolicyUserIds - conversation.peer.userId)
            }
        }
    }

    /**
     * After a successful call the initiation record is consulted. The server agrees when
     * canUnblock equals desiredBlocked, for example blocked giving canUnblock true, and then its
     * permissions are applied, with its revision falling back to the call's. Otherwise, or if the
     * lookup fails, the call's own result is applied.
     */
    private suspend fun reconcileListPolicySuccess(
        conversation: ChatConversation,
        command: PolicyCommand,
        policyResult: ChatPolicyResult,
    ) {
        when (val authority = repository.initiation(language, conversation.context.matchId)) {
            is ChatResult.Success -> {
                if (authority.value.permissions.canUnblock == command.desiredBlocked) {
                    applyListPolicyAuthority(
                        conversation.peer.userId,
                        authority.value.policyRevision ?: policyResult.policyRevision,
                        authority.value.permissions.canBlock,
                        authority.value.permissions.canUnblock,
                    )
                } else {
                    applyListPolicyResult(conversation, policyResult)
                }
            }
            is ChatResult.Failure -> applyListPolicyResult(conversation, policyResult)
        }
    }

    /**
     * After a failed call the server's permissions are always written to the rows. The failure
     * counts as resolved when the server already shows the desired state; otherwise the command is
     * kept for a same-key retry unless the server reports a different non-null revision.
     */
    private suspend fun reconcileListPolicy(
        conversation: ChatConversation,
        command: PolicyCommand,
        failure: ChatResult.Failure,
    ) {
        when (val result = repository.initiation(language, conversation.context.matchId)) {
            is ChatResult.Success -> {
                val initiation = result.value
                val reconciled =
                    initiation.permissions.canUnblock == command.desiredBlocked
                applyListPolicyAuthority(
                    peerUserId = conversation.peer.userId,
                    policyRevision = initiation.policyRevision ?: conversation.policyRevision,
                    canBlock = initiation.permissions.canBlock,
                    canUnblock = initiation.permissions.canUnblock,
                )
                if (!reconciled) {
                    if (
                        initiation.policyRevision != null &&
                        initiation.policyRevision != command.expectedPolicyRevision
                    ) {
                        policyCommands.remove(conversation.peer.userId)
                    }
                    mutableState.update { it.copy(errorMessage = failure.message) }
                } else {
                    policyCommands.remove(conversation.peer.userId)
                    mutableState.update { it.copy(localMutationRevision = it.localMutationRevision + 1) }
                }
            }
            is ChatResult.Failure -> mutableState.update { it.copy(errorMessage = failure.message) }
        }
    }

    /**
     * Block permission is derived locally: allowed only when the peer is not blocked and has a
     * live presentation.
     */
    private fun applyListPolicyResult(conversation: ChatConversation, result: ChatPolicyResult) {
        applyListPolicyAuthority(
            peerUserId = conversation.peer.userId,
            policyRevision = result.policyRevision,
            canBlock = !result.blockedByMe && conversation.peer.hasLivePresentation,
            canUnblock = result.blockedByMe,
        )
    }

    /**
     * Every row with this peer is patched, both in the flat list and in each goal's child list,
     * because one peer can appear in several conversations.
     */
    private fun applyListPolicyAuthority(
        peerUserId: String,
        policyRevision: Long,
        canBlock: Boolean,
        canUnblock: Boolean,
    ) {
        mutableState.update { current ->
            current.copy(
                conversations = current.conversations.updatePeerPolicy(
                    peerUserId, policyRevision, canBlock, canUnblock,
                ),
                goalConversations = current.goalConversations.mapValues { (_, conversations) ->
                    conversations.updatePeerPolicy(peerUserId, policyRevision, canBlock, canUnblock)
                },
            )
        }
    }

    private fun List<ChatConversation>.updatePeerPolicy(
        peerUserId: String,
        policyRevision: Long,
        canBlock: Boolean,
        canUnblock: Boolean,
    ): List<ChatConversation> = map { existing ->
        if (existing.peer.userId != peerUserId) {
            existing
        } else {
            existing.copy(
                policyRevision = policyRevision,
                permissions = existing.permissions.copy(canBlock = canBlock, canUnblock = canUnblock),
            )
        }
    }

    private suspend fun refreshCurrentSurface(showLoading: Boolean = true) {
        loadRoot(showLoading = showLoading)
    }

    private fun scheduleSurfaceRefresh(showLoading: Boolean) {
        // Cancels a pending debounced search and the previous refresh, and bumps the generation so
        // in-flight loads are dropped. loadRoot then claims the next value for itself.
        queryJob?.cancel()
        requestGeneration += 1
        refreshJob?.cancel()
        refreshJob = viewModelScope.launch { refreshCurrentSurface(showLoading) }
    }

    private fun invalidateListCaches() {
        conversationCacheStale = true
        goalCacheStale = true
    }

    private fun currentSurfaceCacheStale(): Boolean =
        if (mutableState.value.grouped) goalCacheStale else conversationCacheStale

    /**
     * Trimming lets "run " and "run" share a cache entry and count as the same query.
     */
    private fun cacheKey(query: String): String = query.trim()

    private fun applyBadgeUpdate(hint: ChatRealtimeHint.BadgeUpdated) {
        // A hint is dropped if either revision is lower than the one shown. Equal revisions are
        // applied. Example: shown summaryRevision 7 ignores a hint at 6 but accepts one at 7 whose
        // chatSyncRevision is not lower.
        mutableState.update { current ->
            val summary = current.summary
            // Ignore hints older than the summary already shown.
            if (
                hint.summaryRevision < summary.summaryRevision ||
                hint.metadata.chatSyncRevision < summary.chatSyncRevision
            ) {
                current
            } else {
                current.copy(
                    summary = summary.copy(
                        unreadMessages = hint.unreadMessages,
                        unreadConversations = hint.unreadConversations,
                        summaryRevision = hint.summaryRevision,
                        chatSyncRevision = hint.metadata.chatSyncRevision,
                        generatedAt = hint.metadata.occurredAt,
                        hasUnread = hint.hasUnread,
                    ),
                )
            }
        }
    }

    private fun applyReceiptUpdate(hint: ChatRealtimeHint.ReceiptUpdated) {
        // Each row in both lists goes through applyReceiptUpdate with the hint. Which rows
        // actually change is decided there.
        mutableState.update { current ->
            current.copy(
                conversations = current.conversations.map { conversation ->
                    conversation.applyReceiptUpdate(hint)
                },
                goalConversations = current.goalConversations.mapValues { (_, conversations) ->
                    conversations.map { conversation -> conversation.applyReceiptUpdate(hint) }
                },
            )
        }
    }
}
