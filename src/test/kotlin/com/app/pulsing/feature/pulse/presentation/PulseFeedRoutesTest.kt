/*
 * Drives the pulse tab's Compose routes under Robolectric against real app containers from
 * StandIn, one per signed-in person, so feeds and matches come from what those people actually
 * publish. Each person gets a fresh container and mobile number, and publish sends the same
 * Morning jog pulse with open answers, so every publisher in a test shares one goal. Routes get a
 * repository and callbacks directly; the tests count callback calls, then query the same
 * repositories to check the effects. awaitCondition idles the main looper in 50 ms steps inside
 * waitUntil, so work the routes schedule there runs while the test waits.
 */
package com.app.pulsing.feature.pulse.presentation

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.app.pulsing.app.DefaultAppContainer
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.pulsefeed.PulseFeedFilter
import com.app.pulsing.core.pulsefeed.PulseFeedResult
import com.app.pulsing.core.pulsefeed.PulseStatus
import com.app.pulsing.feature.profile.domain.repository.ProfileResult
import com.app.pulsing.feature.pulse.domain.model.PulseAudienceAge
import com.app.pulsing.feature.pulse.domain.model.PulseAudienceAnswer
import com.app.pulsing.feature.pulse.domain.model.PulseAudienceGender
import com.app.pulsing.feature.pulse.domain.model.PulseCreationAnswers
import com.app.pulsing.feature.pulse.domain.model.PulseLocationAnswer
import com.app.pulsing.feature.pulse.domain.model.PulseParticipation
import com.app.pulsing.feature.pulse.domain.model.PulseTimingAnswer
import com.app.pulsing.feature.pulse.domain.repository.PulseCreationResult
import com.app.pulsing.feature.pulse.presentation.friends.FriendPulsesRoute
import com.app.pulsing.feature.pulse.presentation.home.PulseHomeRoute
import com.app.pulsing.feature.pulse.presentation.managed.ManagedPulseDetailsRoute
import com.app.pulsing.feature.pulse.presentation.matched.MatchedPulsesRoute
import com.app.pulsing.testing.StandIn
import java.time.Duration
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The pulse tab's routes against the stand-in: matches come from what two people publish on the
 * same goal, each through their own container.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class PulseFeedRoutesTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    private val en = AppLanguage.English

    /**
     * The number is what the feeds show for a person, as "Person <number>"; the id is what open
     * callbacks and owner fields report.
     */
    private class Person(val container: DefaultAppContainer, val number: String, val id: String)

    private fun person(name: String): Person = runBlocking {
        /**
         * The nanoTime suffix keeps each container name distinct, even when two tests use the same
         * name.
         */
        val container = StandIn.container(name + System.nanoTime())
        val number = StandIn.newMobileNumber()
        /**
         * The id of the signed-in user becomes the person's id for the rest of the test.
         */
        Person(container, number, StandIn.signIn(container, number).id)
    }

    /** Publishes a "Morning jog" pulse open to anyone, as the create flow would send it. */
    private fun Person.publish(): String = runBlocking {
        val repository = container.pulseCreationRepository
        // The cast fails with ClassCastException if fetching the form does not succeed, ending the
        // test there.
        val form = (repository.fetchForm("sports-running-morning", en) as PulseCreationResult.Success).value
        val answers = PulseCreationAnswers(
            audience = PulseAudienceAnswer(PulseAudienceGender.AnyGender, PulseAudienceAge.Any, PulseParticipation.Solo),
            timing = PulseTimingAnswer.Now,
            location = PulseLocationAnswer.Anywhere,
        )
        (repository.publish(form, answers, UUID.randomUUID().toString(), en) as PulseCreationResult.Success).value.id
    }

    /**
     * Matching by substring finds "Person <number>" inside longer row text.
     */
    private fun awaitText(text: String) =
        awaitCondition { compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Polls for up to 15 seconds; idling the main looper before each check lets posted and delayed
     * work run.
     */
    private fun awaitCondition(condition: () -> Boolean) =
        compose.waitUntil(15_000) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); condition() }

    @Test
    fun homeShowsExamplesInTheAppLanguageAndTheComposerStartsAPulse() {
        var created = 0
        // language is Compose state, so assigning it later recomposes the route already shown
        // without a second setContent.
        var language by mutableStateOf(AppLanguage.Persian)
        // The first lambda is the create callback the test counts; the other arguments are not
        // exercised here.
        compose.setContent { PulseHomeRoute(language, { created++ }, {}, false, {}) }
        awaitText("قهوه و گپ")
        // While the language is Persian the English title is absent, so the examples follow the
        // language passed in.
        compose.onNodeWithText("Coffee and a chat").assertDoesNotExist()
        language = en
        awaitText("Coffee and a chat")
        compose.onNodeWithContentDescription("Create a new pulse").performClick()
        assertEquals(1, created)
    }

    @Test
    fun friendsPulsesShowOnlyConnectedPeoplesPulses() {
        val me = person("me")
        val friend = person("friend")
        val stranger = person("stranger")
        runBlocking {
            // friend accepts using the requestId from me's request, which connects them; stranger
            // has no relationship with me.
            val request = me.container.connectionsRepository.sendRequest(en, friend.id) as ProfileResult.Success
            assertTrue(friend.container.connectionsRepository.acceptRequest(en, request.value.requestId!!) is ProfileResult.Success)
        }
        friend.publish()
        stranger.publish()
        val opened = mutableListOf<String>()
        // The route reads me's feed; tapping a row passes that pulse owner's id to the callback.
        compose.setContent { FriendPulsesRoute(en, me.container.pulseFeedRepository) { opened += it } }
        awaitText("Person ${friend.number}")
        compose.onNodeWithText("Person ${stranger.number}", substring = true).assertDoesNotExist()
        compose.onNodeWithText("Person ${friend.number}", substring = true).performClick()
        assertEquals(listOf(friend.id), opened)
    }

    @Test
    fun anotherPersonsMatchingPulseShowsUpAndItsWatermarkIsReported() {
        val publisher = person("publisher")
        val seeker = person("seeker")
        // Both publish the same goal, so the publisher's pulse can appear among the seeker's
        // matches.
        seeker.publish()
        publisher.publish()
        val watermarks = mutableListOf<String>()
        val chats = mutableListOf<String>()
        compose.setContent {
            // The last callback receives the read watermark the route reports for the first page.
            MatchedPulsesRoute(en, seeker.container.pulseFeedRepository, "1", {}, {}, {}, { chats += it }, { w, _ -> watermarks += w })
        }
        awaitText("Person ${publisher.number}")
        awaitCondition { watermarks.isNotEmpty() }
        // Fetching the first page again (no cursor, 20 items) gives the watermark the route should
        // have reported; the list must equal that single value, so it was reported exactly once.
        val page = runBlocking { seeker.container.pulseFeedRepository.matchedPulses(en, PulseFeedFilter.All, null, 20) }
        page as PulseFeedResult.Success
        assertEquals(listOf(page.value.readWatermark), watermarks)
        assertTrue(page.value.items.any { it.owner.id == publisher.id })
    }

    @Test
    fun myPulsesMatchesAreShownMarkedReadAndThePulseIsDeletedAfterConfirming() {
        val owner = person("owner")
        val other = person("other")
        val pulseId = owner.publish()
        other.publish()
        var closed = 0
        val badges = mutableListOf<String>()
        compose.setContent {
            // The first callback counts closing; the last collects pulse ids, and the test waits
            // until it holds exactly this pulse's id.
            ManagedPulseDetailsRoute(pulseId, "1", en, owner.container.pulseFeedRepository, { closed++ }, {}, {}, {}, {}, { badges += it })
        }
        awaitText("Person ${other.number}")
        awaitCondition { badges == listOf(pulseId) }
        val feed = owner.container.pulseFeedRepository
        val mine = runBlocking { feed.managedPulses(en, null, 20) as PulseFeedResult.Success }
        // Once the route has marked the matches read, the owner's single pulse reports 0 unread
        // matches.
        assertEquals(0, mine.value.items.single().unreadMatchCount)

        // The first page may still be reloading after the read; the tap is repeated until the dialog shows.
        awaitCondition {
            compose.onNode(hasContentDescription("Delete")).performClick()
            compose.onAllNodes(hasText("Delete pulse?")).fetchSemanticsNodes().isNotEmpty()
        }
        // hasText matches whole text here, so "Delete pulse?" is not among these nodes; the first
        // node reading exactly "Delete" is pressed.
        compose.onAllNodes(hasText("Delete"))[0].performClick()
        awaitCondition { closed == 1 }
        val after = runBlocking { feed.managedPulses(en, null, 20) as PulseFeedResult.Success }
        // After confirming, the route closes once and the owner has no pulses left.
        assertTrue(after.value.items.isEmpty())
        val theirs = runBlocking { other.container.pulseFeedRepository.matchedPulses(en, PulseFeedFilter.All, null, 20) }
        // The deleted pulse is also gone from the other person's matches.
        assertTrue((theirs as PulseFeedResult.Success).value.items.none { it.pulse.id == pulseId })
    }

    @Test
    fun deactivatingMyPulseKeepsItListedAsInactive() {
        val owner = person("owner")
        val pulseId = owner.publish()
        var changed = 0
        compose.setContent {
            ManagedPulseDetailsRoute(pulseId, "1", en, owner.container.pulseFeedRepository, {}, {}, {}, {}, { changed++ }, {})
        }
        // A pulse without a note is headed by its goal.
        awaitText("Morning jog")
        awaitText("Deactivate")
        // Index 0 is the button on the details screen; once the dialog is open, the test relies on
        // its confirming button being the second node with that text.
        compose.onAllNodes(hasText("Deactivate"))[0].performClick()
        awaitText("Deactivate pulse?")
        compose.onAllNodes(hasText("Deactivate"))[1].performClick()
        awaitText("Inactive")
        // The change callback ran once and the pulse stays listed, now with status Inactive rather
        // than removed.
        assertEquals(1, changed)
        val mine = runBlocking { owner.container.pulseFeedRepository.managedPulses(en, null, 20) as PulseFeedResult.Success }
        assertEquals(PulseStatus.Inactive, mine.value.items.single().pulse.status)
    }
}
