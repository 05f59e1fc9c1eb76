/*
 * Drives ChatInitiationViewModel against a scripted repository whose initiation and create answers
 * each test sets. A clock and an id generator are injected so that retry timing and
 * clientMessageId reuse can be checked. The clock lambda reads the mutable now field, and the id
 * generator hands out client-1, client-2 and so on. Moving now and counting the recorded commands
 * therefore shows whether a retry went out and which id it carried. Main is swapped for an
 * unconfined test dispatcher before each test and restored after it.
 */
package com.app.pulsing.feature.chat.presentation

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.chat.domain.model.ChatAppIconBadge
import com.app.pulsing.feature.chat.domain.model.ChatConversation
import com.app.pulsing.feature.chat.domain.model.ChatGoal
import com.app.pulsing.feature.chat.domain.model.ChatHistory
import com.app.pulsing.feature.chat.domain.model.ChatInitiation
import com.app.pulsing.feature.chat.domain.model.ChatInitiationMode
import com.app.pulsing.feature.chat.domain.model.ChatMessageWriteResult
import com.app.pulsing.feature.chat.domain.model.ChatPage
import com.app.pulsing.feature.chat.domain.model.ChatPendingState
import com.app.pulsing.feature.chat.domain.model.ChatPermissions
import com.app.pulsing.feature.chat.domain.model.ChatPolicyResult
import com.app.pulsing.feature.chat.domain.model.ChatReceiptResult
import com.app.pulsing.feature.chat.domain.model.ChatSummary
import com.app.pulsing.feature.chat.domain.model.ChatVisibilityResult
import com.app.pulsing.feature.chat.domain.repository.ChatFailureKind
import com.app.pulsing.feature.chat.domain.repository.ChatHistoryWindow
import com.app.pulsing.feature.chat.domain.repository.ChatMessageCommand
import com.app.pulsing.feature.chat.domain.repository.ChatReceiptKind
import com.app.pulsing.feature.chat.domain.repository.ChatRepository
import com.app.pulsing.feature.chat.domain.repository.ChatResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Sending the first message to a match: a retryable failure keeps the message and its
 * clientMessageId for a retry that waits out retryAfter, and a WaitingForReply gate that turns out
 * to be an existing conversation drops the pending message instead of handing off.
 */
@RunWith(RobolectricTestRunner::class)
@OptIn(ExperimentalCoroutinesApi::class)
class ChatInitiationViewModelTest {

    /**
     * Only initiation and create answer from mutable fields. Every other repository call returns a
     * Timeout failure, so a test that reaches one gets a failure rather than data.
     */
    private class ScriptedRepository : ChatRepository {
        val sent = mutableListOf<ChatMessageCommand>()
        /**
         * Read on every initiation call, so a test can change it between construction and send,
         * and the next load returns the new value.
         */
        var initiation = ChatInitiation(ChatInitiationMode.New, matchId = "m1", permissions = ChatPermissions(canSendInitial = true))
        /**
         * The default answer is a retryable Timeout asking the client to wait 1000 ms before
         * trying again.
         */
        var createResult: ChatResult<ChatMessageWriteResult> =
            ChatResult.Failure(ChatFailureKind.Timeout, "timeout", retryAfterMs = 1_000)

        override suspend fun initiation(language: AppLanguage, matchId: String) = ChatResult.Success(initiation)

        /**
         * Records the command before returning, whatever the result, so sent counts every attempt
         * that reached the repository.
         */
        override suspend fun create(language: AppLanguage, matchId: String, command: ChatMessageCommand) =
            createResult.also { sent += command }

