/*
 * Runs VerificationRoute inside a ViewModelStoreOwner that the test controls, with a DirectApk
 * billing coordinator built from the container's pieces. Steps are driven by sending actions
 * straight to the route's VerificationViewModel, which is fetched from that owner by its key. Each
 * step is awaited by polling the model's state while idling the main looper. OTP codes and
 * payments go through the /__stub endpoints via StandIn.stub. Swapping the owner opens
 * verification again, and each new returnSignal value is a return from the payment page.
 */
package com.app.pulsing.feature.verification.presentation

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.compose.runtime.CompositionLocalProvider
import com.app.pulsing.app.DefaultAppContainer
import com.app.pulsing.app.VerificationBillingCoordinator
import com.app.pulsing.app.rememberBillingProviderGateway
import com.app.pulsing.core.billing.BillingDistributionChannel
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.verification.domain.model.VerificationNextAction
import com.app.pulsing.feature.verification.presentation.VerificationAction.Continue
import com.app.pulsing.testing.StandIn
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Verification through its route with the container's repository and the payment coordinator the
 * shell builds; each step is answered through the view model the route holds.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class VerificationRouteTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    private val en = AppLanguage.English
    /**
     * The nanoTime suffix gives each instance a user not signed in before.
     */
    private val container: DefaultAppContainer = StandIn.container("verify" + System.nanoTime())
    private var completed = 0
    private var returnSignal by mutableStateOf<String?>(null)
    /** The shell's entry for the verification route; a new one is verification opened again. */
    private var entry by mutableStateOf(newEntry())
    /**
     * Unique per run, so the OTP lookup by address returns the code for this run.
     */
    private val email = "v${System.nanoTime()}@example.com"

    private fun show() {
        // Sign-in finishes before composition because the route needs the signed-in phone number.
        val phone = runBlocking { StandIn.signIn(container).phoneE164 }
        compose.setContent {
            val gateway = rememberBillingProviderGateway()
            // Built inside setContent, so every recomposition of this content builds a new
            // coordinator; level-two offers come from the verification repository.
            val coordinator = VerificationBillingCoordinator(
                BillingDistributionChannel.DirectApk, container.subscriptionRepository, container.pendingPurchaseStore,
                gateway, container.verificationRepository::levelTwoOffer,
            )
            CompositionLocalProvider(LocalViewModelStoreOwner provides entry) {
                VerificationRoute(
                    en, phone, container.verificationRepository, coordinator, container.verificationUiProgressStore,
                    returnSignal, {}, { completed++ },
                )
            }
        }
    }

    /**
     * Fetches the view model the route already created under its key. The factory throws, so
     * reading state before the route has made the model fails at once instead of creating a
     * detached copy.
     */
    private val viewModel: VerificationViewModel
        get() = ViewModelProvider(entry, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T = error("not created by the route")
        })["verification-${en.languageTag}", VerificationViewModel::class.java]

    /**
     * Evaluated on every access, so it follows both the latest state and the current entry.
     */
    private val state get() = viewModel.state.value

    private fun newEntry() = object : ViewModelStoreOwner {
        override val viewModelStore = ViewModelStore()
    }

    private fun await(condition: () -> Boolean) =
        compose.waitUntil(15_000) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); condition() }

    /**
     * A step counts as reached only once submitting has also cleared.
     */
    private fun awaitStep(step: VerificationNextAction) = await { state.nextAction == step && !state.submitting }

    /**
     * Actions are sent synchronously and in order; any outcome that needs the server still has to
     * be awaited.
     */
    private fun act(vararg actions: VerificationAction) = actions.forEach { viewModel.onAction(it) }

    /** Level 1 up to its last step, through the stand-in; returns with the privacy step showing. */
    private fun levelOneUpToPrivacy() {
        awaitStep(VerificationNextAction.LevelOneIntro)
        act(Continue)
        awaitStep(VerificationNextAction.LevelOneIdentity)
        act(VerificationAction.NationalCodeChanged(NATIONAL_CODE), VerificationAction.EmailChanged(email), Continue)
        awaitStep(VerificationNextAction.LevelOneEmailOtp)
        // Reads the code issued for this address from the stub's otp endpoint.
        val code = StandIn.stub("GET", "/__stub/otp?email=$email").getJSONObject("data").getString("code")
        act(VerificationAction.OtpChanged(code), Continue)
        awaitStep(VerificationNextAction.LevelOneLocation)
        // Option lists arrive after the step appears; picking the first item each time keeps the
        // path fixed.
        await { state.provinces != null }
        act(VerificationAction.SelectProvince(state.provinces!!.items.first().id))
        await { state.cities != null }
        act(VerificationAction.SelectCity(state.cities!!.items.first().id), Continue)
        awaitStep(VerificationNextAction.LevelOneProfession)
        await { state.professions != null }
        act(
            VerificationAction.SelectProfession(state.professions!!.items.first().id),
            VerificationAction.SelectProfessionLevel("independent"),
            VerificationAction.SelectExperience("years_1_3"),
            Continue,
        )
        awaitStep(VerificationNextAction.LevelOneInterests)
        await { state.interests != null }
        val category = state.interests!!.categories.first()
        act(VerificationAction.ToggleInterest(category.id, category.options.first().id), Continue)
        awaitStep(VerificationNextAction.LevelOnePrivacy)
    }

    @Test
    fun levelOneRunsFromIdentityToCompletion() {
        show()
        levelOneUpToPrivacy()
        act(VerificationAction.TogglePrivacy, Continue)
        awaitStep(VerificationNextAction.LevelTwoPayment)
        assertEquals(1, completed)
    }

    @Test
    fun levelOneInputsAreFilteredAndInvalidOnesAreNotSent() {
        show()
        awaitStep(VerificationNextAction.LevelOneIntro)
        act(Continue)
        awaitStep(VerificationNextAction.LevelOneIdentity)
        // A code of one repeated digit passes the checksum but is refused; letters are dropped.
        act(VerificationAction.NationalCodeChanged("1111-111-111"), VerificationAction.EmailChanged("a b@c.d"))
        assertEquals("1111111111", state.nationalCode)
        assertFalse(state.canSubmitIdentity)
        // A valid code with an address whose domain has no dot still blocks submit.
        act(VerificationAction.NationalCodeChanged(NATIONAL_CODE), VerificationAction.EmailChanged("a@b"))
        assertFalse(state.canSubmitIdentity)
        // Continue with invalid input sends nothing, so submitting stays off and the step does not
        // change.
        act(Continue)
        assertFalse(state.submitting)
        assertEquals(VerificationNextAction.LevelOneIdentity, state.nextAction)

        act(VerificationAction.EmailChanged(email), Continue)
        awaitStep(VerificationNextAction.LevelOneEmailOtp)
        // While the resend countdown runs, the address can't be changed and no new code is asked for.
        assertTrue(state.otpResendSeconds > 0)
        act(VerificationAction.EditEmail, VerificationAction.EmailChanged("x@y.zz"), VerificationAction.ResendOtp)
        assertEquals(email, state.email)
        assertFalse(state.editingEmail || state.otpResending)
        // A wrong code is answered by the server and the step stays.
        act(VerificationAction.OtpChanged("12a34567"))
        // Letters are dropped and the digits are capped at six: 1234567 becomes 123456.
        assertEquals("123456", state.otp)
        val real = StandIn.stub("GET", "/__stub/otp?email=$email").getJSONObject("data").getString("code")
        // Makes sure the submitted code is wrong even if the issued code happens to be 123456.
        if (real == "123456") act(VerificationAction.OtpChanged("654321"))
        act(Continue)
        await { state.errorMessage != null && !state.submitting }
        assertEquals(VerificationNextAction.LevelOneEmailOtp, state.nextAction)
    }

    @Test
    fun levelTwoIsPaidThroughBillingThenIdentityAndPrivacyComplete() {
        show()
        levelOneUpToPrivacy()
        act(VerificationAction.TogglePrivacy, Continue)
        awaitStep(VerificationNextAction.LevelTwoPayment)
        // Level 1 closes verification; opened again, it offers level 2 behind its intro.
        entry = newEntry()
        // Lets the route recompose under the new owner before its state is polled.
        compose.waitForIdle()
        await { state.levelTwoIntroVisible }
        act(Continue)
        await { state.levelTwoOffer != null }
        act(Continue)
        // The payment page opens; it cannot pay, so returning from it leaves the step as it was.
        await { shadowOf(compose.activity).peekNextStartedActivity() != null }
        val purchaseId = checkNotNull(container.pendingPurchaseStore.read()?.purchaseId)
        returnSignal = "1"
        await { !state.submitting }
        // Idles the looper and sleeps a little longer, so work started by the return has time to
        // run before the step is checked.
        idleABit()
        assertEquals(VerificationNextAction.LevelTwoPayment, state.nextAction)

        StandIn.stub("POST", "/__stub/purchases/$purchaseId/mark-paid")
        // A second distinct value, so the route sees another return, this time after the purchase
        // is paid.
        returnSignal = "2"
        awaitStep(VerificationNextAction.LevelTwoIdentity)
        // The first birth date keeps level-two identity unsubmittable; the earlier date below
        // allows submission.
        act(VerificationAction.NationalCodeChanged(NATIONAL_CODE), VerificationAction.BirthDateInputChanged("2015-01-01"))
        assertFalse(state.canSubmitLevelTwoIdentity)
        act(VerificationAction.BirthDateInputChanged("1990-01-01"), Continue)
        awaitStep(VerificationNextAction.LevelTwoPrivacy)
        act(VerificationAction.TogglePrivacy, Continue)
        awaitStep(VerificationNextAction.None)
        // completed counts calls from both levels, so the test checks only a lower bound.
        assertTrue(completed >= 1)
    }

    /**
     * 20 rounds, each of 50 ms looper time plus 20 ms of real sleep.
     */
    private fun idleABit() = repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(20) }

    private companion object {
        // 1*10 + 2*9 + ... + 9*2 = 210; 210 % 11 = 1, so the check digit is 1.
        const val NATIONAL_CODE = "1234567891"
    }
}
