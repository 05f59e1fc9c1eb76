/*
 * Checks the canContinue flag of PulseCreationUiState on the Audience and Timing feature pages.
 * Each case builds a loaded state whose answers hold only the answer under test. A passing value
 * sits next to failing neighbours: edge ages, reversed ranges, malformed dates and times,
 * duplicate weekdays and a missing expiration.
 */
package com.app.pulsing.feature.pulse.presentation.create

import com.app.pulsing.feature.pulse.domain.model.PulseAudienceAge
import com.app.pulsing.feature.pulse.domain.model.PulseAudienceAnswer
import com.app.pulsing.feature.pulse.domain.model.PulseAudienceGender
import com.app.pulsing.feature.pulse.domain.model.PulseCreationAnswers
import com.app.pulsing.feature.pulse.domain.model.PulseFeatureKey
import com.app.pulsing.feature.pulse.domain.model.PulseParticipation
import com.app.pulsing.feature.pulse.domain.model.PulseTimingAnswer
import com.app.pulsing.feature.pulse.domain.model.PulseWeekday
import com.app.pulsing.feature.pulse.domain.model.PulseWeeklyExpiration
import org.junit.Assert.assertEquals
import org.junit.Test

/** The Continue rules of the creation pages: a feature step moves on only with a valid answer. */
class PulseCreationRulesTest {

    /**
     * The state is already Content and puts the single feature step ahead of Review, so the flag
     * is read as on that feature's page. Every other answer keeps its PulseCreationAnswers
     * default.
     */
    private fun canContinue(key: PulseFeatureKey, answers: PulseCreationAnswers): Boolean =
        PulseCreationUiState(
            loadState = PulseCreationLoadState.Content,
            steps = listOf(PulseFlowStep.Feature(key), PulseFlowStep.Review),
            answers = answers,
        ).canContinue

    /**
     * Gender and participation are fixed to AnyGender and Solo, so only the age can change the
     * outcome.
     */
    private fun audience(age: PulseAudienceAge) = PulseCreationAnswers(
        audience = PulseAudienceAnswer(PulseAudienceGender.AnyGender, age, PulseParticipation.Solo),
    )

    private fun timing(answer: PulseTimingAnswer) = PulseCreationAnswers(timing = answer)

    /**
     * The defaults form a passing weekly answer: one Monday, "18:30" and Forever. Each case
     * overrides one argument to show which value alone makes it fail.
     */
    private fun weekly(
        weekdays: List<PulseWeekday> = listOf(PulseWeekday.Monday),
        time: String = "18:30",
        expiration: PulseWeeklyExpiration? = PulseWeeklyExpiration.Forever,
    ) = timing(PulseTimingAnswer.Weekly(weekdays, time, "Asia/Tehran", expiration))

    @Test
    fun audienceAgeMustLieBetween18And100() {
        // 17 is refused and 18 accepted, so the lower bound of 18 is inclusive.
        assertEquals(false, canContinue(PulseFeatureKey.Audience, audience(PulseAudienceAge.Specific(17))))
        assertEquals(true, canContinue(PulseFeatureKey.Audience, audience(PulseAudienceAge.Specific(18))))
        // A range whose start exceeds its end is refused even though both ends lie within bounds.
        assertEquals(false, canContinue(PulseFeatureKey.Audience, audience(PulseAudienceAge.Range(30, 25))))
        // 101 is refused while 100 is accepted, so the upper bound of 100 is inclusive for ranges
        // too.
        assertEquals(false, canContinue(PulseFeatureKey.Audience, audience(PulseAudienceAge.Range(18, 101))))
        assertEquals(true, canContinue(PulseFeatureKey.Audience, audience(PulseAudienceAge.Range(18, 100))))
        // With no audience answer at all, Continue stays off.
        assertEquals(false, canContinue(PulseFeatureKey.Audience, PulseCreationAnswers()))
    }

    @Test
    fun timingNeedsWellFormedAndOrderedValues() {
        val key = PulseFeatureKey.Timing
        // An exact time with a "+03:30" offset and zero seconds passes. The next case, with 15
        // seconds and a "Z" suffix, is refused.
        assertEquals(true, canContinue(key, timing(PulseTimingAnswer.Exact("2026-12-20T18:30:00+03:30"))))
        assertEquals(false, canContinue(key, timing(PulseTimingAnswer.Exact("2026-12-20T18:30:15Z"))))
        // Dates in order pass, and the same dates swapped are refused. A null last argument is
        // accepted.
        assertEquals(true, canContinue(key, timing(PulseTimingAnswer.Range("2026-12-20", "2026-12-24", "Asia/Tehran", null))))
        assertEquals(false, canContinue(key, timing(PulseTimingAnswer.Range("2026-12-24", "2026-12-20", "Asia/Tehran", null))))
        // "24:00" in the last slot is refused, although the dates are valid.
        assertEquals(false, canContinue(key, timing(PulseTimingAnswer.Range("2026-12-20", "2026-12-24", "Asia/Tehran", "24:00"))))
        // Listing Monday twice is refused, so weekdays must be distinct.
        assertEquals(false, canContinue(key, weekly(weekdays = listOf(PulseWeekday.Monday, PulseWeekday.Monday))))
        // "7:30" fails where the default "18:30" passes, so the hour needs two digits.
        assertEquals(false, canContinue(key, weekly(time = "7:30")))
    }

    @Test
    fun weeklyTimingNeedsAnExpiration() {
        val key = PulseFeatureKey.Timing
        // Forever and an ISO "yyyy-MM-dd" end date both pass.
        assertEquals(true, canContinue(key, weekly(expiration = PulseWeeklyExpiration.Forever)))
        assertEquals(true, canContinue(key, weekly(expiration = PulseWeeklyExpiration.UntilDate("2027-01-31"))))
        // A day/month/year date is refused, and so is a null expiration.
        assertEquals(false, canContinue(key, weekly(expiration = PulseWeeklyExpiration.UntilDate("31/01/2027"))))
        assertEquals(false, canContinue(key, weekly(expiration = null)))
    }
}
