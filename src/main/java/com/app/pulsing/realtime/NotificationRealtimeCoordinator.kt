package com.app.pulsing.realtime

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.network.ApiResult
import com.app.pulsing.core.network.AuthFailureEvent
import com.app.pulsing.core.network.AuthFailureEventSink
import com.app.pulsing.core.network.AuthSession
import com.app.pulsing.core.network.AuthSessionStore
import com.app.pulsing.core.network.AuthenticatedSessionProvider
import com.app.pulsing.feature.chat.data.ChatRealtimePayloadDecoder
import com.app.pulsing.feature.chat.domain.model.ChatAppIconBadge
import com.app.pulsing.feature.chat.domain.model.ChatSummary
import com.app.pulsing.feature.chat.domain.realtime.ChatRealtimeHint
import com.app.pulsing.feature.chat.domain.realtime.ChatRealtimeTransport
import com.app.pulsing.feature.chat.domain.realtime.ChatReconciliationReason
import com.app.pulsing.feature.chat.domain.repository.ChatReceiptKind
import com.app.pulsing.feature.chat.domain.repository.ChatRepository
import com.app.pulsing.feature.chat.domain.repository.ChatResult
import com.app.pulsing.feature.notifications.domain.model.NotificationRealtimeTransport
import com.app.pulsing.feature.notifications.domain.repository.NotificationBadgeFailureKind
import com.app.pulsing.feature.notifications.domain.repository.NotificationBadgeRepository
import com.app.pulsing.feature.notifications.domain.repository.NotificationBadgeResult

import java.net.URI
import java.time.Instant
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.UUID

import kotlin.math.max

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

import org.json.JSONObject

/**
 * apiOrigin is read again on each connect attempt, so a changed origin applies to the next socket.
 * randomDelayMs supplies every jitter value: reconnect backoff, invalidation spread and fallback
 * poll jitter.
 */
