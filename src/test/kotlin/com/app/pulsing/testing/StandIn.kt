package com.app.pulsing.testing

import android.content.Context
import android.content.ContextWrapper
import android.content.SharedPreferences
import androidx.test.core.app.ApplicationProvider
import com.app.pulsing.app.AppBootstrapResult
import com.app.pulsing.app.AppContainer
import com.app.pulsing.app.DefaultAppContainer
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.network.ResolvedApiSession
import com.app.pulsing.core.pulsefeed.PulseFeedFilter
import com.app.pulsing.core.pulsefeed.PulseFeedResult
import com.app.pulsing.feature.onboarding.domain.CurrentUser
import com.app.pulsing.feature.onboarding.domain.OnboardingOutcome
import com.app.pulsing.feature.onboarding.domain.OnboardingStepPayload
import com.app.pulsing.feature.pulse.domain.model.PulseAudienceAge
import com.app.pulsing.feature.pulse.domain.model.PulseAudienceAnswer
import com.app.pulsing.feature.pulse.domain.model.PulseAudienceGender
import com.app.pulsing.feature.pulse.domain.model.PulseCreationAnswers
import com.app.pulsing.feature.pulse.domain.model.PulseLocationAnswer
import com.app.pulsing.feature.pulse.domain.model.PulseParticipation
import com.app.pulsing.feature.pulse.domain.model.PulseTimingAnswer
import com.app.pulsing.feature.pulse.domain.repository.PulseCreationResult
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONObject

/**
 * Test helper: people using the app against the stand-in server (stubs/, localhost:3000), each through a
 * DefaultAppContainer of their own, signed in by OTP as the app signs in.
 */
internal object StandIn {
    private const val BASE_URL = "http://localhost:3000"
    private const val COUNTRY_CODE = "+98"
    private val sequence = AtomicInteger()

    /** A mobile number no other test run has used. */
    fun newMobileNumber(): String =
        "9" + ((System.currentTimeMillis() / 10 + sequence.incrementAndGet()) % 1_000_000_000L).toString().padStart(9, '0')

    /** The app as installed on one person's phone: its own preferences and tokens. */
    fun container(person: String = "me"): DefaultAppContainer {
        val application = ApplicationProvider.getApplicationContext<Context>()
        return DefaultAppContainer(
            object : ContextWrapper(application) {
                override fun getApplicationContext(): Context = this
                override fun getSharedPreferences(name: String, mode: Int): SharedPreferences =
                    super.getSharedPreferences("$person.$name", mode)
            },
        )
    }

    /** Bootstrap as PulsingAppViewModel does; returns the resolved language. */
    suspend fun bootstrap(container: AppContainer): AppLanguage {
        val ready = container.bootstrapResolver.resolve() as AppBootstrapResult.Ready
        container.apiSessionRepository.setSession(ResolvedApiSession(ready.resolution.baseUrl, ready.resolution.environment))
        return ready.resolution.language
    }

    /** Signs a new person in with the code the stand-in sent, and completes onboarding unless told not to. */
    suspend fun signIn(
        container: AppContainer,
        mobileNumber: String = newMobileNumber(),
        completeOnboarding: Boolean = true,
    ): CurrentUser {
        val language = bootstrap(container)
        val repository = container.onboardingRepository
        repository.requestOtp(COUNTRY_CODE, mobileNumber, language).orThrow()
        repository.verifyOtp(COUNTRY_CODE, mobileNumber, latestOtp(mobileNumber), language).orThrow()
        if (completeOnboarding) {
            val username = "u$mobileNumber"
            listOf(
                OnboardingStepPayload.Identity(displayName = "Person $mobileNumber", username = username, image = null),
                OnboardingStepPayload.Gender("male"),
                OnboardingStepPayload.BirthDate(date = "1990-01-01", calendar = "gregorian"),
                OnboardingStepPayload.Visibility("public"),
                OnboardingStepPayload.Bio("Here to meet people who share my goals."),
                OnboardingStepPayload.Links(emptyMap()),
                OnboardingStepPayload.Terms,
            ).forEach { repository.saveStep(it, language).orThrow() }
            repository.complete(language).orThrow()
        }
        return repository.getMe(language).orThrow()
    }

    /** Publishes a pulse open to anyone in one goal; everyone else's pulse in that goal matches it. */
    suspend fun publishPulse(container: AppContainer, goal: String = "sports-football-casual"): String {
        val repository = container.pulseCreationRepository
        val form = (repository.fetchForm(goal, AppLanguage.English) as PulseCreationResult.Success).value
        val answers = PulseCreationAnswers(
            audience = PulseAudienceAnswer(PulseAudienceGender.AnyGender, PulseAudienceAge.Any, PulseParticipation.Solo),
            timing = PulseTimingAnswer.Anytime,
            location = PulseLocationAnswer.Anywhere,
        )
        val published = repository.publish(form, answers, UUID.randomUUID().toString(), AppLanguage.English)
        return (published as PulseCreationResult.Success).value.id
    }

    /** The viewer's match with the given pulse of someone else. */
    suspend fun matchId(viewer: AppContainer, theirPulseId: String): String {
        val page = viewer.pulseFeedRepository.matchedPulses(AppLanguage.English, PulseFeedFilter.All, limit = 50)
        return (page as PulseFeedResult.Success).value.items.first { it.pulse.id == theirPulseId }.matchId
    }

    /** The latest sign-in code the stand-in "sent by SMS" to this number. */
    fun latestOtp(mobileNumber: String): String =
        stub("GET", "/__stub/otp?phone=%2B98$mobileNumber").getJSONObject("data").getString("code")

    /** Calls one of the stand-in's stub-only endpoints (an operator's or a payment provider's part). */
    fun stub(method: String, path: String, body: JSONObject? = null): JSONObject {
        val connection = URL(BASE_URL + path).openConnection() as HttpURLConnection
        connection.requestMethod = method
        if (body != null) {
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(body.toString().toByteArray()) }
        }
        val stream = if (connection.responseCode < 400) connection.inputStream else connection.errorStream
        return JSONObject(stream.bufferedReader().use { it.readText() })
    }

    private fun <T> OnboardingOutcome<T>.orThrow(): T = when (this) {
        is OnboardingOutcome.Success -> value
        is OnboardingOutcome.Failure -> error("Stand-in call failed: $kind $message")
    }
}
