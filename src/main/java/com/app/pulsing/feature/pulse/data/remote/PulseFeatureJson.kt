/*
 * Builds the JSON object for one pulse feature from the creation answers. encode picks a builder
 * by feature key, and each builder turns one answer into a JSONObject, with a "mode" field naming
 * the variant wherever an answer has several. An absent or incomplete answer throws JSONException
 * instead of returning a partial object. An optional field whose value is null is left out,
 * because org.json's put with a null value removes the key.
 */
package com.app.pulsing.feature.pulse.data.remote

import com.app.pulsing.feature.pulse.domain.model.PulseAudienceAge
import com.app.pulsing.feature.pulse.domain.model.PulseAudienceAnswer
import com.app.pulsing.feature.pulse.domain.model.PulseCreationAnswers
import com.app.pulsing.feature.pulse.domain.model.PulseFeatureKey
import com.app.pulsing.feature.pulse.domain.model.PulseInterestsAnswer
import com.app.pulsing.feature.pulse.domain.model.PulseLocationAnswer
import com.app.pulsing.feature.pulse.domain.model.PulseProfessionAnswer
import com.app.pulsing.feature.pulse.domain.model.PulseTimingAnswer
import com.app.pulsing.feature.pulse.domain.model.PulseWeekday
import com.app.pulsing.feature.pulse.domain.model.PulseWeeklyExpiration

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal object PulseFeatureJson {
    /**
     * Audience, Profession and Interests receive the whole answers object so that their builders
     * can run isComplete. The other keys unwrap their answer with the elvis operator, where
     * missing throws; because missing returns Nothing, the expression on the left is typed
     * non-null.
     */
    fun encode(key: PulseFeatureKey, answers: PulseCreationAnswers): JSONObject =
        when (key) {
            PulseFeatureKey.Audience -> audience(answers)
            PulseFeatureKey.Timing -> timing(answers.timing ?: missing(key))
            PulseFeatureKey.Location -> location(answers.location ?: missing(key))
            PulseFeatureKey.Profession -> profession(answers)
            PulseFeatureKey.Interests -> interests(answers)
            PulseFeatureKey.CompanionSkill ->
                JSONObject().put(
                    "level",
                    answers.companionSkill?.wireValue ?: missing(key),
                )
        }

    private fun audience(answers: PulseCreationAnswers): JSONObject {
        // An audience that is null or fails isComplete is rejected with the same JSONException
        // type that missing throws.
        val audience = answers.audience
            ?.takeIf(PulseAudienceAnswer::isComplete)
            ?: throw JSONException("Audience is incomplete.")

        // A null gender or participation drops that key, so the body may contain only "age".
        // checkNotNull throws IllegalStateException, not JSONException, if age is still null.
        return JSONObject()
            .put("gender", audience.gender?.wireValue)
            .put("age", age(checkNotNull(audience.age)))
            .put("participation", audience.participation?.wireValue)
    }

    /**
     * Only the fields of the chosen variant are written. A Range with from 18 and to 30 gives
     * {"mode":"range","from":18,"to":30}, and Any gives {"mode":"any"} alone.
     */
    private fun age(age: PulseAudienceAge): JSONObject =
        when (age) {
            is PulseAudienceAge.Any -> JSONObject().put("mode", "any")
            is PulseAudienceAge.Specific ->
                JSONObject().put("mode", "specific").put("value", age.value)

            is PulseAudienceAge.Range ->
                JSONObject().put("mode", "range").put("from", age.from).put("to", age.to)
        }

    /**
     * Now and Anytime carry only their mode. Range adds "time" only when it is set. Weekly writes
     * its weekdays as an array of wire values in list order, and its expiration must be non-null
     * or checkNotNull throws.
     */
    private fun timing(answer: PulseTimingAnswer): JSONObject =
        when (answer) {
            PulseTimingAnswer.Now -> JSONObject().put("mode", "now")
            PulseTimingAnswer.Anytime -> JSONObject().put("mode", "anytime")
            is PulseTimingAnswer.Exact ->
                JSONObject().put("mode", "exact").put("startsAt", answer.startsAt)

            is PulseTimingAnswer.Range ->
                JSONObject()
                    .put("mode", "range")
                    .put("startsOn", answer.startsOn)
                    .put("endsOn", answer.endsOn)
                    .put("timeZone", answer.timeZone)
                    .also { json -> answer.time?.let { json.put("time", it) } }

            is PulseTimingAnswer.Weekly ->
                JSONObject()
                    .put("mode", "weekly")
                    .put("weekdays", JSONArray(answer.weekdays.map(PulseWeekday::wireValue)))
                    .put("time", answer.time)
                    .put("timeZone", answer.timeZone)
                    .put("expiration", expiration(checkNotNull(answer.expiration)))
        }

    /**
     * UntilDate sends its date under "untilDate", while Forever sends only the mode.
     */
    private fun expiration(value: PulseWeeklyExpiration): JSONObject =
        when (value) {
            is PulseWeeklyExpiration.UntilDate ->
                JSONObject().put("mode", "until_date").put("untilDate", value.date)

            PulseWeeklyExpiration.Forever -> JSONObject().put("mode", "forever")
        }

    /**
     * City, Point and Area all send provinceId and cityId. Point and Area also encode their
     * coordinates through geoPoint, which puts longitude first.
     */
    private fun location(answer: PulseLocationAnswer): JSONObject =
        when (answer) {
            PulseLocationAnswer.Anywhere -> JSONObject().put("mode", "anywhere")
            is PulseLocationAnswer.City ->
                JSONObject()
                    .put("mode", "city")
                    .put("provinceId", answer.provinceId)
                    .put("cityId", answer.cityId)

            is PulseLocationAnswer.Point ->
                JSONObject()
                    .put("mode", "point")
                    .put("provinceId", answer.provinceId)
                    .put("cityId", answer.cityId)
                    .put("point", geoPoint(answer.coordinate.latitude, answer.coordinate.longitude))
                    .also { json ->
                        answer.label?.trim()?.takeIf(String::isNotEmpty)?.let { json.put("label", it) }
                    }

            is PulseLocationAnswer.Area ->
                JSONObject()
                    .put("mode", "area")
                    .put("provinceId", answer.provinceId)
                    .put("cityId", answer.cityId)
                    .put("center", geoPoint(answer.center.latitude, answer.center.longitude))
                    .put("radiusMeters", answer.radiusMeters)
        }

    private fun profession(answers: PulseCreationAnswers): JSONObject {
        // Only the profession's id and the catalog revision are sent, not the rest of the
        // profession. Null level or experience values drop their keys.
        val profession = answers.profession
            ?.takeIf(PulseProfessionAnswer::isComplete)
            ?: throw JSONException("Profession is incomplete.")

        return JSONObject()
            .put("catalogRevision", profession.catalogRevision)
            .put("professionId", profession.profession.id)
            .put("level", profession.level?.wireValue)
            .put("experience", profession.experience?.wireValue)
    }

    private fun interests(answers: PulseCreationAnswers): JSONObject {
        val interests = answers.interests
            ?.takeIf(PulseInterestsAnswer::isComplete)
            ?: throw JSONException("Interests are incomplete.")

        // Each item becomes one object, in list order. If an item's option is null, only
        // "categoryId" is written for it.
        val items = JSONArray(
            interests.items.map { item ->
                JSONObject()
                    .put("categoryId", item.category.id)
                    .put("optionId", item.option?.id)
            },
        )

        return JSONObject()
            .put("catalogRevision", interests.catalogRevision)
            .put("items", items)
    }

    // GeoJSON point: coordinates are ordered [longitude, latitude].
    private fun geoPoint(latitude: Double, longitude: Double): JSONObject =
        JSONObject()
            .put("type", "Point")
            .put("coordinates", JSONArray(listOf(longitude, latitude)))

    /**
     * Builds the message from the key's wire value. This gives every missing answer one message
     * format.
     */
    private fun missing(key: PulseFeatureKey): Nothing =
        throw JSONException("${key.wireValue} is incomplete.")
}
