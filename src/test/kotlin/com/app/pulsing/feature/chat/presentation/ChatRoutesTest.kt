/*
 * Runs the chat routes end to end under Robolectric with Compose. alice and bob each hold their
 * own AppContainer from StandIn and are matched on published pulses. Each test sets up realtime
 * for the viewer, sets one route as content, and drives it through visible texts and the Send
 * description. Other steps call a chatRepository directly, either to act as the other person or to
 * check what was stored. The helpers at the top create the first message, build commands with
 * random client ids, and poll with a 15 second limit, draining the main looper where view model
 * updates must land.
 */
package com.app.pulsing.feature.chat.presentation

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.app.pulsing.app.AppContainer
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.chat.domain.model.ChatMessageContent
import com.app.pulsing.feature.chat.domain.realtime.ChatRealtimeController
import com.app.pulsing.feature.chat.domain.realtime.ChatRealtimeHint
import com.app.pulsing.feature.chat.domain.repository.ChatFailureKind
import com.app.pulsing.feature.chat.domain.repository.ChatMessageCommand
import com.app.pulsing.feature.chat.domain.repository.ChatResult
import com.app.pulsing.testing.StandIn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.UUID

/** Two people matched on one goal chat through the routes the shell shows, each with their own container. */
@RunWith(RobolectricTestRunner::class)
class ChatRoutesTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    private val en = AppLanguage.English
    private val alice = StandIn.container("alice")
    private val bob = StandIn.container("bob")
    /**
     * JUnit builds a new instance for each test, so every test signs both people in and gets a
     * fresh match. bob's published pulse is the one matched to alice.
     */
    private val aliceMatch = runBlocking {
        StandIn.signIn(alice)
        StandIn.signIn(bob)
        StandIn.publishPulse(alice)
        StandIn.matchId(alice, StandIn.publishPulse(bob))
    }

    /**
     * Enters the authenticated main state and the foreground, then returns the same
     * realtimeNotifications object cast to ChatRealtimeController; the cast throws if the object
     * is not one.
     */
    private fun AppContainer.realtime(): ChatRealtimeController {
        realtimeNotifications.authenticatedMainEntered(1, en)
        realtimeNotifications.foreground(en)
        return realtimeNotifications as ChatRealtimeController
    }

    /**
     * Each command gets a random clientMessageId, so only a reused command counts as a resend.
     */
    private fun command(text: String) = ChatMessageCommand(UUID.randomUUID().toString(), text)

    /** Alice opens the chat with her first message; returns the conversation id. */
    private fun aliceStarts(text: String = "Hi Bob") = runBlocking {
        (alice.chatRepository.create(en, aliceMatch, command(text)) as ChatResult.Success).value.conversationId
    }

    /** Replies reach the view models through the main looper, which waitUntil alone does not run. */
    private fun waitUntil(condition: () -> Boolean) =
        compose.waitUntil(15_000) { shadowOf(Looper.getMainLooper()).idle(); condition() }

    /**
     * Unlike waitUntil, this does not idle the main looper. It only polls the semantics tree for a
     * node whose text contains the given substring.
     */
    private fun waitFor(text: String) =
        compose.waitUntil(15_000) { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun startingAChatWithAMatchSendsTheFirstMessageAndHandsOffToTheConversation() {
        var handoff: ChatConversationHandoff? = null
        val realtime = alice.realtime()
        compose.setContent {
            ChatInitiationRoute(
                en, aliceMatch, alice.chatRepository, realtime,
                onBack = {}, onCreated = { handoff = it }, onProfile = {}, onReport = {},
                canUpgradeAccess = true, onUpgrade = {},
            )
        }
        // Waiting for the composer hint keeps typing from starting before the route shows its
        // input.
        waitFor("Write a message")
        compose.onNode(hasSetTextAction()).performTextReplacement("Hi Bob")
        compose.onNodeWithContentDescription("Send").performClick()
        waitUntil { handoff != null }
        // Reading bob's own list shows the message reached the shared chat state, not just alice's
        // screen.
        val bobsList = runBlocking { bob.chatRepository.conversations(en) } as ChatResult.Success
        assertEquals("Hi Bob", (bobsList.value.items.single().lastMessage?.content as ChatMessageContent.Text).text)
    }

    @Test
    fun theChatListShowsTheConversationAndOpensIt() {
        // alice starts through the repository, so bob's list holds one conversation whose last
        // message is Hi Bob.
        val conversationId = aliceStarts()
        var opened: String? = null
        val realtime = bob.realtime()
        compose.setContent { ChatListRoute(en, bob.chatRepository, realtime, onOpenConversation = { opened = it }, onReport = {}) }
        waitFor("Hi Bob")
        compose.onNodeWithText("Hi Bob", substring = true).performClick()
        waitUntil { opened != null }
        assertEquals(conversationId, opened)
    }

    @Test
    fun aConversationDeliversOneMessageEachWayInRealTime() {
        val conversationId = aliceStarts()
        val aliceRealtime = alice.realtime()
        // The collector starts before bob sends and runs on IO, so it does not wait on the main
        // thread. It completes on the first MessageCreated hint whose text is Hi Alice.
        val aliceHears = CoroutineScope(Dispatchers.IO).async {
            aliceRealtime.chatHints.first { it is ChatRealtimeHint.MessageCreated && it.message.text() == "Hi Alice" }
        }
        val realtime = bob.realtime()
        compose.setContent {
            ChatThreadRoute(en, conversationId, bob.chatRepository, realtime, onBack = {}, onProfile = {}, onReport = {})
        }
        waitFor("Hi Bob")
        compose.onNode(hasSetTextAction()).performTextInput("Hi Alice")
        compose.onNodeWithContentDescription("Send").performClick()
        runBlocking { withTimeout(15_000) { aliceHears.await() } }

        // The reverse direction: alice sends through her repository, and bob's open thread must
        // show the text without any action on his screen.
        runBlocking { alice.chatRepository.send(en, conversationId, command("How are you?")) }
        waitFor("How are you?")
    }

    private fun com.app.pulsing.feature.chat.domain.model.ChatMessage.text() = (content as? ChatMessageContent.Text)?.text

    @Test
    fun aResentMessageIsStoredOnceAndAStaleRevisionIsAConflict() = runBlocking {
        val conversationId = aliceStarts()
        val reply = command("Hello again")
        // Both sends reuse one command and so one clientMessageId. The second answer is marked
        // replayed and names the same message.
        val first = bob.chatRepository.send(en, conversationId, reply) as ChatResult.Success
        val again = bob.chatRepository.send(en, conversationId, reply) as ChatResult.Success
        assertTrue(again.value.replayed)
        assertEquals(first.value.message.id, again.value.message.id)
        val history = bob.chatRepository.messages(en, conversationId) as ChatResult.Success
        assertEquals(1, history.value.messages.count { it.text() == "Hello again" })

        // Hiding moves the member revision on; a restore still holding the old one is refused.
        val revision = (bob.chatRepository.conversation(en, conversationId) as ChatResult.Success).value.memberRevision
        // If the member revision is r, hiding with r succeeds and moves it to r plus 1. Restoring
        // with r then fails with RevisionConflict, reporting r plus 1.
        assertTrue(bob.chatRepository.hide(en, conversationId, revision, UUID.randomUUID().toString()) is ChatResult.Success)
        val stale = bob.chatRepository.restore(en, conversationId, revision, UUID.randomUUID().toString())
        assertEquals(ChatFailureKind.RevisionConflict, (stale as ChatResult.Failure).kind)
        assertEquals(revision + 1, stale.currentMemberRevision)
    }

    @Test
    fun aFreeAccountThatUsedItsNewChatsSeesTheQuotaLock() {
        // Three more people are each matched with alice, and each first message must succeed, so
        // the match with bob comes after three new chats.
        val others = List(3) { StandIn.container("peer$it") }
        runBlocking {
            others.forEach { peer ->
                StandIn.signIn(peer)
                val match = StandIn.matchId(alice, StandIn.publishPulse(peer))
                assertTrue(alice.chatRepository.create(en, match, command("Hello")) is ChatResult.Success)
            }
        }
        val realtime = alice.realtime()
        compose.setContent {
            ChatInitiationRoute(
                en, aliceMatch, alice.chatRepository, realtime,
                onBack = {}, onCreated = {}, onProfile = {}, onReport = {}, canUpgradeAccess = true, onUpgrade = {},
            )
        }
        // The route shows the limit notice and no composer hint, and a direct create for the same
        // match is refused with InitiationQuotaReached.
        waitFor("New chat limit reached")
        compose.onAllNodesWithText("Write a message").fetchSemanticsNodes().let { assertTrue(it.isEmpty()) }
        val refused = runBlocking { alice.chatRepository.create(en, aliceMatch, command("Hi Bob")) }
        assertEquals(ChatFailureKind.InitiationQuotaReached, (refused as ChatResult.Failure).kind)
    }
}
