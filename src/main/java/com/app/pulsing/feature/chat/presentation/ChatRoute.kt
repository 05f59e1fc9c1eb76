/*
 * Connects the chat list, thread and initiation screens to their view models, a realtime
 * controller and navigation callbacks. Each route builds its view model through an inline factory,
 * collects its state with lifecycle awareness, and refreshes it when the screen resumes. Realtime
 * hints flow into `reconcile`, and a positive `localMutationRevision` in state is reported back
 * through `localChatMutationCommitted`. The thread route also tracks which unread peer messages
 * were rendered while in the foreground, and reports rendered and persisted checkpoints. The
 * initiation route sends every exit through two shared flags, so that only the first exit runs,
 * and only after the keyboard is dismissed.
 */
package com.app.pulsing.feature.chat.presentation

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.designsystem.component.PulsingKeyboardDismissOnDispose
import com.app.pulsing.core.designsystem.component.rememberPulsingKeyboardDismissAction
import com.app.pulsing.core.designsystem.component.rememberPulsingKeyboardDismissAndWaitAction
import com.app.pulsing.feature.chat.domain.model.ChatInitiationMode
import com.app.pulsing.feature.chat.domain.realtime.ChatRealtimeController
import com.app.pulsing.feature.chat.domain.realtime.ChatRealtimeHint
import com.app.pulsing.feature.chat.domain.repository.ChatRepository
import kotlinx.coroutines.launch

/**
 * Shows the conversation list and keeps it fresh on resume, on realtime hints and on local chat
 * mutations.
 */
@Composable
fun ChatListRoute(
  language: AppLanguage,
  repository: ChatRepository,
  realtime: ChatRealtimeController,
  onOpenConversation: (String) -> Unit,
  onReport: (String) -> Unit,
) {
  // There is no key, so one `ChatListViewModel` exists per view model store owner; `language` and
  // `repository` are captured only when it is first created.
  val model =
    androidx.lifecycle.viewmodel.compose.viewModel<ChatListViewModel>(
      factory =
        object : ViewModelProvider.Factory {
          // The factory ignores `modelClass` and always builds `ChatListViewModel`, so the generic
          // return needs an unchecked cast.
          @Suppress("UNCHECKED_CAST")
          override fun <T : ViewModel> create(modelClass: Class<T>): T = ChatListViewModel(language = language, repository = repository) as T
        },
    )
  // Collection pauses while the lifecycle is below STARTED, so state emitted in the background is
  // picked up on return.
  val state by model.state.collectAsStateWithLifecycle()
  // This is the controller's revision counter for local mutations; its changes drive the reconcile
  // below.
  val localMutationRevision by realtime.localChatMutationRevision.collectAsStateWithLifecycle()
  val lifecycleOwner = LocalLifecycleOwner.current
  // Keyed on owner and model, so a new owner or model removes the old observer before registering
  // a new one.
  DisposableEffect(lifecycleOwner, model) {
    // Events replayed while the observer is being registered are ignored.
    var registering = true
    val observer =
      LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_RESUME && !registering) model.onVisible()
      }
    // This explicit call covers an owner that is already resumed, so `onVisible` runs exactly once
    // at registration. An owner that is only STARTED is left to the real ON_RESUME, which arrives
    // after `registering` is false.
    if (lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) model.onVisible()
    lifecycleOwner.lifecycle.addObserver(observer)
    registering = false
    onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
  }
  // Every hint reconciles the list without filtering; collection restarts only if `realtime`
  // changes.
  LaunchedEffect(realtime) {
    realtime.chatHints.collect { hint -> model.reconcile(hint) }
  }
  // Values of zero or below trigger nothing; each change to a positive revision reconciles once.
  LaunchedEffect(localMutationRevision) {
    if (localMutationRevision > 0) model.reconcile()
  }
  // A positive revision from the list's own state is reported to the controller once per change.
  LaunchedEffect(state.localMutationRevision) {
    if (state.localMutationRevision > 0) realtime.localChatMutationCommitted()
  }
  ChatStringsProvider(language) {
    ChatListScreen(
      state = state,
      onQuery = model::query,
      onGrouped = model::grouped,
      onRefresh = model::refresh,
      onOpen = onOpenConversation,
      onOpenGoal = model::openGoal,
      onLoadMore = model::loadMore,
      onLoadMoreGoalChildren = model::loadMoreGoalChildren,
      onBlock = model::block,
      onHide = model::hide,
      onReport = onReport,
    )
  }
}

