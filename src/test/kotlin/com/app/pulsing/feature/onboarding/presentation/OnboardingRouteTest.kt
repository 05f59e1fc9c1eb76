/*
 * Drives OnboardingRoute end to end in a Compose rule on a Robolectric ComponentActivity, with
 * real Android preferences, a session store and DefaultOnboardingRepository. The repository's API
 * client calls the local HTTP server at STAND_IN, which must be running. sentCode reads the latest
 * OTP from that server, so the tests can type the real code. Each test sets content once, advances
 * the paused compose clock past the splash, and uses waitForText, which polls in real time because
 * network replies arrive off the virtual clock. Phone numbers and usernames are generated per run,
 * so repeated runs send the server new values.
 */
package com.app.pulsing.feature.onboarding.presentation

import androidx.activity.ComponentActivity
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import com.app.pulsing.app.AndroidAppPreferencesRepository
import com.app.pulsing.app.AndroidAuthSessionStore
import com.app.pulsing.app.AppFeedbackController
import com.app.pulsing.app.createClientDevice
import com.app.pulsing.core.network.UrlConnectionApiClient
import com.app.pulsing.feature.onboarding.data.DefaultOnboardingRepository
import com.app.pulsing.feature.onboarding.domain.CurrentUser
import com.app.pulsing.feature.onboarding.domain.OnboardingOutcome
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import java.net.URL
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.LegalDocumentUrls
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.theme.PulsingTheme
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OnboardingRouteTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    /**
     * Builds a new repository on each call. The provider lambda creates an API client whenever it
     * is invoked, and one AppFeedbackController serves as both the client's controller and the
     * repository's feedback sink.
     */
    private fun repository(): DefaultOnboardingRepository {
        val feedback = AppFeedbackController()
        return DefaultOnboardingRepository(
            apiClientProvider = { UrlConnectionApiClient(baseUrl = STAND_IN, feedbackController = feedback) },
            sessionStore = AndroidAuthSessionStore(compose.activity),
            device = createClientDevice(compose.activity),
            feedbackSink = feedback,
        )
    }

    /**
     * Produces ten digits starting with 9 from the low nine digits of nanoTime, padded with zeros.
     * A remainder of 42 gives "9000000042", a shape the Iran rules accept.
     */
    private fun freshIranPhone(): String = "9" + (System.nanoTime() % 1_000_000_000).toString().padStart(9, '0')

    /**
     * "%2B98" is the URL-encoded "+98" dial code. The read is a blocking HTTP call on the test
     * thread and returns data.code from the JSON reply.
     */
    private fun sentCode(phone: String): String =
        JSONObject(URL("$STAND_IN/__stub/otp?phone=%2B98$phone").readText()).getJSONObject("data").getString("code")

    /**
     * waitUntil throws a timeout exception if the text has not appeared within 15 seconds.
     */
    private fun waitForText(text: String) =
        compose.waitUntil(15_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun phoneSignInWithTheServersCodeAndAResendWindow() {
        // Marking the walkthrough done makes the splash lead straight to the phone step.
        val preferences = AndroidAppPreferencesRepository(compose.activity)
        preferences.completeWalkthrough()
        val phone = freshIranPhone()
        compose.setContent {
            PulsingTheme(AppLanguage.Persian, ThemeMode.Light) {
                OnboardingRoute(
                    language = AppLanguage.Persian,
                    appVersion = "1.0.1",
                    isDebugBuild = true,
                    legalDocumentUrls = LegalDocumentUrls.Persian,
                    appPreferencesRepository = preferences,
                    onboardingRepository = repository(),
                )
            }
        }
        // Advances the virtual clock 3.1 s so the splash has passed.
        compose.mainClock.advanceTimeBy(3_100)
        compose.onNodeWithText("+98").assertExists()
        // Send code stays disabled while the phone field is empty.
        compose.onNode(hasText("Send code") and hasClickAction()).assertIsNotEnabled()
        // Typed with the trunk zero, an eleven-digit form that the Iran rules accept.
        compose.onNode(hasSetTextAction()).performTextInput("0$phone")
        compose.onNode(hasText("Send code") and hasClickAction()).performClick()
        waitForText("Enter the code")

        // The stand-in announces a 30 s window; the screen counts down one second less, and the
        // stand-in accepts a resend from then on.
        compose.onNodeWithText("Resend code in 00:29").assertExists()
        compose.onNode(hasText("Resend code") and hasClickAction()).assertIsNotEnabled()
        // Moving the virtual clock past the 29 s countdown enables Resend code without any real
        // time passing.
        compose.mainClock.advanceTimeBy(29_500)
        compose.onNode(hasText("Resend code") and hasClickAction()).assertIsEnabled()
        // The stand-in's window runs in real time; tapped once it ends, the resend's new code verifies.
        Thread.sleep(29_000)
        compose.onNode(hasText("Resend code") and hasClickAction()).performScrollTo().performClick()
        // The countdown restarting, matched by substring on "Resend code in", shows that the
        // resend was accepted.
        compose.waitUntil(15_000) { compose.onAllNodes(hasText("Resend code in", substring = true)).fetchSemanticsNodes().isNotEmpty() }

        // The code is fetched after the resend, so it is the newest one.
        compose.onNode(hasSetTextAction()).performTextInput(sentCode(phone))
        compose.onNode(hasText("Verify") and hasClickAction()).performClick()
        // Reaching profile setup proves the code verified and the session was stored.
        waitForText("Let's set up your profile")
    }

    @Test
    fun splashLeadsThroughTheWalkthroughOnceThenStraightToPhone() {
        val preferences = AndroidAppPreferencesRepository(compose.activity)
        // Changing this key later re-enters the route as a new session on the same composition.
        val session = mutableIntStateOf(0)
        compose.setContent {
            PulsingTheme(AppLanguage.English, ThemeMode.Light) {
                OnboardingRoute(
                    language = AppLanguage.English,
                    appVersion = "1.0.1",
                    isDebugBuild = true,
                    legalDocumentUrls = LegalDocumentUrls.GooglePlay,
                    appPreferencesRepository = preferences,
                    sessionKey = "entry-${session.intValue}",
                )
            }
        }
        compose.onNodeWithText("Version 1.0.1").assertExists()
        compose.mainClock.advanceTimeBy(3_100)
        compose.onNodeWithText("Start with what you want").assertExists()
        // Four Continue taps reach the last walkthrough page. The completion flag stays false
        // until Get started is tapped.
        repeat(4) { compose.onNodeWithText("Continue").performClick() }
        compose.onNodeWithText("Talk and meet up").assertExists()
        assertFalse(preferences.preferences.value.hasCompletedWalkthrough)
        compose.onNodeWithText("Get started").performClick()
        compose.onNodeWithText("What's your phone number?").assertExists()
        assertTrue(preferences.preferences.value.hasCompletedWalkthrough)

        // A later entry skips the walkthrough.
        session.intValue = 1
        // The new session key shows the splash again before the phone step.
        compose.onNodeWithText("Version 1.0.1").assertExists()
        compose.mainClock.advanceTimeBy(3_100)
        compose.onNodeWithText("What's your phone number?").assertExists()
    }

    /**
     * Signs in through the repository alone, with no UI. The cast throws if getMe does not
     * succeed, which fails the test.
     */
    private fun signedInUser(repository: DefaultOnboardingRepository): CurrentUser = runBlocking {
        val phone = freshIranPhone()
        repository.requestOtp("+98", phone, AppLanguage.English)
        repository.verifyOtp("+98", phone, sentCode(phone), AppLanguage.English)
        (repository.getMe(AppLanguage.English) as OnboardingOutcome.Success).value
    }

    /**
     * onNode requires exactly one clickable match, so this fails if the label is missing or
     * appears twice.
     */
    private fun next(label: String = "Continue") =
        compose.onNode(hasText(label) and hasClickAction()).performClick()

    @Test
    fun profileIsCompletedStepByStepAndResumesWhereItWasLeft() {
        val repository = repository()
        // Pairs a session key with the signed-in user. Replacing the pair acts as a later entry
        // with fresh server data.
        val session = mutableStateOf("first" to signedInUser(repository))
        var entered = false
        compose.setContent {
            PulsingTheme(AppLanguage.English, ThemeMode.Light) {
                OnboardingRoute(
                    language = AppLanguage.English,
                    appVersion = "1.0.1",
                    isDebugBuild = true,
                    legalDocumentUrls = LegalDocumentUrls.GooglePlay,
                    appPreferencesRepository = AndroidAppPreferencesRepository(compose.activity),
                    onboardingRepository = repository,
                    currentUser = session.value.second,
                    sessionKey = session.value.first,
                    onEnterHome = { entered = true },
                )
            }
        }
        waitForText("Let's set up your profile")
        // Text fields in screen order: fields[0] takes the display name and fields[1] takes the
        // username.
        val fields = compose.onAllNodes(hasSetTextAction())
        // A name of 65 characters: the rules allow up to 80, and the empty field holds nothing before it.
        val name = "Maria Alexandra Catherine Elizabeth Montgomery Whitfield Hastings"
        fields[0].performTextInput(name)
        // Yields a username such as "sara_kx42": a letter and up to three digits taken from
        // nanoTime.
        fields[1].performTextInput("sara_" + ('a' + (System.nanoTime() % 26).toInt()) + "x" + System.nanoTime() % 1000)
        next()
        waitForText("What's your gender?")
        compose.onNodeWithText("Female").performClick()
        next()
        waitForText("When were you born?")
        compose.onNodeWithText("Select your birthday").performClick()
        // The date picker adds a second Continue, and the last match confirms it. Once the picker
        // closes, next() again finds a single Continue.
        compose.onAllNodes(hasText("Continue") and hasClickAction()).onLast().performClick()
        next()
        waitForText("Who can see your profile?")

        // Leaving now and coming back later resumes at the step after the last one saved.
        session.value = "later" to (runBlocking { repository.getMe(AppLanguage.English) } as OnboardingOutcome.Success).value
        waitForText("Who can see your profile?")
        compose.onNodeWithText("Public").performClick()
        next()
        waitForText("Write a short bio")
        compose.onNode(hasSetTextAction()).performTextInput("I like hiking and chess.")
        next()
        waitForText("Add your links")
        // The fifth text field on this step gets a website-style value. The final assertion only
        // requires some saved link to contain it.
        compose.onAllNodes(hasSetTextAction())[4].performTextInput("example.com")
        next()
        waitForText("Please read and accept the terms to continue.")
        compose.onNodeWithText("I accept the terms of use and privacy policy").performClick()
        next("Confirm and start")
        waitForText("You're all set")
        next("Let's go")
        assertTrue(entered)
        // Read back from the server to confirm that completion, the name and the link were saved.
        val saved = (runBlocking { repository.getMe(AppLanguage.English) } as OnboardingOutcome.Success).value
        assertTrue(saved.onboarding.completed)
        assertEquals(name, saved.profile.displayName)
        assertTrue(saved.profile.links.values.any { it.contains("example.com") })
    }

    private companion object {
        /**
         * Base URL of the local test server, used by both the API client and sentCode.
         */
        const val STAND_IN = "http://localhost:3000"
    }
}
