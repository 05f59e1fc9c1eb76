/*
 * Drives MainActivity in Robolectric Compose tests to check that each page of the signed-in shell
 * shows data changed earlier in the same sign-in. Every test signs in through signedInToShell
 * before launching the activity. Some changes go through the UI, such as the bio editor. Others
 * happen behind the UI: the container's repositories are called inside runBlocking, and StandIn
 * stub endpoints mark a purchase paid or return an email OTP. Each test then reopens the page and
 * waits for the new text, so the page has to fetch again rather than reuse what it first showed.
 */
package com.app.pulsing

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.app.pulsing.core.billing.BillingDistributionChannel
import com.app.pulsing.core.billing.BillingResult
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.verification.domain.model.VerificationInterestSelection
import com.app.pulsing.feature.verification.domain.model.VerificationProfessionSelection
import com.app.pulsing.feature.verification.domain.repository.VerificationResult
import com.app.pulsing.testing.StandIn
import com.app.pulsing.testing.awaitNode
import com.app.pulsing.testing.awaitText
import com.app.pulsing.testing.openTab
import com.app.pulsing.testing.signedInToShell
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.UUID

/** Pages of the signed-in shell show what changed in the same sign-in, from MainActivity against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class ShellCurrentDataTest {
    /**
     * The empty rule attaches to whatever Compose content the launched activity sets, so each test
     * starts MainActivity itself with ActivityScenario.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * A getter, so each read returns the application Robolectric set up for the current test; its
     * container supplies the repositories called directly here.
     */
    private val app get() = ApplicationProvider.getApplicationContext<PulsingApplication>()
    /**
     * Repository calls made outside the UI take a language argument; English is passed to all of
     * them.
     */
    private val en = AppLanguage.English

    @Test
    fun myProfileShowsTheBioSavedInTheEditor() {
        // Signing in before the launch means MainActivity starts with a stored session and opens
        // the shell.
        signedIn()
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            compose.openTab("پروفایل من")
            // The seeded bio must show first, so the later check proves a change rather than
            // matching old text.
            compose.awaitText("Here to meet people who share my goals.")
            compose.onAllNodesWithText("ویرایش پروفایل").onFirst().performClick()
            compose.click("معرفی کوتاه")
            compose.awaitNode(hasSetTextAction())
            // Replaces the field's whole text rather than appending to it, so the awaited text
            // matches exactly.
            compose.onAllNodes(hasSetTextAction()).onFirst().performTextReplacement("نقاشی در آخر هفته")
            // Leaving the bio editor saves it ("changes saved"); back then closes the editor.
            compose.onAllNodesWithContentDescription("بازگشت").onFirst().performClick()
            compose.awaitText("تغییرات ذخیره شد")
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            // The text must sit in a node without a set-text action, so it is read from the
            // profile page and not from an editor field that is still open.
            compose.awaitNode(hasText("نقاشی در آخر هفته") and !hasSetTextAction())
        }
    }

    @Test
    fun paymentsShowAPurchasePaidSinceTheyWereLastOpened() {
        signedIn()
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            compose.openTab("تنظیمات")
            compose.click("Payments")
            // The empty list must show before the purchase exists, so the receipt seen later
            // proves that the page loaded again.
            compose.awaitText("Nothing here yet.")
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            // The quote id feeds createPurchase, and each cast to Success throws
            // ClassCastException, failing the test, if either call returns anything else.
            val purchaseId = runBlocking {
                val billing = app.container.subscriptionRepository
                val quote = billing.createQuote("gold_monthly", BillingDistributionChannel.DirectApk, null, en) as BillingResult.Success
                (billing.createPurchase(quote.value.id, UUID.randomUUID().toString(), en) as BillingResult.Success).value.id
            }
            // The purchase is marked paid on the server only, so the Payments page has to fetch it
            // when reopened.
            StandIn.stub("POST", "/__stub/purchases/$purchaseId/mark-paid")
            compose.click("Payments")
            // The receipt label is PUL- plus the last eight characters of the purchase id in upper
            // case; an id ending "ab12cd34" gives "Receipt PUL-AB12CD34".
            compose.awaitText("Receipt PUL-${purchaseId.takeLast(8).uppercase()}")
        }
    }

    @Test
    fun verificationFromSettingsShowsMyNumberOnTheIdentityStep() {
        val me = signedIn()
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.openTab("تنظیمات")
            compose.click("Not verified")
            compose.click("Continue")
            // The number is expected in national form: "+98" is dropped and a leading zero added,
            // so "+989121234567" is awaited as "09121234567".
            compose.awaitText("0" + me.phoneE164.removePrefix("+98"))
        }
    }

    @Test
    fun afterLevelOneSettingsShowItAndVerificationOpensOnLevelTwo() {
        signedIn()
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            compose.openTab("تنظیمات")
            compose.click("Not verified")
            // This first visit creates the verification view model that the comment below relies
            // on.
            compose.awaitText("Why verify?")
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            compose.awaitText("Manage your account")
            // Level 1 ends while the first visit's view model stays in the session; opened again,
            // verification offers level 2 behind its intro.
            levelOne()
            // The settings row must now read "Level 1 verified" without a relaunch.
            compose.click("Level 1 verified")
            compose.awaitText("One-time payment")
        }
    }

    /** Level 1 through the app's verification repository, as the flow's steps send it. */
    private fun levelOne() = runBlocking {
        val repository = app.container.verificationRepository
        // Unwraps a Success and throws ClassCastException on any other result, so a failing step
        // ends the test at that step.
        fun <T> VerificationResult<T>.ok(): T = (this as VerificationResult.Success).value
        // nanoTime makes the email differ on each run, so the OTP lookup by email returns this
        // run's code.
        val email = "v${System.nanoTime()}@example.com"
        // Each call takes the revision of the status returned before it, starting from refresh, so
        // the steps must run in this order.
        var status = repository.startLevelOne(repository.refresh(en).ok().revision, en).ok()
        status = repository.submitLevelOneIdentity(status.revision, "1234567891", email, UUID.randomUUID().toString(), en).ok()
        // The email code is read from the JSON of a StandIn stub endpoint, under data.code.
        val code = StandIn.stub("GET", "/__stub/otp?email=$email").getJSONObject("data").getString("code")
        status = repository.verifyEmailOtp(status.revision, code, en).ok()
        // Takes the first province and then the first city of that province; an empty list makes
        // first() throw NoSuchElementException.
        val province = repository.provinces(en).ok().items.first().id
        status = repository.saveLocation(status.revision, province, repository.cities(province, en).ok().items.first().id, en).ok()
        val professions = repository.professions(null, en).ok()
        // The professions list's revision travels inside the selection together with the first
        // profession id.
        val profession = VerificationProfessionSelection(professions.revision, professions.items.first().id, "independent", "years_1_3")
        status = repository.saveProfession(status.revision, profession, en).ok()
        val interests = repository.interests(en).ok()
        // Picks the first option of the first interest category as the only selection.
        val interest = interests.categories.first().let { VerificationInterestSelection(it.id, it.options.first().id) }
        status = repository.saveInterests(status.revision, interests, listOf(interest), en).ok()
        // The completed status is not kept, but ok() still fails the test unless completion
        // succeeds.
        repository.completeLevelOne(status.revision, en).ok()
    }

    /**
     * Returns the signed-in user, which the identity-step test keeps to read its phone number.
     */
    private fun signedIn() = signedInToShell(app.container)

    /**
     * Waits for the text through awaitText, then clicks the first node that contains it as a
     * substring, so a row with extra words in its label still matches.
     */
    private fun ComposeTestRule.click(text: String) {
        awaitText(text)
        onAllNodes(hasText(text, substring = true)).onFirst().performClick()
    }
}