/**
 * Shows one conversation and reports read progress to the realtime controller.
 */
@Composable
fun ChatThreadRoute(
  language: AppLanguage,
  conversationId: String,
  repository: ChatRepository,
  realtime: ChatRealtimeController,
  initialHandoff: ChatConversationHandoff? = null,
  onBack: () -> Unit,
  onProfile: (String) -> Unit,
  onReport: (String) -> Unit,
) {
  // Keying by `conversationId` gives each conversation its own view model in the same store;
  // `initialHandoff` is used only when that model is created.
  val model =
    androidx.lifecycle.viewmodel.compose.viewModel<ChatThreadViewModel>(
      key = "chat-$conversationId",
      factory =
        object : ViewModelProvider.Factory {
          @Suppress("UNCHECKED_CAST")
          override fun <T : ViewModel> create(modelClass: Class<T>): T =
            ChatThreadViewModel(
              language = language,
              conversationId = conversationId,
              repository = repository,
              initialHandoff = initialHandoff,
            ) as T
        },
    )
  val state by model.state.collectAsStateWithLifecycle()
  // The first `onVisible` comes from here; the observer below skips it for the replayed ON_RESUME,
  // so it does not run twice.
  LaunchedEffect(model) { model.onVisible() }
  // This wrapper runs the callback after the keyboard is dismissed and drops further calls while a
  // departure is in flight.
  val dismissKeyboardForExit = rememberChatDepartureAction()
  PulsingKeyboardDismissOnDispose(rememberPulsingKeyboardDismissAction())
  BackHandler { dismissKeyboardForExit(onBack) }
  val lifecycleOwner = LocalLifecycleOwner.current
  // Used as an observable set of peer message ids seen on screen; keyed by conversation, so
  // switching conversations starts empty.
  val renderedPeerMessageIds = remember(conversationId) { mutableStateMapOf<String, Unit>() }
  // The highest peer sequence already sent through `messageRendered`; null means nothing has been
  // reported since the last reset.
  var renderedCheckpoint by
    remember(conversationId) { mutableStateOf<Long?>(null) }
  var isForeground by remember { mutableStateOf(lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) }
  DisposableEffect(conversationId) {
    realtime.focusConversation(conversationId)
    onDispose { realtime.focusConversation(null) }
  }
  DisposableEffect(lifecycleOwner, conversationId, model) {
    // Events replayed while the observer is being registered do not refresh the model.
    var registering = true
    val observer =
      LifecycleEventObserver { _, event ->
        when (event) {
          Lifecycle.Event.ON_RESUME -> {
            // After a return to the foreground, messages must render again before they count as
            // read.
            renderedPeerMessageIds.clear()
            renderedCheckpoint = null
            isForeground = true
            realtime.focusConversation(conversationId)
            if (!registering) model.onVisible()
          }
          // Both pause and stop leave the foreground, clear the rendered tracking and drop focus,
          // so nothing seen in the background is reported.
          Lifecycle.Event.ON_PAUSE,
          Lifecycle.Event.ON_STOP -> {
            isForeground = false
            renderedPeerMessageIds.clear()
            renderedCheckpoint = null
            realtime.focusConversation(null)
          }
          else -> Unit
        }
      }
    lifecycleOwner.lifecycle.addObserver(observer)
    registering = false
    onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
  }
  // Only hints for which `affectsConversation` is true for this conversation reach `reconcile`.
  LaunchedEffect(realtime, conversationId) {
    realtime.chatHints.collect { hint ->
      if (hint.affectsConversation(conversationId)) model.reconcile(hint)
    }
  }
  val conversation = state.conversation
  val visibilityEpoch = conversation?.resolvedVisibilityEpoch()
  // A new visibility epoch resets rendered tracking, so ids seen under the old epoch are not
  // reported under the new one.
  LaunchedEffect(visibilityEpoch) {
    renderedPeerMessageIds.clear()
    renderedCheckpoint = null
  }
  // The checkpoint's own conversation id and epoch are forwarded rather than the route's, once per
  // distinct checkpoint.
  LaunchedEffect(state.deliveredCheckpoint) {
    state.deliveredCheckpoint?.let { checkpoint ->
      realtime.messagesPersisted(
        conversationId = checkpoint.conversationId,
        visibilityEpoch = checkpoint.visibilityEpoch,
        highestContiguousPeerMessageId = checkpoint.peerMessageId,
        highestContiguousPeerSequence = checkpoint.peerSequence,
      )
    }
  }
  LaunchedEffect(state.localMutationRevision) {
    if (state.localMutationRevision > 0) realtime.localChatMutationCommitted()
  }
  // The key copies the id set, so the effect reruns each time a new peer message is rendered.
  LaunchedEffect(
    state.messages,
    conversation?.unreadCount,
    visibilityEpoch,
    renderedPeerMessageIds.keys.toSet(),
    isForeground,
  ) {
    val currentConversation = state.conversation ?: return@LaunchedEffect
    val epoch = visibilityEpoch ?: return@LaunchedEffect
    if (!isForeground || currentConversation.unreadCount <= 0) return@LaunchedEffect
    // The unread messages are the newest `unreadCount` peer messages by sequence. With
    // `unreadCount` 2 and peer sequences 5, 7, 9 the window is [7, 9]; if fewer peer messages than
    // `unreadCount` are loaded, nothing is reported.
    val unreadWindow =
      state.messages
        .asSequence()
        .filterNot { it.isMine }
        .sortedBy { it.sequence }
        .toList()
        .takeIf { messages -> currentConversation.unreadCount <= messages.size }
        ?.takeLast(currentConversation.unreadCount)
        ?: return@LaunchedEffect
    // Only a run rendered from the oldest unread counts. With window [7, 9], rendering only 9
    // reports nothing, and rendering 7 alone reports 7.
    val newestContiguousReadable =
      unreadWindow
        .takeWhile { message -> message.id in renderedPeerMessageIds }
        .lastOrNull()
        ?: return@LaunchedEffect
    // With no checkpoint, every sequence passes; otherwise equal or older sequences are skipped,
    // so each message is reported at most once per reset.
    val checkpoint = renderedCheckpoint ?: Long.MIN_VALUE
    if (newestContiguousReadable.sequence <= checkpoint) return@LaunchedEffect
    renderedCheckpoint = newestContiguousReadable.sequence
    realtime.messageRendered(
      conversationId = conversationId,
      visibilityEpoch = epoch,
      peerMessageId = newestContiguousReadable.id,
      peerSequence = newestContiguousReadable.sequence,
    )
  }
  // `onMessageRendered` records only peer messages, and only while in the foreground, which feeds
  // the read effect above.
  ChatStringsProvider(language) {
    ChatThreadScreen(
      state = state,
      onDraft = model::draft,
      onSend = model::send,
      onRetryPending = model::retryPending,
      onEditFailed = model::editFailedOutbound,
      onDismissFailed = model::dismissFailedOutbound,
      onLoadOlder = model::loadOlder,
      onSelectReply = model::selectReply,
      onCancelReply = model::cancelReply,
      onOpenReferenced = model::loadReferencedMessage,
      onClearReferencedTarget = model::clearReferencedMessageTarget,
      onBlock = { model.block() },
      onRefresh = model::refresh,
      onBack = { dismissKeyboardForExit(onBack) },
      onProfile = { userId -> dismissKeyboardForExit { onProfile(userId) } },
      onReport = { userId -> dismissKeyboardForExit { onReport(userId) } },
      onMessageRendered = { message ->
        if (isForeground && !message.isMine) renderedPeerMessageIds[message.id] = Unit
      },
    )
  }
}

