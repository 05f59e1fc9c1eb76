/*
 * Exercises ChatListViewModel against a scripted repository. It covers realtime badge hints
 * checked against the shown summary, debounced search queries, and how failed block and hide calls
 * are settled by re-reading the initiation for the row. The repository records every query and
 * block idempotency key, returns one fixed summary and one conversation row, and answers
 * initiation, block and hide from fields each test sets before acting. A TestCoroutineScheduler
 * shared with the Main dispatcher lets the debounce test move virtual time, while other calls
 * complete at once.
 */
package com.app.pulsing.feature.chat.presentation

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.chat.domain.model.ChatAppIconBadge
import com.app.pulsing.feature.chat.domain.model.ChatAvatar
import com.app.pulsing.feature.chat.domain.model.ChatAvatarKind
import com.app.pulsing.feature.chat.domain.model.ChatContext
import com.app.pulsing.feature.chat.domain.model.ChatConversation
import com.app.pulsing.feature.chat.domain.model.ChatGoal
import com.app.pulsing.feature.chat.domain.model.ChatHistory
import com.app.pulsing.feature.chat.domain.model.ChatInitiation
import com.app.pulsing.feature.chat.domain.model.ChatInitiationMode
import com.app.pulsing.feature.chat.domain.model.ChatMessageWriteResult
import com.app.pulsing.feature.chat.domain.model.ChatPage
import com.app.pulsing.feature.chat.domain.model.ChatPeer
import com.app.pulsing.feature.chat.domain.model.ChatPeerKind
import com.app.pulsing.feature.chat.domain.model.ChatPermissions
import com.app.pulsing.feature.chat.domain.model.ChatPolicyResult
import com.app.pulsing.feature.chat.domain.model.ChatReceiptResult
import com.app.pulsing.feature.chat.domain.model.ChatSummary
import com.app.pulsing.feature.chat.domain.model.ChatViewerState
import com.app.pulsing.feature.chat.domain.model.ChatVisibilityResult
import com.app.pulsing.feature.chat.domain.realtime.ChatRealtimeHint
import com.app.pulsing.feature.chat.domain.realtime.ChatRealtimeMetadata
import com.app.pulsing.feature.chat.domain.repository.ChatFailureKind
import com.app.pulsing.feature.chat.domain.repository.ChatHistoryWindow
import com.app.pulsing.feature.chat.domain.repository.ChatMessageCommand
import com.app.pulsing.feature.chat.domain.repository.ChatReceiptKind
import com.app.pulsing.feature.chat.domain.repository.ChatRepository
import com.app.pulsing.feature.chat.domain.repository.ChatResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.TestCoroutineScheduler
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Rules of the chat list driven through the view model with scripted repository answers: stale
 * badge hints, debounced trimmed search, and the reconciliation of failed hide and block calls.
 */
@RunWith(RobolectricTestRunner::class)
@OptIn(ExperimentalCoroutinesApi::class)
class ChatListViewModelTest {

    private class ScriptedRepository : ChatRepository {
        /**
         * Each conversations call appends its query, including null for an unfiltered load, so the
         * list shows every fetch in order.
         */
        val queries = mutableListOf<String?>()
        /**
         * The idempotency key of each block attempt in call order; comparing entries shows whether
         * a retry reused its key.
         */
        val blockKeys = mutableListOf<String>()
        var conversationsPage = ChatPage(listOf(conversation()), null)
        var blockResult: ChatResult<ChatPolicyResult> = ChatResult.Failure(ChatFailureKind.Timeout, "timeout")
        var hideResult: ChatResult<ChatVisibilityResult> = ChatResult.Failure(ChatFailureKind.Timeout, "timeout")
        /**
         * The answer returned when the initiation for a row is re-read. Block and hide tests set
         * it to describe the server's view after a failure.
         */
        var initiation: ChatResult<ChatInitiation> = ChatResult.Failure(ChatFailureKind.Timeout)

        override suspend fun conversations(language: AppLanguage, query: String?, cursor: String?, limit: Int) =
            ChatResult.Success(conversationsPage).also { queries += query }

