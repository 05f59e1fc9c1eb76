/*
 * Each test signs in one or both users of the "me" and "other" containers, renders a single
 * profile route in PulsingTheme, acts through semantics nodes and then checks the server's state
 * through repositories. The route callbacks append to feedback and errors. await polls real time
 * and fails as soon as a route reports an error. The Config qualifier gives the device a
 * 400dp-wide, 1600dp-tall screen.
 */
package com.app.pulsing.feature.profile.presentation

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.theme.PulsingTheme
import com.app.pulsing.feature.profile.domain.model.RelationshipStatus
import com.app.pulsing.feature.profile.domain.repository.ProfileResult
import com.app.pulsing.testing.StandIn
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The profile routes as the authenticated shell calls them, each with a person's own container
 * (real repositories) against the stand-in server; what the server holds afterwards is read back
 * through the same or the other person's repositories.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class ProfileRoutesTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    private val language = AppLanguage.English
    /**
     * Each container holds its own repositories and session, so the two users act independently.
     */
    private val me = StandIn.container("me")
    private val other = StandIn.container("other")
    /**
     * feedback collects onSuccess messages. errors collects onError messages, and any entry fails
     * the next await.
     */
    private val feedback = mutableListOf<String>()
    private val errors = mutableListOf<String>()

    private fun show(content: @Composable () -> Unit) = compose.setContent {
        PulsingTheme(language = language, themeMode = ThemeMode.Light, content = content)
    }

    /** Polls in real time while the main looper and the composition catch up with the server's answers. */
    private fun await(condition: () -> Boolean) {
        // Real-time limit of 20 seconds for the whole poll.
        val deadline = System.currentTimeMillis() + 20_000
        while (true) {
            // Runs 50 ms of main-looper work so posted callbacks execute, then moves the
            // composition one frame forward and waits for it to settle.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            compose.mainClock.advanceTimeByFrame()
            compose.waitForIdle()
            // Fails with the route's reported errors instead of waiting for the timeout.
            check(errors.isEmpty()) { "route reported $errors" }
            if (condition()) return
            check(System.currentTimeMillis() < deadline) { "timed out" }
            // Gives background network threads real time before the next poll.
            Thread.sleep(20)
        }
    }

    /** A new query each poll: a node collection keeps the node ids of its first fetch, even an empty one. */
    private fun awaitNode(matcher: SemanticsMatcher): SemanticsNodeInteraction {
        await { compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }
        return compose.onAllNodes(matcher)[0]
    }

    /**
     * The cast throws on a failure result, which ends the test with that error.
     */
    private fun <T> ProfileResult<T>.value(): T = (this as ProfileResult.Success).value

    @Test
    fun myProfileSharesAVibeThatTheServerKeeps() {
        val user = runBlocking { StandIn.signIn(me) }
        show {
            OwnerProfileRoute(
                language, me.profileRepository, me.profileImageReader, me.pulseFeedRepository, System.currentTimeMillis(),
                onEditProfile = {}, onOpenConnections = {}, onCreatePulse = {}, onOpenPulse = {},
                onSuccess = { feedback += it }, onError = { errors += it },
            )
        }
        awaitNode(hasText(user.profile.displayName))
        compose.onNode(hasContentDescription("Set your vibe")).performClick()
        awaitNode(hasSetTextAction()).performTextInput("Coffee and code")
        // The slider's accessibility action submits as a full swipe does.
        awaitNode(SemanticsMatcher.expectValue(SemanticsProperties.StateDescription, "Hold to share"))
            .performSemanticsAction(SemanticsActions.OnClick)
        // Success feedback marks the end of the save, and the vibe is then read back from the
        // server.
        await { feedback.isNotEmpty() }
        assertEquals("Coffee and code", runBlocking { me.profileRepository.currentVibe(language).value()?.text })
    }

    @Test
    fun anotherProfileIsConnectedByRequestAndAcceptAndThenDisconnected() {
        val a = runBlocking { StandIn.signIn(me) }
        val b = runBlocking { StandIn.signIn(other) }
        // Flipping this state swaps the shown route between me viewing other and other viewing me,
        // because the test rule allows only one setContent per test.
        var bViewing by mutableStateOf(false)
        val disconnected = mutableListOf<String>()
        show {
            if (bViewing) {
                UserProfileRoute(a.id, language, other.profileRepository, other.connectionsRepository, { disconnected += it }, {})
            } else {
                UserProfileRoute(b.id, language, me.profileRepository, me.connectionsRepository, { disconnected += it }, {})
            }
        }
        awaitNode(hasText("Connect")).performClick()
        // The server holds the request; the screen may reload over its own pending state meanwhile.
        await { runBlocking { me.profileRepository.profile(b.id, language) }.value().relationship.status != RelationshipStatus.None }
        // Changes the state on the UI thread once the composition is idle.
        compose.runOnIdle { bViewing = true }
        // Accept appears only for an incoming request, so other sees me's request.
        awaitNode(hasText("Accept")).performClick()
        awaitNode(hasText("Disconnect"))
        // me's connection list holds exactly other.
        assertEquals(listOf(b.id), runBlocking { me.connectionsRepository.list(language).value().items.map { it.user.id } })
        compose.onNode(hasText("Disconnect")).performClick()
        // The disconnect callback receives the viewed profile's id, here me's id on other's
        // screen.
        await { disconnected == listOf(a.id) }
        assertEquals(RelationshipStatus.None, runBlocking { me.profileRepository.profile(b.id, language).value().relationship.status })
    }

    @Test
    fun myConnectionsListThePeopleIConnectedWithAndOpenTheirProfiles() {
        val a = runBlocking { StandIn.signIn(me) }
        val b = runBlocking { StandIn.signIn(other) }
        // Connects the two users through repositories alone: other sends a request, and me reads
        // its id from other's profile and accepts it. The non-null assertion fails if no request
        // id is present.
        runBlocking {
            other.connectionsRepository.sendRequest(language, a.id).value()
            val request = me.profileRepository.profile(b.id, language).value().relationship.requestId!!
            me.connectionsRepository.acceptRequest(language, request).value()
        }
        val opened = mutableListOf<String>()
        show {
            ConnectionsRoute(language, me.connectionsRepository, me.profileRepository, removedUserId = null, onOpenProfile = { opened += it })
        }
        // Tapping the name passes other's id to onOpenProfile.
        awaitNode(hasText(b.profile.displayName)).performClick()
        assertEquals(listOf(b.id), opened)
    }

    @Test
    fun aReportWithItsDescriptionIsSentAndCloses() {
        runBlocking { StandIn.signIn(me) }
        val b = runBlocking { StandIn.signIn(other) }
        var closed = 0
        show {
            UserReportRoute(
                b.id, 1L, language, me.userReportRepository,
                onBack = { closed++ }, onOpenSettings = {}, onSuccess = { feedback += it }, onError = { errors += it },
            )
        }
        // The stand-in, as the service, refuses "Other" without a description.
        awaitNode(hasText("Other")).performClick()
        // Fills the description that the "Other" reason requires.
        compose.onNode(hasSetTextAction()).performTextInput("Sends the same link to everyone.")
        compose.onNode(hasText("Send report")).performClick()
        // A successful send calls onBack once and reports "Report sent".
        await { closed == 1 }
        assertEquals(listOf("Report sent"), feedback)
    }

    @Test
    fun editProfileSavesTheBioWhenItsEditorCloses() {
        runBlocking { StandIn.signIn(me) }
        // onNavigate sets this destination and onBack resets it to Root, so the route follows the
        // state the test reads.
        var destination by mutableStateOf(ProfileEditDestination.Root)
        show {
            EditProfileRoute(
                language, destination, me.profileRepository,
                onBack = { destination = ProfileEditDestination.Root }, onOpenSettings = {},
                onNavigate = { destination = it }, onSuccess = { feedback += it }, onError = { errors += it },
            )
        }
        // Opens the bio editor from its row label.
        awaitNode(hasText("Short introduction")).performClick()
        awaitNode(hasSetTextAction()).performTextReplacement("Learning to paint on weekends.")
        // Leaving the editor is what triggers the save, so the test waits for both the feedback
        // and the return to Root.
        compose.onNode(hasContentDescription("Back")).performClick()
        await { feedback.isNotEmpty() && destination == ProfileEditDestination.Root }
        // The server now holds the new bio.
        assertEquals("Learning to paint on weekends.", runBlocking { me.profileRepository.summary(language).value().profile.bio })
    }
}