/**
 * Resolves a match into a conversation; an existing conversation is opened, after being restored
 * if it is hidden.
 */
@Composable
fun ChatInitiationRoute(
  language: AppLanguage,
  matchId: String,
  repository: ChatRepository,
  realtime: ChatRealtimeController,
  onBack: () -> Unit,
  onCreated: (ChatConversationHandoff) -> Unit,
  onProfile: (String) -> Unit,
  onReport: (String) -> Unit,
  canUpgradeAccess: Boolean,
  onUpgrade: () -> Unit,
) {
  // Keyed by `matchId`, so each match gets its own initiation view model.
  val model =
    androidx.lifecycle.viewmodel.compose.viewModel<ChatInitiationViewModel>(
      key = "chat-init-$matchId",
      factory =
        object : ViewModelProvider.Factory {
          @Suppress("UNCHECKED_CAST")
          override fun <T : ViewModel> create(modelClass: Class<T>): T =
            ChatInitiationViewModel(
              language = language,
              matchId = matchId,
              repository = repository,
            ) as T
        },
    )
  val state by model.state.collectAsStateWithLifecycle()
  val lifecycleOwner = LocalLifecycleOwner.current
  DisposableEffect(lifecycleOwner, model) {
    // Events replayed while the observer is being registered are ignored.
    var registering = true
    val observer =
      LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_RESUME && !registering) model.onVisible()
      }
    // Same visibility pattern as the list route: call once if already resumed, then react only to
    // later resumes.
    if (lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) model.onVisible()
    lifecycleOwner.lifecycle.addObserver(observer)
    registering = false
    onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
  }
  // Exits use the departure wrapper; the plain dismiss action is used only when this route leaves
  // composition.
  val runAfterKeyboardDismissal = rememberChatDepartureAction()
  val dismissKeyboardForExit = rememberPulsingKeyboardDismissAction()
  // Both flags are shared by every exit path and remembered per match, so a new `matchId` gets
  // fresh flags.
  val allowConversationOpen = remember(matchId) { mutableStateOf(true) }
  val navigationBusy = remember(matchId) { mutableStateOf(false) }
  DisposableEffect(matchId) {
    // These assignments also rearm both flags when the effect restarts for a new match.
    allowConversationOpen.value = true
    navigationBusy.value = false
    // Once this route leaves composition, late callbacks such as the restoreExisting onRestored can
    // no longer navigate.
    onDispose {
      allowConversationOpen.value = false
      navigationBusy.value = false
    }
  }
  PulsingKeyboardDismissOnDispose(dismissKeyboardForExit)
  BackHandler {
    // Back is one of the exclusive exits, so it is dropped once any exit has started.
    runExclusiveChatNavigation(
      runAfterKeyboardDismissal = runAfterKeyboardDismissal,
      allowNavigation = allowConversationOpen,
      navigationBusy = navigationBusy,
      action = onBack,
    )
  }
  val openConversation: (ChatConversationHandoff) -> Unit = { handoff ->
    runExclusiveChatNavigation(
      runAfterKeyboardDismissal = runAfterKeyboardDismissal,
      allowNavigation = allowConversationOpen,
      navigationBusy = navigationBusy,
    ) {
      // This runs only if no other exit has claimed the flags first.
      onCreated(handoff)
    }
  }
  // A restore changes chat data locally, so the controller is told before the conversation opens.
  val restoredConversation: (ChatConversationHandoff) -> Unit = { handoff ->
    realtime.localChatMutationCommitted()
    openConversation(handoff)
  }
  val initiation = state.initiation
  val initiationMode = initiation?.mode
  val initiationConversationId = initiation?.conversationId
  val initiationIsHidden = initiation?.isHidden
  // Keying on these three fields rather than the whole state avoids a rerun on unrelated changes;
  // the current initiation is read again inside.
  LaunchedEffect(initiationMode, initiationConversationId, initiationIsHidden) {
    val currentInitiation = state.initiation ?: return@LaunchedEffect
    when (currentInitiation.mode) {
      ChatInitiationMode.Existing -> {
        val conversationId = currentInitiation.conversationId
        if (conversationId != null) {
          // A hidden existing conversation is restored first. It opens through onRestored, which
          // also commits the local mutation.
          if (currentInitiation.isHidden) {
            model.restoreExisting(onRestored = restoredConversation)
          } else {
            // A visible existing conversation opens at once; modes other than `Existing`, or a
            // missing id, do nothing.
            openConversation(ChatConversationHandoff(conversationId))
          }
        }
      }
      else -> Unit
    }
  }
  ChatStringsProvider(language) {
    // Blocking commits a local mutation through its callback; report, back and profile share the
    // exclusive-exit flags, while upgrade only waits for the keyboard.
    ChatInitiationScreen(
      state = state,
      onDraft = model::draft,
      onSend = model::send,
      onRestore = model::restoreExisting,
      onRetry = model::retryPending,
      onEditFailed = model::editFailedOutbound,
      onDismissFailed = model::dismissFailedOutbound,
      onRefresh = model::refresh,
      onBlock = { model.block { realtime.localChatMutationCommitted() } },
      onReport = { userId -> runExclusiveChatNavigation(runAfterKeyboardDismissal, allowConversationOpen, navigationBusy) { onReport(userId) } },
      onBack = { runExclusiveChatNavigation(runAfterKeyboardDismissal, allowConversationOpen, navigationBusy, onBack) },
      onProfile = { userId -> runExclusiveChatNavigation(runAfterKeyboardDismissal, allowConversationOpen, navigationBusy) { onProfile(userId) } },
      profileUpgradeAvailable = canUpgradeAccess,
      onUpgrade = {
        runAfterKeyboardDismissal(onUpgrade)
      },
      onDismissQuotaDialog = model::dismissQuotaDialog,
      onCreated = restoredConversation,
    )
  }
}