        /**
         * A fixed summary with unreadMessages 3; the badge test compares hints against the
         * revision it carries.
         */
        override suspend fun summary(language: AppLanguage) =
            ChatResult.Success(ChatSummary(3, 1, 5, 5, "2026-01-01T00:00:00Z", true))

        override suspend fun initiation(language: AppLanguage, matchId: String) = initiation

        override suspend fun block(language: AppLanguage, peerUserId: String, expectedPolicyRevision: Long, idempotencyKey: String) =
            blockResult.also { blockKeys += idempotencyKey }

        /**
         * Records nothing. With the default Timeout failure, the initiation answer is what each
         * hide test varies to change the outcome.
         */
        override suspend fun hide(language: AppLanguage, conversationId: String, expectedMemberRevision: Long, idempotencyKey: String) =
            hideResult

        private fun unused() = ChatResult.Failure(ChatFailureKind.Timeout)
        override suspend fun goals(language: AppLanguage, query: String?, cursor: String?, limit: Int): ChatResult<ChatPage<ChatGoal>> = unused()
        override suspend fun goalConversations(language: AppLanguage, sourcePulseId: String, query: String?, cursor: String?, limit: Int): ChatResult<ChatPage<ChatConversation>> = unused()
        override suspend fun appIconBadge(language: AppLanguage): ChatResult<ChatAppIconBadge> = unused()
        override suspend fun conversation(language: AppLanguage, conversationId: String): ChatResult<ChatConversation> = unused()
        override suspend fun messages(language: AppLanguage, conversationId: String, window: ChatHistoryWindow, limit: Int): ChatResult<ChatHistory> = unused()
        override suspend fun create(language: AppLanguage, matchId: String, command: ChatMessageCommand): ChatResult<ChatMessageWriteResult> = unused()
        override suspend fun send(language: AppLanguage, conversationId: String, command: ChatMessageCommand): ChatResult<ChatMessageWriteResult> = unused()
        override suspend fun receipt(language: AppLanguage, conversationId: String, kind: ChatReceiptKind, visibilityEpoch: Long, throughMessageId: String, throughSequence: Long): ChatResult<ChatReceiptResult> = unused()
        override suspend fun unblock(language: AppLanguage, peerUserId: String, expectedPolicyRevision: Long, idempotencyKey: String): ChatResult<ChatPolicyResult> = unused()
        override suspend fun restore(language: AppLanguage, conversationId: String, expectedMemberRevision: Long, idempotencyKey: String): ChatResult<ChatVisibilityResult> = unused()
    }

    /**
     * One scheduler shared by the Main dispatcher, so advanceUntilIdle runs delayed work such as
     * the search debounce in virtual time.
     */
    private val scheduler = TestCoroutineScheduler()
    private val repository = ScriptedRepository()

    @Before
    fun setUp() = Dispatchers.setMain(UnconfinedTestDispatcher(scheduler))

    @After
    fun tearDown() = Dispatchers.resetMain()

    /**
     * Builds a badge hint whose metadata carries a fixed timestamp and the given chatSyncRevision,
     * and whose hasUnread follows unread, so 0 gives false.
     */
    private fun badge(summaryRevision: Long, chatSyncRevision: Long, unread: Int) = ChatRealtimeHint.BadgeUpdated(
        metadata = ChatRealtimeMetadata("e$summaryRevision", "2026-02-02T00:00:00Z", null, chatSyncRevision, "chat", chatSyncRevision),
        summaryRevision = summaryRevision,
        unreadMessages = unread,
        unreadConversations = 1,
        hasUnread = unread > 0,
    )

