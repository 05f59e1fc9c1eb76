/*
 * Runs the activity route in Robolectric against a live server over HTTP, using the app's own
 * client stack: UrlConnectionApiClient wrapped by AuthenticatedApiClient, which reads the session
 * from AndroidAuthSessionStore. Two users are onboarded through DefaultOnboardingRepository, the
 * second sends the first a connection request, and the stored session is then switched back to the
 * first, so the route reads the recipient's feed. The test waits for the request to be drawn and
 * for the route to report one badge mutation, then fetches the feed again to confirm the server
 * counts the request as read.
 */
package com.app.pulsing.feature.notifications.presentation.activity

import android.content.Context
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.core.app.ApplicationProvider
import com.app.pulsing.app.AndroidAuthSessionStore
import com.app.pulsing.app.createClientDevice
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.theme.PulsingTheme
import com.app.pulsing.core.network.ApiClient
import com.app.pulsing.core.network.ApiFeedbackSink
import com.app.pulsing.core.network.AuthenticatedApiClient
import com.app.pulsing.core.network.UrlConnectionApiClient
import com.app.pulsing.feature.notifications.data.DefaultActivityRepository
import com.app.pulsing.feature.notifications.domain.repository.ActivityConnectionActions
import com.app.pulsing.feature.notifications.domain.repository.ActivityResult
import com.app.pulsing.feature.onboarding.data.DefaultAuthSessionRefresher
import com.app.pulsing.feature.onboarding.data.DefaultOnboardingRepository
import com.app.pulsing.feature.onboarding.domain.OnboardingOutcome
import com.app.pulsing.feature.onboarding.domain.OnboardingStepPayload
import com.app.pulsing.feature.profile.data.DefaultConnectionsRepository
import com.app.pulsing.feature.profile.domain.repository.ProfileResult
import java.net.URL
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The activity route against the stand-in server at localhost:3000, with the feed read through the
 * app's own activity repository and HTTP client for a fresh, onboarded user.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class ActivityRouteTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Unauthenticated client used for sign-in; the onboarding repository gets it through a
     * provider lambda.
     */
    private val raw = UrlConnectionApiClient(BASE_URL)
    /**
     * One store shared by onboarding and the client, so the client acts as whichever user signed
     * in last.
     */
    private val store = AndroidAuthSessionStore(context)
    private val onboarding = DefaultOnboardingRepository({ raw }, store, createClientDevice(context), ApiFeedbackSink { })
    /**
     * Requests go out under the store's current session, with a DefaultAuthSessionRefresher built
     * on the raw client and fixed to English.
     */
    private val client: ApiClient = AuthenticatedApiClient(raw, store, DefaultAuthSessionRefresher(raw, { AppLanguage.English }))

    /** Signs a fresh number in through the app's OTP flow; the session store then holds that user. */
    private suspend fun signIn(number: String) {
        // The country code +98 and the local number are sent separately.
        onboarding.requestOtp("+98", number, AppLanguage.English)
        // Reads the issued code back from the server's stub endpoint, with the plus sign
        // percent-encoded as %2B in the query.
        val otp = JSONObject(URL("$BASE_URL/__stub/otp?phone=%2B98$number").readText()).getJSONObject("data").getString("code")
        // check fails the test unless verification succeeds, leaving the new session in the store.
        check(onboarding.verifyOtp("+98", number, otp, AppLanguage.English) is OnboardingOutcome.Success)
    }

    /** A fresh user signed in and onboarded as a public profile; returns its id. */
    private suspend fun onboardedUser(name: String): String {
        // nanoTime modulo 100,000,000, padded to 8 digits after 93, gives a 10-digit number; for
        // example, a remainder of 1234 gives 9300001234.
        val number = "93" + (System.nanoTime() % 100_000_000).toString().padStart(8, '0')
        signIn(number)
        // Saves each step in turn and accepts any outcome but Failure; the handle includes the
        // number, so each user gets a different one.
        listOf(
            OnboardingStepPayload.Identity(name, "act$number", null),
            OnboardingStepPayload.Gender("female"),
            OnboardingStepPayload.BirthDate("1990-01-01", "gregorian"),
            OnboardingStepPayload.Visibility("public"),
            OnboardingStepPayload.Bio("Here for the activity route."),
            OnboardingStepPayload.Links(emptyMap()),
            OnboardingStepPayload.Terms,
        ).forEach { check(onboarding.saveStep(it, AppLanguage.English) !is OnboardingOutcome.Failure) }
        // Completion comes after every step is saved; getMe then returns the new user's id.
        check(onboarding.complete(AppLanguage.English) is OnboardingOutcome.Success)
        val me = onboarding.getMe(AppLanguage.English) as OnboardingOutcome.Success
        return me.value.id
    }

    /**
     * Each poll advances the main looper by 50 ms before testing the condition, and the wait fails
     * after 10 seconds.
     */
    private fun await(condition: () -> Boolean) = compose.waitUntil(10_000) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        condition()
    }

    @Test
    fun incomingRequestIsShownAndMarkedReadOnceDisplayed() {
        runBlocking {
            // The recipient is onboarded first and its session saved, because onboarding the
            // sender replaces the session in the shared store.
            val recipientId = onboardedUser("Recipient")
            val recipientSession = checkNotNull(store.read())
            onboardedUser("Sender Sara")
            // Sent under the sender's session, which the store holds at this point.
            val sent = DefaultConnectionsRepository(client, ApiFeedbackSink { }).sendRequest(AppLanguage.English, recipientId)
            check(sent is ProfileResult.Success)
            // Restores the recipient, so the route and the later refresh both act as the
            // recipient.
            store.write(recipientSession)
        }
        // Counts the route's reports that a badge-changing call finished.
        var badgeMutations = 0
        compose.setContent {
            PulsingTheme(language = AppLanguage.English, themeMode = ThemeMode.Light) {
                // The feed comes from a new repository over the authenticated client; accept and
                // reject throw if called, so any unplanned tap fails the test.
                ActivityRoute(
                    language = AppLanguage.English,
                    repository = DefaultActivityRepository(client),
                    connectionActions = ActivityConnectionActions(
                        { _, _, _ -> error("accept is not part of this test") },
                        { _, _, _ -> error("reject is not part of this test") },
                    ),
                    externalRequestResolutions = emptyMap(),
                    onBack = {},
                    onOpenSettings = {},
                    onOpenMatchedPulses = {},
                    onOpenProfile = {},
                    onFeedback = {},
                    badge = null,
                    onBadgeMutationCompleted = { badgeMutations++ },
                )
            }
        }
        await { compose.onAllNodes(hasText("Sender Sara")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(hasText("Connection requests")).assertExists()
        // The accept control is only checked to exist, never tapped.
        compose.onNode(hasContentDescription("Accept request")).assertExists()
        // The drawn feed shows the request section, so its watermark is sent and the badge told.
        await { badgeMutations == 1 }
        // A separate repository instance fetches the feed again, so the zero comes from the server
        // and not from the route's local state.
        val unread = runBlocking { DefaultActivityRepository(client).refresh(AppLanguage.English) }
        assertEquals(0, (unread as ActivityResult.Success).value.unreadCounts.connectionRequests)
    }

    private companion object {
        const val BASE_URL = "http://localhost:3000"
    }
}