/**
 * The first call wins: both flags are set before the action runs, so later calls return early. For
 * example, back followed by a quick profile tap runs only back. Nothing here clears the flags;
 * only the `matchId` effect rearms them.
 */
private fun runExclusiveChatNavigation(
  runAfterKeyboardDismissal: ((() -> Unit) -> Unit),
  allowNavigation: MutableState<Boolean>,
  navigationBusy: MutableState<Boolean>,
  action: () -> Unit,
) {
  if (!allowNavigation.value || navigationBusy.value) return
  navigationBusy.value = true
  allowNavigation.value = false
  runAfterKeyboardDismissal(action)
}

/**
 * Returns a runner that launches `departAfterDismiss` in the composition's scope. Calls made while
 * `departureInFlight` is true are dropped, and leaving composition cancels the launched work.
 */
@Composable
private fun rememberChatDepartureAction(): ((() -> Unit) -> Unit) {
  val coroutineScope = rememberCoroutineScope()
  val dismissAndWait = rememberPulsingKeyboardDismissAndWaitAction()
  val departureInFlight = remember { mutableStateOf(false) }
  return remember(coroutineScope, dismissAndWait) {
    { action ->
      if (!departureInFlight.value) {
        departureInFlight.value = true
        coroutineScope.launch { departAfterDismiss(dismissAndWait, action, departureInFlight) }
      }
    }
  }
}

/**
 * Badge updates never match and sync requests always match. A `Reconcile` with a null id matches
 * every conversation; the other hints match by their metadata's conversation id.
 */
fun ChatRealtimeHint.affectsConversation(conversationId: String): Boolean =
  when (this) {
    is ChatRealtimeHint.BadgeUpdated -> false
    is ChatRealtimeHint.MessageCreated -> metadata.conversationId == conversationId
    is ChatRealtimeHint.ReceiptUpdated -> metadata.conversationId == conversationId
    is ChatRealtimeHint.ConversationInvalidated -> metadata.conversationId == conversationId
    is ChatRealtimeHint.PolicyInvalidated -> metadata.conversationId == conversationId
    is ChatRealtimeHint.SyncRequired -> true
    is ChatRealtimeHint.Reconcile -> this.conversationId == null || this.conversationId == conversationId
  }