        private fun unused() = ChatResult.Failure(ChatFailureKind.Timeout)
        override suspend fun conversations(language: AppLanguage, query: String?, cursor: String?, limit: Int): ChatResult<ChatPage<ChatConversation>> = unused()
        override suspend fun goals(language: AppLanguage, query: String?, cursor: String?, limit: Int): ChatResult<ChatPage<ChatGoal>> = unused()
        override suspend fun goalConversations(language: AppLanguage, sourcePulseId: String, query: String?, cursor: String?, limit: Int): ChatResult<ChatPage<ChatConversation>> = unused()
        override suspend fun summary(language: AppLanguage): ChatResult<ChatSummary> = unused()
        override suspend fun appIconBadge(language: AppLanguage): ChatResult<ChatAppIconBadge> = unused()
        override suspend fun conversation(language: AppLanguage, conversationId: String): ChatResult<ChatConversation> = unused()
        override suspend fun messages(language: AppLanguage, conversationId: String, window: ChatHistoryWindow, limit: Int): ChatResult<ChatHistory> = unused()
        override suspend fun send(language: AppLanguage, conversationId: String, command: ChatMessageCommand): ChatResult<ChatMessageWriteResult> = unused()
        override suspend fun receipt(language: AppLanguage, conversationId: String, kind: ChatReceiptKind, visibilityEpoch: Long, throughMessageId: String, throughSequence: Long): ChatResult<ChatReceiptResult> = unused()
        override suspend fun block(language: AppLanguage, peerUserId: String, expectedPolicyRevision: Long, idempotencyKey: String): ChatResult<ChatPolicyResult> = unused()
        override suspend fun unblock(language: AppLanguage, peerUserId: String, expectedPolicyRevision: Long, idempotencyKey: String): ChatResult<ChatPolicyResult> = unused()
        override suspend fun hide(language: AppLanguage, conversationId: String, expectedMemberRevision: Long, idempotencyKey: String): ChatResult<ChatVisibilityResult> = unused()
        override suspend fun restore(language: AppLanguage, conversationId: String, expectedMemberRevision: Long, idempotencyKey: String): ChatResult<ChatVisibilityResult> = unused()
    }

    private val repository = ScriptedRepository()
    /**
     * Current time in milliseconds as the view model sees it; tests move it by hand.
     */
    private var now = 10_000L
    /**
     * Counter behind the id generator; the first id handed out is client-1.
     */
    private var ids = 0

    /**
     * An unconfined dispatcher runs the view model's launched coroutines at once, so state can be
     * checked right after each call without advancing time.
     */
    @Before
    fun setUp() = Dispatchers.setMain(UnconfinedTestDispatcher())

    @After
    fun tearDown() = Dispatchers.resetMain()

    private fun viewModel() =
        ChatInitiationViewModel(AppLanguage.English, "m1", repository, { now }, { "client-${++ids}" })

    @Test
    fun retryableFailureKeepsTheMessageAndItsIdForARetryAfterTheServerDelay() {
        val viewModel = viewModel()
        // Surrounding spaces are trimmed before sending, and the draft is cleared once the message
        // becomes pending.
        viewModel.draft("  hello  ")
        viewModel.send {}
        assertEquals(ChatPendingState.WaitingToRetry, viewModel.state.value.pending?.state)
        assertEquals("", viewModel.state.value.draft)
        assertEquals("hello", repository.sent.single().text)

        // The failure came at 10000 with retryAfterMs 1000, so the earliest retry is at 11000. At
        // 10999 retryPending must not call create.
        now += 999
        viewModel.retryPending {}
        assertEquals(1, repository.sent.size)

        // At 11000 the wait is over, and the retry goes out with the clientMessageId from the
        // first attempt rather than a new one from the generator.
        now += 1
        viewModel.retryPending {}
        assertEquals(listOf("client-1", "client-1"), repository.sent.map { it.clientMessageId })
    }

    @Test
    fun waitingForReplyThatFindsAnExistingConversationDropsThePendingMessage() {
        val viewModel = viewModel()
        // Both answers change after the view model was built, so the Existing initiation can only
        // be seen through a load that follows the failed create.
        repository.createResult = ChatResult.Failure(ChatFailureKind.WaitingForReply, "waiting")
        viewModel.draft("hello")
        repository.initiation = ChatInitiation(ChatInitiationMode.Existing, matchId = "m1", conversationId = "c1")
        var handedOff = false
        // The handoff callback must stay uncalled. The pending message is dropped, no error is
        // shown, and the state takes the reloaded Existing initiation.
        viewModel.send { handedOff = true }
        assertNull(viewModel.state.value.pending)
        assertNull(viewModel.state.value.error)
        assertTrue(!handedOff)
        assertEquals(ChatInitiationMode.Existing, viewModel.state.value.initiation?.mode)
    }
}
