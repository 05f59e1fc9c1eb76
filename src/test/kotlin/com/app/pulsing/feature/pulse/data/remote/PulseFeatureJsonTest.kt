/*
 * Checks PulseFeatureJson.encode, which turns the one feature of PulseCreationAnswers picked by a
 * PulseFeatureKey into a JSONObject with the server's field names. One test covers weekly timing
 * and a point location; the other shows that an audience answer must be complete, by its
 * isComplete rule, before encode accepts it, and that encode reports an incomplete answer by
 * throwing JSONException.
 */
package com.app.pulsing.feature.pulse.data.remote

import com.app.pulsing.feature.pulse.domain.model.PulseAudienceAnswer
import com.app.pulsing.feature.pulse.domain.model.PulseAudienceAge
import com.app.pulsing.feature.pulse.domain.model.PulseAudienceGender
import com.app.pulsing.feature.pulse.domain.model.PulseCoordinate
import com.app.pulsing.feature.pulse.domain.model.PulseCreationAnswers
import com.app.pulsing.feature.pulse.domain.model.PulseFeatureKey
import com.app.pulsing.feature.pulse.domain.model.PulseLocationAnswer
import com.app.pulsing.feature.pulse.domain.model.PulseParticipation
import com.app.pulsing.feature.pulse.domain.model.PulseTimingAnswer
import com.app.pulsing.feature.pulse.domain.model.PulseWeekday
import com.app.pulsing.feature.pulse.domain.model.PulseWeeklyExpiration
import org.json.JSONException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class PulseFeatureJsonTest {
    @Test
    fun weeklyTimingAndPointLocationUseTheServerShapes() {
        // The weekdays are given Saturday first, and the encoded array keeps that order rather
        // than sorting them.
        val answers = PulseCreationAnswers(
            timing = PulseTimingAnswer.Weekly(
                weekdays = listOf(PulseWeekday.Saturday, PulseWeekday.Monday),
                time = "07:30",
                timeZone = "Asia/Tehran",
                expiration = PulseWeeklyExpiration.UntilDate("2026-01-31"),
            ),
            location = PulseLocationAnswer.Point(PulseCoordinate(35.7, 51.4), "  Park ", "p1", "c1"),
        )
        val timing = PulseFeatureJson.encode(PulseFeatureKey.Timing, answers)
        assertEquals("weekly", timing.getString("mode"))
        assertEquals("[\"saturday\",\"monday\"]", timing.getJSONArray("weekdays").toString())
        assertEquals("until_date", timing.getJSONObject("expiration").getString("mode"))
        assertEquals("2026-01-31", timing.getJSONObject("expiration").getString("untilDate"))

        val location = PulseFeatureJson.encode(PulseFeatureKey.Location, answers)
        // GeoJSON order: longitude first.
        assertEquals(51.4, location.getJSONObject("point").getJSONArray("coordinates").getDouble(0), 0.0)
        // "  Park " is sent trimmed.
        assertEquals("Park", location.getString("label"))
    }

    @Test
    fun audienceAgeOutsideEighteenToHundredIsIncompleteAndNotSent() {
        // Range(17, 30) sits one year under the lower limit of 18; raising only the lower bound to
        // 18 makes the answer complete.
        val young = PulseAudienceAnswer(PulseAudienceGender.Man, PulseAudienceAge.Range(17, 30), PulseParticipation.entries.first())
        val fine = young.copy(age = PulseAudienceAge.Range(18, 30))
        assertFalse(young.isComplete)
        assertTrue(fine.isComplete)
        val encoded = PulseFeatureJson.encode(PulseFeatureKey.Audience, PulseCreationAnswers(audience = fine))
        assertEquals("range", encoded.getJSONObject("age").getString("mode"))
        // Reaching the throw means encode accepted an incomplete answer; AssertionError is not a
        // JSONException, so it is not caught and the test fails. Catching JSONException is the
        // passing path.
        try {
            PulseFeatureJson.encode(PulseFeatureKey.Audience, PulseCreationAnswers(audience = young))
            throw AssertionError("incomplete audience was encoded")
        } catch (expected: JSONException) {
        }
    }
}