class NotificationRealtimeCoordinator(
    private val badges: NotificationBadgeRepository,
    private val chatRepository: ChatRepository,
    private val sessionProvider: AuthenticatedSessionProvider,
    private val sessionStore: AuthSessionStore,
    private val apiOrigin: () -> String?,
    private val authEvents: AuthFailureEventSink,
    private val socketFactory: RealtimeSocketConnectionFactory,
    private val networkMonitor: RealtimeNetworkMonitor,
    dispatcher: CoroutineDispatcher = Dispatchers.Default.limitedParallelism(1),
    private val randomDelayMs: (LongRange) -> Long = { it.random() }
) : RealtimeNotificationsController {
    // SupervisorJob keeps one failed launched job from cancelling its siblings. With the default
    // single-parallelism dispatcher, all launched state changes run one at a time.
    private val scope = CoroutineScope(SupervisorJob() + dispatcher)

    // Incremented when the server rejects the visible managed pulse ids, so observers can reload
    // that list.
    private val _managedPulseReloadGeneration = MutableStateFlow(0L)
    override val managedPulseReloadGeneration: StateFlow<Long> =
        _managedPulseReloadGeneration.asStateFlow()
    private val _chatTransport = MutableStateFlow(ChatRealtimeTransport.Stopped)
    override val chatTransport: StateFlow<ChatRealtimeTransport> = _chatTransport.asStateFlow()
    // Holds 64 hints and drops the oldest when full, so tryEmit never suspends and always
    // succeeds. Hints emitted while nobody is collecting are lost, because there is no replay.
    private val _chatHints = MutableSharedFlow<ChatRealtimeHint>(
        extraBufferCapacity = 64,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    override val chatHints: SharedFlow<ChatRealtimeHint> = _chatHints.asSharedFlow()
    // Bumped on the caller's thread by localChatMutationCommitted and reset to 0 only in
    // clearChatSnapshotState.
    private val _localChatMutationRevision = MutableStateFlow(0L)
    override val localChatMutationRevision: StateFlow<Long> =
        _localChatMutationRevision.asStateFlow()
    // Moves only forward by summaryRevision and chatSyncRevision. Both the realtime badge path and
    // the REST snapshot path check the revisions before writing.
    private val _chatSummary = MutableStateFlow<ChatSummary?>(null)
    override val chatSummary: StateFlow<ChatSummary?> = _chatSummary.asStateFlow()
    private val _appIconBadge = MutableStateFlow<ChatAppIconBadge?>(null)
    override val appIconBadge: StateFlow<ChatAppIconBadge?> = _appIconBadge.asStateFlow()

    // foreground and authenticated must both be true before any sync, socket or receipt work runs.
    // foregroundCycleStarted makes ensureForegroundWork start its timers only once per cycle.
    private var foreground = false
    private var authenticated = false
    private var foregroundCycleStarted = false
    // accountScope is the key of the signed-in account. principalSession is the session the
    // current socket and syncs belong to. Both are null after a terminal stop.
    private var accountScope: Int? = null
    private var principalSession: AuthSession? = null
    private var language = AppLanguage.English

    // Bumped whenever the account, session or lifecycle changes. Async sync and snapshot results
    // captured under an older value are discarded.
    private var userGeneration = 0L
    // Bumped by destroySocket and by every new connection. Socket events, acks and heartbeats
    // tagged with an older value are ignored.
    private var socketGeneration = 0L
    private var connection: RealtimeSocketConnection? = null
    private var ready = false
    // Only one connect attempt may be in flight. Bumping the id makes an attempt still suspended
    // in resolveSession drop out at its next ownership check.
    private var connectAttemptId = 0L
    private var connectAttemptInFlight = false
    // Drives the reconnect backoff ceiling. Reset on a valid Ready event and on an account change.
    private var reconnectAttempt = 0
    // The cycle flag is set by a session connection limit and cleared on each foreground call. The
    // contract flag is cleared only when the account scope changes.
    private var socketDisabledForCycle = false
    private var socketDisabledForContract = false
    // Set only by a valid ChatReady event and cleared by resetChatConnection. Focus requests are
    // sent only while it is true.
    internal var chatReady = false
    private var hasEverReachedChatReady = false
    private var chatSubscribeInFlight = false
    // The lease id from the last successful focus ack. It is sent back in the next request and
    // cleared when the chat connection resets.
    private var focusLeaseId: String? = null
    internal var focusedConversationId: String? = null
    // The single outstanding focus request. While it is non-null, sendFocusRequest sends nothing
    // new, and acks for any other request are ignored.
    internal var focusRequest: ChatFocusRequest? = null
    // Grows with every focus request, including best-effort clears, and is never reset in this
    // class. Acks must echo it to count as a match.
    private var clientFocusEpoch = 0L
    private var focusRetryCount = 0

    private var heartbeatJob: Job? = null
    internal var reconnectJob: Job? = null
    private var reconcileJob: Job? = null
    private var fallbackGraceJob: Job? = null
    private var fallbackPollJob: Job? = null
    private var debounceJob: Job? = null
    private var broadcastSpreadJob: Job? = null
    private var chatSnapshotJob: Job? = null
    internal var focusRenewJob: Job? = null
    private var receiptFlushJob: Job? = null
    private var focusAckTimeoutJob: Job? = null

    // nextSyncId numbers badge syncs and activeSyncId marks the one running. A second request
    // while one runs only sets extraSyncQueued, so a burst of requests leads to at most one
    // follow-up sync.
    private var nextSyncId = 0L
    private var activeSyncId: Long? = null
    private var syncJob: Job? = null
    private var extraSyncQueued = false
    // Same single-flight scheme as the badge sync, for the chat summary and app icon badge REST
    // snapshot.
    private var chatSnapshotRequestId = 0L
    private var chatSnapshotInFlight = false
    private var chatSnapshotQueued = false
    // Delivery class of the pending randomized invalidation sync, compared by priority when
    // another invalidation arrives.
    private var scheduledInvalidationClass: RealtimeNotificationDeliveryClass? = null

    // Kept distinct and sorted, so a reordered list with the same ids does not trigger a sync.
    internal var visibleManagedPulseIds: List<String> = emptyList()
    // Insertion order lets rememberEventId evict the oldest ids first.
    private val recentEventIds = LinkedHashSet<String>()
    // At most one candidate per conversation, epoch and kind, holding the highest sequence. The
    // flush sends entries in insertion order.
    private val pendingReceipts = LinkedHashMap<ReceiptKey, ReceiptCandidate>()
    // The highest sequence the server accepted for each key. A new receipt at or below it is
    // dropped.
    private val completedReceiptSequences = LinkedHashMap<ReceiptKey, Long>()

    // replaceAccountScope does nothing for the same scope, so entering again with the same account
    // keeps the running socket. The cycle starts only if foreground was reported already.
    override fun authenticatedMainEntered(accountScope: Int, language: AppLanguage) {
        scope.launch {
            this@NotificationRealtimeCoordinator.language = language
            replaceAccountScope(accountScope)
            authenticated = true
            if (foreground) {
                emitChatReconcile(ChatReconciliationReason.Foreground)
                startForegroundCycle()
            }
        }
    }

    // Clearing socketDisabledForCycle lets a connection refused for the session limit be tried
    // again in a new foreground cycle. Receipts queued while in the background are flushed here.
    override fun foreground(language: AppLanguage) {
        scope.launch {
            this@NotificationRealtimeCoordinator.language = language
            foreground = true
            socketDisabledForCycle = false
            networkMonitor.start { networkChanged() }
            if (authenticated) {
                emitChatReconcile(ChatReconciliationReason.Foreground)
                flushReceipts()
                startForegroundCycle()
            }
        }
    }

    // Focus is cleared first, because clearChatFocusBestEffort needs chatReady and the connection,
    // which are torn down below. Bumping userGeneration discards any sync already in flight.
    override fun background() {
        scope.launch {
            clearChatFocusBestEffort()
            foreground = false
            foregroundCycleStarted = false
            ready = false
            userGeneration++
            networkMonitor.stop()
            cancelForegroundWork(cancelSync = true)
            destroySocket()
            resetChatConnection(ChatRealtimeTransport.Stopped)
            badges.markStale()
            badges.updateTransport(NotificationRealtimeTransport.Stopped)
        }
    }

    // Example: ["b", "a", "b"] becomes ["a", "b"], and a later ["a", "b"] matches it, so no sync
    // is scheduled.
    override fun updateVisibleManagedPulseIds(ids: List<String>) {
        scope.launch {
            val normalized = ids
                .asSequence()
                .toSet()
                .sorted()
            if (normalized == visibleManagedPulseIds) return@launch
            visibleManagedPulseIds = normalized
            scheduleDebouncedSync()
        }
    }

    override fun localMutationCompleted() {
        scope.launch { scheduleDebouncedSync() }
    }

    override fun externalPushInvalidated() {
        scope.launch {
            badges.markStale()
            scheduleDebouncedSync()
        }
    }

    // A renewal timer is cancelled because it targeted the previous conversation. If a request is
    // still outstanding, sendFocusRequest sends nothing, and the ack handler sends again when
    // focusedConversationId no longer matches.
    override fun focusConversation(conversationId: String?) {
        scope.launch {
            focusedConversationId = conversationId
            focusRenewJob?.cancel()
            focusRenewJob = null
            if (chatReady) sendFocusRequest()
        }
    }

    // Delivered receipts are queued even in the background. Only the flush requires the user to be
    // authenticated.
    override fun messagesPersisted(
        conversationId: String,
        visibilityEpoch: Long,
        highestContiguousPeerMessageId: String,
        highestContiguousPeerSequence: Long
    ) {
        queueReceipt(
            kind = ChatReceiptKind.Delivered,
            conversationId = conversationId,
            visibilityEpoch = visibilityEpoch,
            messageId = highestContiguousPeerMessageId,
            sequence = highestContiguousPeerSequence
        )
    }

    // Seen receipts count only for the conversation in focus while in the foreground. Otherwise
    // the call is dropped.
    override fun messageRendered(
        conversationId: String,
        visibilityEpoch: Long,
        peerMessageId: String,
        peerSequence: Long
    ) {
        scope.launch {
            if (!foreground || focusedConversationId != conversationId) return@launch
            enqueueReceipt(
                kind = ChatReceiptKind.Seen,
                conversationId = conversationId,
                visibilityEpoch = visibilityEpoch,
                messageId = peerMessageId,
                sequence = peerSequence
            )
        }
    }

    // The revision is bumped atomically on the caller's thread before the reconcile is launched,
    // so observers see the mutation at once.
    override fun localChatMutationCommitted() {
        _localChatMutationRevision.update { it + 1L }
        scope.launch { emitChatReconcile(ChatReconciliationReason.LocalMutation) }
    }

    override fun externalChatPushInvalidated() {
        scope.launch { emitChatReconcile(ChatReconciliationReason.Push) }
    }

    override fun stopForTerminalAuth() {
        // stopTerminal runs on the dispatcher, one at a time with the other state changes.
        scope.launch {
            stopTerminal(clearCredentials = false, event = null)
        }
    }

    // Foreground work starts before the session is resolved, so reconciliation and the fallback
    // grace timer run even when the session fetch fails. After each suspend, ownership is checked
    // again because background, a terminal stop or an account change may have run meanwhile.
    private suspend fun startForegroundCycle() {
        if (!authenticated || !foreground) return
        val generation = userGeneration
        val scopeKey = accountScope ?: return
        ensureForegroundWork()
        val session = resolveSession() ?: run {
            if (ownsLifecycle(generation, scopeKey)) scheduleReconnect()
            return
        }
        if (!ownsLifecycle(generation, scopeKey)) return
        observeSession(session)
        // observeSession may bump userGeneration for a changed session, so only the flags and
        // scope are checked here, not the captured generation.
        if (!authenticated || !foreground || accountScope != scopeKey) return
        ensureForegroundWork()
        syncNow()
        connectWithFreshToken()
    }

    private fun ensureForegroundWork() {
        if (foregroundCycleStarted) return
        foregroundCycleStarted = true
        startReconciliation()
        armFallbackGrace()
    }

    // A failure marks the badges stale and returns null. Callers then schedule a reconnect.
    private suspend fun resolveSession(): AuthSession? =
        when (val result = sessionProvider.currentSession()) {
            is ApiResult.Success -> result.value
            is ApiResult.Failure -> {
                badges.markStale()
                null
            }
        }

    // The first session is adopted without teardown, and an equal session is a no-op. A different
    // session tears down the socket and pending syncs, bumps userGeneration and re-arms the
    // fallback grace. connectWithFreshToken passes invalidateAttempt = false so its own attempt
    // stays valid.
    private fun observeSession(
        session: AuthSession,
        invalidateAttempt: Boolean = true
    ) {
        val previous = principalSession
        when {
            previous == null -> principalSession = session
            previous == session -> Unit
            else -> {
                if (invalidateAttempt) invalidateConnectAttempt()
                ready = false
                cancelHeartbeat()
                reconnectJob?.cancel()
                reconnectJob = null
                destroySocket()
                resetChatConnection(ChatRealtimeTransport.Negotiating)
                userGeneration++
                principalSession = session
                cancelSync()
                badges.markStale()
                armFallbackGrace()
            }
        }
    }

    // Returns at once if a socket exists, is ready or is already connecting. Inside the try, every
    // suspend is followed by ownsConnectAttempt, so a stale attempt never creates a socket.
    internal suspend fun connectWithFreshToken(syncBeforeReady: Boolean = false) {
        if (!canConnect() || ready || connection != null || connectAttemptInFlight) return
        val scopeKey = accountScope ?: return
        val captured = userGeneration
        val attempt = connectAttemptId + 1L
        connectAttemptId = attempt
        connectAttemptInFlight = true
        try {
            val session = resolveSession() ?: run {
                if (ownsConnectAttempt(attempt, captured, scopeKey)) scheduleReconnect()
                return
            }
            if (!ownsConnectAttempt(attempt, captured, scopeKey)) return
            observeSession(session, invalidateAttempt = false)
            // Checked against the current userGeneration, not the captured one. If observeSession
            // just switched sessions, this same attempt continues with the new session.
            if (!ownsConnectAttempt(attempt, userGeneration, scopeKey)) return
            if (syncBeforeReady) syncNow()
            val uri = apiOrigin()?.let { validApiOrigin(it) } ?: run {
                scheduleReconnect()
                return
            }
            if (!ownsConnectAttempt(attempt, userGeneration, scopeKey)) return
            badges.updateTransport(NotificationRealtimeTransport.Connecting)
            // Each socket captures its own generation, so events from a socket closed earlier are
            // dropped in handleSocketEvent.
            val generation = ++socketGeneration
            val active = socketFactory.create(uri, session.accessToken) { event ->
                scope.launch { handleSocketEvent(generation, event) }
            }
            connection = active
            active.connect()
        } finally {
            // Only the current attempt clears the flag. If a newer attempt started meanwhile, its
            // in-flight state stays untouched.
            if (connectAttemptId == attempt) connectAttemptInFlight = false
        }
    }

    // The connection limit disables the socket for this cycle and an unsupported contract disables
    // it until the account changes. Either one stops all connects.
    private fun canConnect() =
        authenticated && foreground && !socketDisabledForCycle && !socketDisabledForContract

    private fun ownsLifecycle(generation: Long, scopeKey: Int) =
        authenticated && foreground && userGeneration == generation && accountScope == scopeKey

    // True only if this attempt is still the current one, the lifecycle and scope are unchanged,
    // connecting is allowed and no socket exists yet.
    private fun ownsConnectAttempt(attempt: Long, generation: Long, scopeKey: Int) =
        connectAttemptInFlight &&
                connectAttemptId == attempt &&
                ownsLifecycle(generation, scopeKey) &&
                canConnect() &&
                !ready &&
                connection == null

    // Every event passes through the generation check, so handlers only ever act on the live
    // socket.
    internal suspend fun handleSocketEvent(generation: Long, event: RealtimeSocketEvent) {
        if (generation != socketGeneration) return
        when (event) {
            is RealtimeSocketEvent.Ready -> handleReady(generation, event.payload)
            is RealtimeSocketEvent.NotificationsInvalidated -> handleInvalidation(event.payload)
            is RealtimeSocketEvent.AuthInvalidated -> handleAuthInvalidated(event.payload)
            is RealtimeSocketEvent.PresenceError -> handlePresenceError(event.payload)
            is RealtimeSocketEvent.ChatReady -> handleChatReady(event.payload)
            is RealtimeSocketEvent.ChatSyncRequired -> handleChatSyncRequired(event.payload)
            is RealtimeSocketEvent.ChatEvent -> handleChatEvent(event)
            is RealtimeSocketEvent.ConnectError -> handleConnectError(event.value)
            RealtimeSocketEvent.Disconnected -> handleDisconnect()
        }
    }

    // The socket counts as ready only with contract version 1 and a heartbeat interval within
    // HEARTBEAT_INTERVAL_RANGE. A missing interval reads as 0 and fails, which disables the socket
    // just like a wrong version.
    private fun handleReady(generation: Long, payload: JSONObject?) {
        val contractVersion = payload?.exactInt("contractVersion")
        val heartbeatIntervalMs = payload?.exactLong("heartbeatIntervalMs") ?: 0L
        if (contractVersion == 1 && heartbeatIntervalMs in HEARTBEAT_INTERVAL_RANGE) {
            ready = true
            reconnectAttempt = 0
            reconnectJob?.cancel()
            reconnectJob = null
            cancelFallback()
            badges.updateTransport(NotificationRealtimeTransport.Ready)
            syncNow()
            subscribeChat(generation)
            startHeartbeat(generation, heartbeatIntervalMs)
            return
        }
        disableSocketForUnsupportedContract()
    }

    // Subscribes once per ready socket. The ack only reports rejection, and chatReady waits for a
    // separate ChatReady event.
    private fun subscribeChat(generation: Long) {
        val active = connection
        if (active != null && ready && !chatReady && !chatSubscribeInFlight) {
            chatSubscribeInFlight = true
            _chatTransport.value = ChatRealtimeTransport.Negotiating
            active.subscribeChat { ack ->
                scope.launch { handleChatSubscribeAck(generation, ack) }
            }
        }
    }

    // Acceptance changes nothing here. A missing or mismatched ack moves chat to Fallback and asks
    // for a REST reconcile.
    internal fun handleChatSubscribeAck(generation: Long, ack: JSONObject?) {
        if (generation != socketGeneration) return
        chatSubscribeInFlight = false
        val accepted = ack != null &&
                ack.exactInt("contractVersion") == 1 &&
                ack.exactInt("chatContractVersion") == 1 &&
                ack.exactBoolean("ok") == true
        if (!accepted) {
            _chatTransport.value = ChatRealtimeTransport.Fallback
            emitChatReconcile(ChatReconciliationReason.InvalidPayload)
        }
    }

    // Requires chat contract version 1 and a serverTime that Instant.parse accepts. The first
    // ready state reports Ready, and later ones report Reconnected until clearChatSnapshotState
    // resets the flag.
    private fun handleChatReady(payload: JSONObject?) {
        if (
            payload?.exactInt("chatContractVersion") == 1 &&
            runCatching {
                Instant.parse(requireNotNull(payload?.exactString("serverTime")))
            }.isSuccess
        ) {
            chatReady = true
            chatSubscribeInFlight = false
            _chatTransport.value = ChatRealtimeTransport.Ready
            val reason =
                if (hasEverReachedChatReady) ChatReconciliationReason.Reconnected
                else ChatReconciliationReason.Ready
            hasEverReachedChatReady = true
            emitChatReconcile(reason)
            flushReceipts()
            sendFocusRequest()
            return
        }
        _chatTransport.value = ChatRealtimeTransport.Fallback
        emitChatReconcile(ChatReconciliationReason.InvalidPayload)
    }

    // A valid requirement is passed on as a hint before the server-requested reconcile. An
    // undecodable one falls back to an InvalidPayload reconcile.
    private fun handleChatSyncRequired(payload: JSONObject?) {
        val requirement = ChatRealtimePayloadDecoder.decodeSyncRequired(payload)
        if (requirement == null) {
            emitChatReconcile(ChatReconciliationReason.InvalidPayload)
            return
        }
        _chatHints.tryEmit(requirement)
        emitChatReconcile(ChatReconciliationReason.ServerRequested)
    }

    // The five hint kinds with metadata are de-duplicated by eventId. Any other decoded hint is
    // always emitted. A badge update is applied locally first and then confirmed by a REST
    // snapshot.
    private fun handleChatEvent(event: RealtimeSocketEvent.ChatEvent) {
        val hint = ChatRealtimePayloadDecoder.decode(event.name, event.payload) ?: run {
            emitChatReconcile(ChatReconciliationReason.InvalidPayload)
            return
        }
        val eventId = when (hint) {
            is ChatRealtimeHint.MessageCreated -> hint.metadata.eventId
            is ChatRealtimeHint.ReceiptUpdated -> hint.metadata.eventId
            is ChatRealtimeHint.BadgeUpdated -> hint.metadata.eventId
            is ChatRealtimeHint.ConversationInvalidated -> hint.metadata.eventId
            is ChatRealtimeHint.PolicyInvalidated -> hint.metadata.eventId
            else -> null
        }
        if (eventId != null && !rememberEventId(eventId)) return
        _chatHints.tryEmit(hint)
        if (hint is ChatRealtimeHint.BadgeUpdated) {
            applyRealtimeBadge(hint)
            syncChatSnapshots()
        }
    }

    // An unreadable invalidation is treated as a Broadcast with a 60 s window. A valid one is
    // dropped if its eventId was already seen.
    private fun handleInvalidation(payload: JSONObject?) {
        val invalidation = validNotificationInvalidation(payload)
        if (invalidation == null) {
            badges.markStale()
            scheduleSocketInvalidation(RealtimeNotificationDeliveryClass.Broadcast, 60_000L)
            return
        }
        if (!rememberEventId(invalidation.eventId)) return
        scheduleSocketInvalidation(invalidation.deliveryClass, invalidation.syncWindowMs)
    }

    // An invalid envelope never ends the session: it only triggers credential recovery. A missing
    // reason becomes "" and also falls through to recovery.
    private suspend fun handleAuthInvalidated(payload: JSONObject?) {
        val versionIsValid = payload?.exactInt("contractVersion") == 1
        val occurredAtIsValid =
            runCatching { Instant.parse(requireNotNull(payload?.exactString("occurredAt"))) }.isSuccess
        val reason = payload?.exactString("reason") ?: ""
        if (!versionIsValid || !occurredAtIsValid) {
            recoverAfterCredentialRejection()
            return
        }
        when (reason) {
            "session_revoked", "account_deleted" ->
                stopTerminal(
                    clearCredentials = true,
                    event = AuthFailureEvent.SessionExpired
                )
            "account_suspended" ->
                stopTerminal(
                    clearCredentials = true,
                    event = AuthFailureEvent.AccountSuspended(null)
                )
            "token_expired" -> recoverAfterCredentialRejection()
            "refresh_rotated" -> recoverAfterRefreshRotation()
            else -> recoverAfterCredentialRejection()
        }
    }

    // An unreadable presence error is handled like a failed heartbeat. A valid one tears down and
    // re-arms the fallback grace. Only the connection limit and a retryable service_unavailable
    // act further, and any other code schedules no reconnect here.
    private suspend fun handlePresenceError(payload: JSONObject?) {
        val error = validPresenceError(payload)
        if (error == null) {
            markConnectionUnhealthy()
            return
        }
        ready = false
        cancelHeartbeat()
        destroySocket()
        resetChatConnection(ChatRealtimeTransport.Fallback)
        badges.markStale()
        armFallbackGrace()
        val code = error.code
        if (code == "session_connection_limit") {
            socketDisabledForCycle = true
            badges.updateTransport(NotificationRealtimeTransport.Fallback)
        } else if (code == "service_unavailable" && error.retryable) {
            scheduleReconnect()
        }
    }

    // Teardown happens first for every error. retryAfterMs from the error applies only to codes
    // that fall through to the retryable branch.
    private suspend fun handleConnectError(error: RealtimeConnectError) {
        ready = false
        cancelHeartbeat()
        destroySocket()
        resetChatConnection(ChatRealtimeTransport.Fallback)
        badges.markStale()
        armFallbackGrace()
        // Terminal codes count only inside a valid contract envelope;
        // anything else is retried.
        if (!error.isContractEnvelopeValid) {
            scheduleReconnect()
            return
        }
        when (error.code) {
            "account_suspended" -> stopTerminal(
                clearCredentials = true,
                event = AuthFailureEvent.AccountSuspended(null)
            )
            "session_revoked", "account_deleted" ->
                stopTerminal(
                    clearCredentials = true,
                    event = AuthFailureEvent.SessionExpired
                )
            "token_expired", "unauthorized" -> recoverAfterCredentialRejection()
            "unsupported_contract" -> disableSocketForUnsupportedContract()
            "session_connection_limit" -> {
                socketDisabledForCycle = true
                badges.updateTransport(NotificationRealtimeTransport.Fallback)
            }
            else -> if (error.retryable) scheduleReconnect(error.retryAfterMs)
        }
    }

    // Any disconnect invalidates a pending attempt, drops to Fallback and schedules a backoff
    // reconnect.
    private fun handleDisconnect() {
        invalidateConnectAttempt()
        ready = false
        cancelHeartbeat()
        destroySocket()
        resetChatConnection(ChatRealtimeTransport.Fallback)
        badges.markStale()
        armFallbackGrace()
        scheduleReconnect()
    }

    // If the store already holds another session, for example one refreshed elsewhere, that
    // session is adopted without calling refresh. Only when the store still holds the rejected
    // session is a refresh tried. A null or failed refresh reads the store once more before
    // falling back to a reconnect.
    private suspend fun recoverAfterCredentialRejection() {
        val rejectedSession = principalSession
        prepareSessionRecovery()
        val stored = sessionStore.read()
        if (rejectedSession == null || stored != rejectedSession) {
            if (stored != null) finishSessionRecovery(stored) else scheduleReconnect()
            return
        }
        when (val refreshed = sessionProvider.refreshSession(rejectedSession)) {
            is ApiResult.Success -> refreshed.value?.let { finishSessionRecovery(it) }
                ?: recoverReplacementOrReconnect(rejectedSession)
            is ApiResult.Failure -> recoverReplacementOrReconnect(rejectedSession)
        }
    }

    private suspend fun recoverAfterRefreshRotation() {
        recoverAfterCredentialRejection()
    }

    // A reconnect is scheduled only if the store is empty or still holds the rejected session.
    // Otherwise the replacement session is adopted.
    private suspend fun recoverReplacementOrReconnect(rejectedSession: AuthSession) {
        val replacement = sessionStore.read()
        if (replacement == null || replacement == rejectedSession) {
            scheduleReconnect()
            return
        }
        finishSessionRecovery(replacement)
    }

    // Tears down the socket and all pending badge work and bumps userGeneration before the session
    // is replaced. Results from the rejected session therefore cannot apply afterwards.
    private fun prepareSessionRecovery() {
        invalidateConnectAttempt()
        ready = false
        cancelHeartbeat()
        destroySocket()
        resetChatConnection(ChatRealtimeTransport.Negotiating)
        reconnectJob?.cancel()
        reconnectJob = null
        userGeneration++
        cancelSync()
        debounceJob?.cancel()
        debounceJob = null
        broadcastSpreadJob?.cancel()
        broadcastSpreadJob = null
        scheduledInvalidationClass = null
        badges.markStale()
        armFallbackGrace()
    }

    // observeSession adopts the new session, and its default invalidateAttempt lets the following
    // connect start a fresh attempt.
    private suspend fun finishSessionRecovery(session: AuthSession) {
        observeSession(session)
        if (authenticated && foreground) {
            syncNow()
            connectWithFreshToken()
        }
    }

    // With clearCredentials, the store is cleared only if it still holds the session this socket
    // used. If the store changed, the event is stale and recovery runs instead of a terminal stop.
    // Without clearCredentials, the stop is immediate and no event is published.
    private suspend fun stopTerminal(
        clearCredentials: Boolean,
        event: AuthFailureEvent?
    ) {
        val expectedSession = principalSession
        if (clearCredentials) {
            prepareSessionRecovery()
            if (!(expectedSession != null && sessionStore.clearIfMatching(expectedSession))) {
                recoverAfterStaleTerminalEvent()
                return
            }
        }
        finishTerminal(event)
    }

    // An empty store ends the session without publishing an event. Otherwise the stored session is
    // adopted and reconnected.
    private suspend fun recoverAfterStaleTerminalEvent() {
        val current = sessionStore.read()
        if (current == null) {
            finishTerminal(null)
            return
        }
        observeSession(current)
        if (authenticated && foreground) {
            ensureForegroundWork()
            syncNow()
            connectWithFreshToken()
        }
    }

    // Clears authenticated and foreground, so a new authenticatedMainEntered and foreground call
    // are needed to start again. The failure event is published last, after all state is cleared.
    private suspend fun finishTerminal(event: AuthFailureEvent?) {
        authenticated = false
        foreground = false
        foregroundCycleStarted = false
        ready = false
        networkMonitor.stop()
        cancelForegroundWork(cancelSync = true)
        destroySocket()
        resetChatConnection(ChatRealtimeTransport.Stopped)
        userGeneration++
        accountScope = null
        principalSession = null
        visibleManagedPulseIds = emptyList()
        badges.clearSessionState()
        clearChatSnapshotState()
        event?.let { authEvents.publish(it) }
    }

    // Any network change drops the current socket, even a healthy one, and reconnects with
    // backoff. A debounced sync covers the gap.
    internal fun networkChanged() {
        scope.launch {
            if (!authenticated || !foreground) return@launch
            invalidateConnectAttempt()
            ready = false
            cancelHeartbeat()
            reconnectJob?.cancel()
            reconnectJob = null
            destroySocket()
            resetChatConnection(ChatRealtimeTransport.Fallback)
            badges.markStale()
            armFallbackGrace()
            scheduleDebouncedSync()
            scheduleReconnect()
        }
    }

    // Needs a principal session. While a sync runs, a new request only sets extraSyncQueued and
    // finishSync runs one more sync afterwards.
    private fun syncNow() {
        if (!authenticated || !foreground || principalSession == null) return
        if (activeSyncId != null) {
            extraSyncQueued = true
            return
        }
        val syncId = ++nextSyncId
        activeSyncId = syncId
        val generation = userGeneration
        val visible = visibleManagedPulseIds
        // The job is created lazily and started only after assignment, so syncJob holds this job
        // before its finally block can run.
        syncJob = scope.launch(start = CoroutineStart.LAZY) {
            try {
                when (val result = badges.fetchSnapshot(language, visible)) {
                    is NotificationBadgeResult.Success -> {
                        // A snapshot is applied only if this sync was not cancelled or superseded
                        // and the session generation is unchanged.
                        if (activeSyncId == syncId && generation == userGeneration) {
                            badges.applySnapshot(result.value)
                        }
                    }
                    is NotificationBadgeResult.Failure -> {
                        if (activeSyncId != syncId || generation != userGeneration) return@launch
                        badges.markStale()
                        // If the server rejects the visible ids, the list is emptied, observers
                        // are told to reload it, and a follow-up sync runs with no ids.
                        if (
                            result.kind == NotificationBadgeFailureKind.InvalidManagedPulseIds &&
                            visible.isNotEmpty()
                        ) {
                            visibleManagedPulseIds = emptyList()
                            _managedPulseReloadGeneration.value++
                            extraSyncQueued = true
                        }
                    }
                }
            } finally {
                finishSync(syncId)
            }
        }
        syncJob?.start()
    }

    // A cancelled sync reaches here with activeSyncId already cleared and returns without
    // chaining.
    private fun finishSync(syncId: Long) {
        if (activeSyncId != syncId) return
        activeSyncId = null
        syncJob = null
        if (extraSyncQueued && authenticated && foreground) {
            extraSyncQueued = false
            syncNow()
        }
    }

    // Spreads invalidation syncs randomly across the server's window. A pending spread is kept
    // when its class priority value is less than or equal to the new one; otherwise it is
    // replaced. Example: pending priority 1 and incoming 2 keeps the pending sync, while incoming
    // 0 cancels it and starts a new delay.
    private fun scheduleSocketInvalidation(
        deliveryClass: RealtimeNotificationDeliveryClass,
        syncWindowMs: Long
    ) {
        if (!authenticated || !foreground) return
        val pendingClass = scheduledInvalidationClass
        if (broadcastSpreadJob?.isActive == true) {
            // A pending sync of equal or higher priority already covers this one.
            if (
                pendingClass != null &&
                pendingClass.priority <= deliveryClass.priority
            ) return
            broadcastSpreadJob?.cancel()
        }
        scheduledInvalidationClass = deliveryClass
        broadcastSpreadJob = scope.launch {
            // The delay is drawn from 250 ms to syncWindowMs inclusive. It ends in the debounced
            // sync, not a direct one.
            delay(randomDelayMs(LongRange(250L, syncWindowMs)))
            broadcastSpreadJob = null
            scheduledInvalidationClass = null
            scheduleDebouncedSync()
        }
    }

    // Each call restarts a 250 ms timer, so five calls within 100 ms lead to one sync.
    internal fun scheduleDebouncedSync() {
        if (!authenticated || !foreground) return
        debounceJob?.cancel()
        debounceJob = scope.launch {
            delay(250)
            debounceJob = null
            syncNow()
        }
    }

    // Every five minutes, a badge sync, a chat reconcile and a receipt flush run, whether or not
    // the socket is ready.
    private fun startReconciliation() {
        reconcileJob?.cancel()
        reconcileJob = scope.launch {
            while (isActive) {
                delay(5 * 60 * 1_000L)
                syncNow()
                emitChatReconcile(ChatReconciliationReason.Periodic)
                flushReceipts()
            }
        }
    }

    // The loop ends when the socket stops being ready or is replaced. An ack that does not arrive
    // within 5 s reads as null and counts as unhealthy.
    private fun startHeartbeat(generation: Long, intervalMs: Long) {
        cancelHeartbeat()
        heartbeatJob = scope.launch {
            while (isActive && ready && generation == socketGeneration) {
                delay(intervalMs)
                val active = connection ?: return@launch
                val deferred = CompletableDeferred<JSONObject?>()
                active.heartbeat { deferred.complete(it) }
                val payload = withTimeoutOrNull(5_000L) { deferred.await() }
                if (generation != socketGeneration) return@launch
                if (!isHealthyHeartbeat(payload)) {
                    heartbeatJob = null
                    // The failure is handled in its own coroutine, and heartbeatJob is cleared
                    // first, so the teardown inside it, which may suspend, is not cancelled
                    // together with this loop.
                    scope.launch { handleHeartbeatFailure(payload) }
                    return@launch
                }
            }
        }
    }

    private fun isHealthyHeartbeat(payload: JSONObject?): Boolean =
        payload != null &&
                payload.exactInt("contractVersion") == 1 &&
                payload.exactBoolean("ok") == true

    // Only an explicit ok = false with contract version 1 is read for a code. Null, timed-out or
    // malformed payloads mark the connection unhealthy.
    internal suspend fun handleHeartbeatFailure(payload: JSONObject?) {
        if (
            payload != null &&
            payload.exactInt("contractVersion") == 1 &&
            payload.exactBoolean("ok") == false
        ) {
            when (payload.exactString("code") ?: "") {
                "account_suspended" -> stopTerminal(
                    clearCredentials = true,
                    event = AuthFailureEvent.AccountSuspended(null)
                )
                "session_revoked", "account_deleted" -> stopTerminal(
                    clearCredentials = true,
                    event = AuthFailureEvent.SessionExpired
                )
                "token_expired" -> recoverAfterCredentialRejection()
                else -> markConnectionUnhealthy()
            }
            return
        }
        markConnectionUnhealthy()
    }

    // Generic teardown followed by a backoff reconnect. Used for heartbeat, presence and focus
    // failures.
    private fun markConnectionUnhealthy() {
        invalidateConnectAttempt()
        ready = false
        cancelHeartbeat()
        destroySocket()
        resetChatConnection(ChatRealtimeTransport.Fallback)
        badges.markStale()
        armFallbackGrace()
        scheduleReconnect()
    }

    // After 30 s without a ready socket, both transports switch to Fallback and polling starts.
    // The timer is not re-armed while it or polling is already running.
    private fun armFallbackGrace() {
        if (ready || !authenticated || !foreground) return
        if (fallbackGraceJob?.isActive == true) return
        if (fallbackPollJob?.isActive == true) return
        fallbackGraceJob = scope.launch {
            delay(30_000L)
            fallbackGraceJob = null
            if (authenticated && foreground && !ready) {
                badges.updateTransport(NotificationRealtimeTransport.Fallback)
                _chatTransport.value = ChatRealtimeTransport.Fallback
                syncNow()
                emitChatReconcile(ChatReconciliationReason.PresenceUnavailable)
                flushReceipts()
                startFallbackPolling()
            }
        }
    }

    // Polls every 60 to 65 s: 60,000 ms plus a jitter from FALLBACK_JITTER_RANGE. Polling stops
    // once the socket is ready.
    private fun startFallbackPolling() {
        if (fallbackPollJob?.isActive == true) return
        fallbackPollJob = scope.launch {
            while (isActive && authenticated && foreground && !ready) {
                delay(randomDelayMs(FALLBACK_JITTER_RANGE) + 60_000L)
                if (!ready) {
                    syncNow()
                    emitChatReconcile(ChatReconciliationReason.PresenceUnavailable)
                    flushReceipts()
                }
            }
        }
    }

    // Each request has a new UUID and the next epoch and carries the current lease and focused
    // conversation, which may be null to clear focus.
    internal fun sendFocusRequest() {
        val active = connection
        if (active != null && chatReady && focusRequest == null) {
            val request = ChatFocusRequest(
                UUID.randomUUID().toString(),
                ++clientFocusEpoch,
                focusLeaseId,
                focusedConversationId
            )
            focusRequest = request
            focusRetryCount = 0
            emitFocusRequest(active, request)
        }
    }

    // Sends the same request, with the same id and epoch. If no ack arrives within 5 s, it is sent
    // again up to two times. On the third timeout, after about 15 s and three sends, the request
    // is dropped and the connection is marked unhealthy.
    private fun emitFocusRequest(active: RealtimeSocketConnection, request: ChatFocusRequest) {
        active.setChatFocus(request) { ack ->
            scope.launch { handleFocusAck(request, ack) }
        }
        focusAckTimeoutJob?.cancel()
        focusAckTimeoutJob = scope.launch {
            delay(5_000L)
            if (focusRequest == request && chatReady) {
                if (focusRetryCount++ < 2) {
                    connection?.let { emitFocusRequest(it, request) }
                } else {
                    focusRequest = null
                    emitChatReconcile(ChatReconciliationReason.InvalidPayload, request.conversationId)
                    markConnectionUnhealthy()
                }
            }
        }
    }

    // Acks for a request that is no longer outstanding are ignored. The retry count is shared with
    // the timeout path, so retryable rejections and timeouts together allow at most two resends.
    internal fun handleFocusAck(request: ChatFocusRequest, payload: JSONObject?) {
        if (focusRequest != request) return
        val matches = payload != null &&
                payload.exactInt("chatContractVersion") == 1 &&
                payload.exactString("requestId") == request.requestId &&
                payload.exactLong("clientFocusEpoch") == request.clientFocusEpoch
        if (
            payload != null && matches &&
            payload.exactBoolean("ok") == false &&
            payload.exactBoolean("retryable") == true &&
            focusRetryCount++ < 2
        ) {
            focusAckTimeoutJob?.cancel()
            focusAckTimeoutJob = scope.launch {
                // A retryable rejection resends after 1 s. The new send starts its own 5 s
                // timeout.
                delay(1_000L)
                connection?.let { emitFocusRequest(it, request) }
            }
            return
        }
        if (payload != null && matches && payload.exactBoolean("ok") == true) {
            val conversationId = payload.nullableString("conversationId")
            val leaseId = payload.nullableString("focusLeaseId")
            // The ack must name the requested conversation and carry a focusRevision. Otherwise
            // the request is dropped and chat is reconciled.
            if (
                conversationId != request.conversationId ||
                payload.exactLong("focusRevision") == null
            ) {
                focusRequest = null
                emitChatReconcile(ChatReconciliationReason.InvalidPayload, request.conversationId)
                return
            }
            focusAckTimeoutJob?.cancel()
            focusAckTimeoutJob = null
            focusRequest = null
            focusLeaseId = leaseId
            val effectiveUntil = payload.nullableString("effectiveUntil")
            // Focus on a conversation needs a lease id and an expiry still in the future.
            // Otherwise it is reconciled and not renewed.
            if (request.conversationId != null) {
                val renewalDelayMs = effectiveUntil?.let { focusRenewalDelayMs(it) }
                if (leaseId != null && renewalDelayMs != null) {
                    // If focus moved on while this request was in flight, the new focus is sent at
                    // once instead of scheduling a renewal.
                    if (focusedConversationId != request.conversationId) {
                        sendFocusRequest()
                        return
                    }
                    focusRenewJob?.cancel()
                    focusRenewJob = scope.launch {
                        delay(renewalDelayMs)
                        focusRenewJob = null
                        if (focusedConversationId == request.conversationId) sendFocusRequest()
                    }
                    return
                }
                emitChatReconcile(ChatReconciliationReason.InvalidPayload, request.conversationId)
                return
            }
            // A cleared focus holds no lease. If a conversation was focused meanwhile, it is
            // requested now.
            focusLeaseId = null
            if (focusedConversationId != null) sendFocusRequest()
        } else {
            focusAckTimeoutJob?.cancel()
            focusAckTimeoutJob = null
            focusRequest = null
            emitChatReconcile(ChatReconciliationReason.InvalidPayload, request.conversationId)
            val code = payload?.exactString("code")
            if (code?.startsWith("stale_focus") == true || code == "focus_idempotency_conflict") {
                markConnectionUnhealthy()
                return
            }
            if (code == "forbidden") focusedConversationId = null
        }
    }

    // Sends a clear request without tracking it in focusRequest and ignores its ack, so nothing
    // retries or checks it.
    private fun clearChatFocusBestEffort() {
        val previous = focusedConversationId
        focusedConversationId = null
        focusRenewJob?.cancel()
        focusRenewJob = null
        if (chatReady && previous != null) {
            val request = ChatFocusRequest(
                UUID.randomUUID().toString(),
                ++clientFocusEpoch,
                focusLeaseId,
                null
            )
            connection?.setChatFocus(request) { }
        }
    }

    private fun queueReceipt(
        kind: ChatReceiptKind,
        conversationId: String,
        visibilityEpoch: Long,
        messageId: String,
        sequence: Long
    ) {
        scope.launch {
            enqueueReceipt(kind, conversationId, visibilityEpoch, messageId, sequence)
        }
    }

    // Ids must be 24 hexadecimal characters, the epoch at least 0 and the sequence positive.
    // Anything else triggers a reconcile for that conversation.
    private fun enqueueReceipt(
        kind: ChatReceiptKind,
        conversationId: String,
        visibilityEpoch: Long,
        messageId: String,
        sequence: Long
    ) {
        if (
            OBJECT_ID.matches(conversationId) &&
            OBJECT_ID.matches(messageId) &&
            visibilityEpoch >= 0L &&
            sequence > 0L
        ) {
            // Receipts from an older visibility epoch of the same conversation are obsolete.
            pendingReceipts.keys.removeAll {
                it.conversationId == conversationId && it.visibilityEpoch != visibilityEpoch
            }
            completedReceiptSequences.keys.removeAll {
                it.conversationId == conversationId && it.visibilityEpoch != visibilityEpoch
            }
            // Only the highest sequence stays pending per key. Example: pending 7 and a new 5
            // keeps 7; a new 9 replaces it.
            val key = ReceiptKey(conversationId, visibilityEpoch, kind)
            if (sequence <= completedReceiptSequence(key)) return
            val candidate = pendingReceipts[key]
            if (candidate == null || sequence > candidate.sequence) {
                pendingReceipts[key] = ReceiptCandidate(messageId, sequence)
            }
            flushReceipts()
            return
        }
        emitChatReconcile(ChatReconciliationReason.InvalidPayload, conversationId)
    }

    // A single flush job sends the oldest key first. On success, an entry is removed only if its
    // candidate did not change during the call, so a higher sequence queued meanwhile is sent
    // next. On a retryable failure, the entry stays at the head and is sent again after the delay.
    private fun flushReceipts() {
        if (!authenticated) return
        if (receiptFlushJob?.isActive == true) return
        if (pendingReceipts.isEmpty()) return
        receiptFlushJob = scope.launch {
            while (pendingReceipts.isNotEmpty() && authenticated) {
                val (key, candidate) = pendingReceipts.entries.first()
                val result = chatRepository.receipt(
                    language,
                    key.conversationId,
                    key.kind,
                    key.visibilityEpoch,
                    candidate.messageId,
                    candidate.sequence
                )
                when (result) {
                    is ChatResult.Success -> {
                        if (pendingReceipts[key] == candidate) pendingReceipts.remove(key)
                        recordCompletedReceipt(key, candidate.sequence)
                        if (key.kind == ChatReceiptKind.Seen) {
                            emitChatReconcile(ChatReconciliationReason.LocalMutation, key.conversationId)
                        }
                    }
                    is ChatResult.Failure -> {
                        if (!result.isRetryable) pendingReceipts.remove(key)
                        emitChatReconcile(ChatReconciliationReason.ServerRequested, key.conversationId)
                        if (result.isRetryable) {
                            // Example: no retryAfterMs waits 5,000 ms, 200 ms becomes 1,000 ms,
                            // and 120,000 ms becomes 60,000 ms. After the wait, the loop stops if
                            // the app went to the background.
                            delay((result.retryAfterMs ?: 5_000L).coerceIn(1_000L, 60_000L))
                            if (!foreground) return@launch
                        }
                    }
                }
            }
        }
    }

    // Every reconcile is also an occasion to refresh the REST chat snapshot, subject to its
    // single-flight rule.
    private fun emitChatReconcile(
        reason: ChatReconciliationReason,
        conversationId: String? = null
    ) {
        _chatHints.tryEmit(ChatRealtimeHint.Reconcile(reason, conversationId))
        syncChatSnapshots()
    }

    // Example: Delivered completed at 5 and Seen at 8 gives 8, so a Delivered receipt at 7 is
    // dropped.
    private fun completedReceiptSequence(key: ReceiptKey): Long {
        val own = completedReceiptSequences[key] ?: 0L
        if (key.kind != ChatReceiptKind.Delivered) return own
        // A completed Seen receipt also covers Delivered up to the same sequence.
        val seen = completedReceiptSequences[key.copy(kind = ChatReceiptKind.Seen)] ?: 0L
        return max(own, seen)
    }

    // A completed Seen at 8 records Delivered at 8 too. A pending Delivered at 7 is removed, while
    // one at 9 stays.
    private fun recordCompletedReceipt(key: ReceiptKey, sequence: Long) {
        completedReceiptSequences[key] = max(completedReceiptSequences[key] ?: 0L, sequence)
        if (key.kind == ChatReceiptKind.Seen) {
            val deliveredKey = key.copy(kind = ChatReceiptKind.Delivered)
            completedReceiptSequences[deliveredKey] =
                max(completedReceiptSequences[deliveredKey] ?: 0L, sequence)
            if ((pendingReceipts[deliveredKey]?.sequence ?: Long.MAX_VALUE) <= sequence) {
                pendingReceipts.remove(deliveredKey)
            }
        }
    }

    // A hint is dropped if it is behind in either revision. Equal revisions overwrite, so a later
    // event with the same revisions wins.
    private fun applyRealtimeBadge(hint: ChatRealtimeHint.BadgeUpdated) {
        val current = _chatSummary.value
        if (
            current != null && (
                hint.summaryRevision < current.summaryRevision ||
                    hint.metadata.chatSyncRevision < current.chatSyncRevision
                )
        ) return
        _chatSummary.value = ChatSummary(
            hint.unreadMessages,
            hint.unreadConversations,
            hint.summaryRevision,
            hint.metadata.chatSyncRevision,
            hint.metadata.occurredAt,
            hint.hasUnread
        )
    }

    // Summary and icon badge are fetched one after the other. Results apply only if no newer
    // request, session change or lifecycle change happened meanwhile. A failed result leaves its
    // value unchanged.
    private fun syncChatSnapshots() {
        if (!authenticated || !foreground) return
        if (chatSnapshotInFlight) {
            chatSnapshotQueued = true
            return
        }
        val requestId = ++chatSnapshotRequestId
        val generation = userGeneration
        val expectedLanguage = language
        chatSnapshotInFlight = true
        chatSnapshotJob = scope.launch {
            try {
                val summary = chatRepository.summary(expectedLanguage)
                val iconBadge = chatRepository.appIconBadge(expectedLanguage)
                if (
                    requestId == chatSnapshotRequestId &&
                    generation == userGeneration &&
                    authenticated &&
                    foreground
                ) {
                    if (summary is ChatResult.Success) applyRestSummary(summary.value)
                    if (iconBadge is ChatResult.Success) _appIconBadge.value = iconBadge.value
                }
            } finally {
                finishChatSnapshotSync(requestId)
            }
        }
    }

    // Same revision rule as applyRealtimeBadge, so a REST summary older than a realtime badge does
    // not overwrite it.
    private fun applyRestSummary(summary: ChatSummary) {
        val current = _chatSummary.value
        if (
            current != null && (
                summary.summaryRevision < current.summaryRevision ||
                    summary.chatSyncRevision < current.chatSyncRevision
                )
        ) return
        _chatSummary.value = summary
    }

    // A cancelled request arrives here with a bumped request id and returns, so it neither clears
    // the newer flight nor chains.
    private fun finishChatSnapshotSync(requestId: Long) {
        if (requestId != chatSnapshotRequestId) return
        chatSnapshotInFlight = false
        chatSnapshotJob = null
        if (chatSnapshotQueued && authenticated && foreground) {
            chatSnapshotQueued = false
            syncChatSnapshots()
        }
    }

    // Drops all chat state for the session, including unsent receipts and the focus. The next
    // ChatReady reports Ready again instead of Reconnected.
    private fun clearChatSnapshotState() {
        cancelChatSnapshotSync()
        _localChatMutationRevision.value = 0L
        _chatSummary.value = null
        _appIconBadge.value = null
        pendingReceipts.clear()
        completedReceiptSequences.clear()
        receiptFlushJob?.cancel()
        receiptFlushJob = null
        focusedConversationId = null
        hasEverReachedChatReady = false
    }

    // Bumping the request id makes the cancelled job's result and finally block no-ops.
    private fun cancelChatSnapshotSync() {
        chatSnapshotRequestId++
        chatSnapshotInFlight = false
        chatSnapshotQueued = false
        chatSnapshotJob?.cancel()
        chatSnapshotJob = null
    }

    // focusedConversationId is kept, so the next ChatReady sends focus for the same conversation
    // again.
    private fun resetChatConnection(transport: ChatRealtimeTransport) {
        chatReady = false
        chatSubscribeInFlight = false
        focusLeaseId = null
        focusRequest = null
        focusRetryCount = 0
        focusAckTimeoutJob?.cancel()
        focusAckTimeoutJob = null
        focusRenewJob?.cancel()
        focusRenewJob = null
        _chatTransport.value = transport
    }

    // Example: attempt 0 waits exactly 1,000 ms, attempt 2 waits a random 1,000 to 4,000 ms, and
    // attempt 5 or later has a ceiling of 32,000, capped at 30,000 ms. A larger server
    // retryAfterMs wins, and a negative one counts as 0.
    private fun scheduleReconnect(retryAfterMs: Long = 0L) {
        if (!canConnect() || ready) return
        if (reconnectJob?.isActive == true) return
        // Exponential backoff with jitter, capped at 30 seconds.
        val ceiling = (1_000L shl reconnectAttempt.coerceAtMost(5)).coerceAtMost(30_000L)
        val backoff = if (ceiling != 1_000L) randomDelayMs(LongRange(1_000L, ceiling)) else 1_000L
        val delayMs = max(retryAfterMs.coerceAtLeast(0L), backoff)
        reconnectAttempt++
        reconnectJob = scope.launch {
            delay(delayMs)
            reconnectJob = null
            connectWithFreshToken(syncBeforeReady = true)
        }
    }

    // Stays disabled until replaceAccountScope runs for another scope. Badges are moved to
    // Fallback at once instead of after the grace period.
    private fun disableSocketForUnsupportedContract() {
        invalidateConnectAttempt()
        socketDisabledForContract = true
        ready = false
        cancelHeartbeat()
        destroySocket()
        resetChatConnection(ChatRealtimeTransport.Fallback)
        badges.markStale()
        badges.updateTransport(NotificationRealtimeTransport.Fallback)
        armFallbackGrace()
    }

    // Returns false for an id already kept, and a duplicate does not move it to the newest
    // position.
    private fun rememberEventId(eventId: String): Boolean {
        if (!recentEventIds.add(eventId)) return false
        // Keep only the most recent 128 event ids.
        while (recentEventIds.size > 128) {
            recentEventIds.remove(recentEventIds.first())
        }
        return true
    }

    // Stops every timer and pending sync of the foreground cycle. The socket is left to the
    // caller.
    private fun cancelForegroundWork(cancelSync: Boolean) {
        invalidateConnectAttempt()
        cancelHeartbeat()
        reconnectJob?.cancel()
        reconnectJob = null
        reconcileJob?.cancel()
        reconcileJob = null
        cancelFallback()
        debounceJob?.cancel()
        debounceJob = null
        broadcastSpreadJob?.cancel()
        broadcastSpreadJob = null
        scheduledInvalidationClass = null
        cancelChatSnapshotSync()
        if (cancelSync) this.cancelSync()
    }

    private fun cancelHeartbeat() {
        heartbeatJob?.cancel()
        heartbeatJob = null
    }

    private fun cancelFallback() {
        fallbackGraceJob?.cancel()
        fallbackGraceJob = null
        fallbackPollJob?.cancel()
        fallbackPollJob = null
    }

    // Clearing activeSyncId makes finishSync of the cancelled job return at once.
    private fun cancelSync() {
        nextSyncId++
        activeSyncId = null
        syncJob?.cancel()
        syncJob = null
        extraSyncQueued = false
    }

    // The generation is bumped before close, so events the old socket delivers during or after
    // closing are ignored.
    private fun destroySocket() {
        socketGeneration++
        connection?.close()
        connection = null
    }

    private fun invalidateConnectAttempt() {
        connectAttemptId++
        connectAttemptInFlight = false
    }

    // Switching accounts resets all per-account state, including both socket-disable flags, the
    // dedup ids and the backoff counter.
    private fun replaceAccountScope(scopeKey: Int) {
        if (accountScope == scopeKey) return
        foregroundCycleStarted = false
        ready = false
        cancelForegroundWork(cancelSync = true)
        destroySocket()
        resetChatConnection(ChatRealtimeTransport.Stopped)
        userGeneration++
        accountScope = scopeKey
        principalSession = null
        visibleManagedPulseIds = emptyList()
        badges.clearSessionState()
        clearChatSnapshotState()
        recentEventIds.clear()
        socketDisabledForCycle = false
        socketDisabledForContract = false
        reconnectAttempt = 0
    }
}

private const val EVENT_DEDUP_CAPACITY = 128
private const val CHAT_HINT_BUFFER_CAPACITY = 64
private const val SYNC_DEBOUNCE_MS = 250L
private const val MIN_SOCKET_INVALIDATION_DELAY_MS = 250L
private const val RECEIPT_RETRY_DELAY_MS = 5_000L
private const val MAX_RECEIPT_RETRY_DELAY_MS = 60_000L
private const val RECONNECT_MIN_MS = 1_000L
private const val RECONNECT_MAX_MS = 30_000L
private const val HEARTBEAT_ACK_TIMEOUT_MS = 5_000L
/**
 * Accepted heartbeat intervals, from 1 s to 5 min inclusive.
 */
private val HEARTBEAT_INTERVAL_RANGE = 1_000L..300_000L
private const val FALLBACK_POLL_MS = 60_000L
/**
 * Jitter added to each fallback poll delay.
 */
private val FALLBACK_JITTER_RANGE = 0L..5_000L
private const val FALLBACK_GRACE_MS = 30_000L
private const val RECONCILIATION_INTERVAL_MS = 5L * 60L * 1_000L

private const val FOCUS_ACK_TIMEOUT_MS = 5_000L
private const val FOCUS_ACK_RETRY_LIMIT = 2
private const val FOCUS_RETRY_DELAY_MS = 1_000L
private const val FOCUS_RENEWAL_MARGIN_MS = 10_000L
private const val MIN_FOCUS_RENEWAL_DELAY_MS = 5_000L
/**
 * Matches exactly 24 hexadecimal characters, in either letter case.
 */
internal val OBJECT_ID = Regex("^[0-9a-fA-F]{24}$")

/**
 * Returns null for a missing, JSON null, non-string or blank value.
 */
private fun JSONObject.nullableString(name: String): String? {
    val value = opt(name)
    return if (value == null || value == JSONObject.NULL || value !is String) null else value.ifBlank { null }
}

/**
 * Renews 10 s before the lease expires, but waits at least 5 s. Example: 60 s left gives 50,000
 * ms, and 12 s left gives 2,000 ms, raised to 5,000. An expired or unparseable expiry gives null.
 */
private fun focusRenewalDelayMs(leaseExpiresAt: String): Long? {
    val expiry = runCatching { Instant.parse(leaseExpiresAt).toEpochMilli() }.getOrNull() ?: return null
    val remaining = expiry - System.currentTimeMillis()
    if (remaining <= 0L) return null
    return (remaining - FOCUS_RENEWAL_MARGIN_MS).coerceAtLeast(MIN_FOCUS_RENEWAL_DELAY_MS)
}

/**
 * Only http and https origins are accepted. Any other scheme or an unparseable value gives null,
 * and the caller then schedules a reconnect.
 */
private fun validApiOrigin(value: String): URI? {
    val uri = runCatching { URI(value) }.getOrNull() ?: return null
    return uri.takeIf { it.scheme == "https" || it.scheme == "http" }
}