    @Test
    fun badgeHintOlderThanTheShownSummaryIsIgnoredAndANewerOneReplacesIt() {
        val viewModel = ChatListViewModel(AppLanguage.English, repository)
        // summaryRevision 4 is older than the shown summary's revision, and the higher
        // chatSyncRevision 9 does not rescue it, so unreadMessages stays 3.
        viewModel.reconcile(badge(summaryRevision = 4, chatSyncRevision = 9, unread = 7))
        assertEquals(3, viewModel.state.value.summary.unreadMessages)

        // summaryRevision 6 is newer, so the counts, the revision and generatedAt all come from
        // the hint, even though its chatSyncRevision of 6 is below that of the hint just ignored.
        viewModel.reconcile(badge(summaryRevision = 6, chatSyncRevision = 6, unread = 0))
        val summary = viewModel.state.value.summary
        assertEquals(0, summary.unreadMessages)
        assertEquals(6L, summary.summaryRevision)
        assertEquals("2026-02-02T00:00:00Z", summary.generatedAt)
    }

    @Test
    fun typingIsDebouncedIntoOneTrimmedQueryAndBlankMeansNoFilter() {
        val viewModel = ChatListViewModel(AppLanguage.English, repository)
        // The first null entry is the load made at construction. "a" and then " ab ", typed within
        // one debounce window, collapse into a single fetch for the trimmed "ab".
        viewModel.query("a")
        viewModel.query(" ab ")
        scheduler.advanceUntilIdle()
        // A query of only spaces is sent as null, meaning no filter.
        viewModel.query("   ")
        scheduler.advanceUntilIdle()
        assertEquals(listOf(null, "ab", null), repository.queries)
    }

    @Test
    fun failedBlockKeepsItsKeyWhileTheRevisionStandsAndDropsItOnceTheRevisionMoved() {
        val viewModel = ChatListViewModel(AppLanguage.English, repository)
        val row = viewModel.state.value.conversations.single()
        // The initiation reports policyRevision 2, the same as the row's, so the revision has not
        // moved since the row was loaded.
        repository.initiation = ChatResult.Success(ChatInitiation(ChatInitiationMode.Existing, policyRevision = 2))
        // Both attempts fail with Timeout. The failure message is shown, and the second attempt
        // reuses the first attempt's key.
        viewModel.block(row)
        viewModel.block(row)
        assertEquals("timeout", viewModel.state.value.errorMessage)
        assertEquals(repository.blockKeys[0], repository.blockKeys[1])

        // Now the initiation reports 3 while the row still holds 2, and here each attempt is
        // expected to carry a fresh key instead of reusing one.
        repository.initiation = ChatResult.Success(ChatInitiation(ChatInitiationMode.Existing, policyRevision = 3))
        viewModel.block(row)
        viewModel.block(row)
        assertNotEquals(repository.blockKeys[2], repository.blockKeys[3])
    }

    @Test
    fun failedHideThatTookEffectOnTheServerCountsAsDone() {
        val viewModel = ChatListViewModel(AppLanguage.English, repository)
        // The hide fails with the default Timeout, but the re-read initiation says c1 is hidden,
        // so the view model treats the hide as applied.
        repository.initiation = ChatResult.Success(
            ChatInitiation(ChatInitiationMode.Existing, conversationId = "c1", isHidden = true),
        )
        viewModel.hide(viewModel.state.value.conversations.single())
        // localMutationRevision reaches 1, as it would for a successful hide, and no error message
        // is left.
        assertEquals(1L, viewModel.state.value.localMutationRevision.toLong())
        assertNull(viewModel.state.value.errorMessage)
    }

    private companion object {
        /**
         * A single row c1 with memberRevision 1 and policyRevision 2 that may send and block; the
         * block and hide tests compare against these revisions.
         */
        fun conversation() = ChatConversation(
            id = "c1",
            memberRevision = 1,
            policyRevision = 2,
            context = ChatContext("m1", "p1", "p2", "Cycling", emptyList(), 80.0, "normal"),
            peer = ChatPeer("u2", ChatPeerKind.Full, avatar = ChatAvatar(ChatAvatarKind.Placeholder)),
            viewerState = ChatViewerState.Active,
            permissions = ChatPermissions(canSend = true, canBlock = true),
            lastMessage = null,
            unreadCount = 0,
            historyStartsAfterSequence = 0,
            createdAt = "2026-01-01T00:00:00Z",
            lastActivityAt = "2026-01-01T00:00:00Z",
        )
    }
}
