/*
 * Turns pulse-feed response envelopes into the core pulsefeed models. Each entry point on
 * PulseFeedJson reads the envelope's data object and passes each item to the shared
 * toMatchedPulse, toPulse, toOwner and toManagedSourcePulse converters, which rely on the strict
 * field readers at the bottom. A bad value throws JSONException, IllegalArgumentException,
 * IllegalStateException or ArithmeticException, and that aborts the whole page. Only optional
 * sections are forgiving: public timing and location, weekly expiration and each assigned managed
 * feature are parsed under runCatching and become null when malformed. No state is shared, and
 * each function reads only the JSON it is given.
 */
package com.app.pulsing.feature.pulse.data.remote

import com.app.pulsing.core.pulsefeed.FriendPulse
import com.app.pulsing.core.pulsefeed.FriendPulsePage
import com.app.pulsing.core.pulsefeed.ManagedPulse
import com.app.pulsing.core.pulsefeed.ManagedPulseMatchesPage
import com.app.pulsing.core.pulsefeed.ManagedPulseMatchesReadReceipt
import com.app.pulsing.core.pulsefeed.ManagedPulsePage
import com.app.pulsing.core.pulsefeed.MatchedPulsePage

import java.time.Instant

import org.json.JSONObject
import com.app.pulsing.core.common.ProfileVibe
import com.app.pulsing.core.pulsefeed.ManagedSourcePulse
import com.app.pulsing.core.pulsefeed.MatchedPulse
import com.app.pulsing.core.pulsefeed.PulseCategory
import com.app.pulsing.core.pulsefeed.PulseCategoryPathItem
import com.app.pulsing.core.pulsefeed.PulseCategoryType
import com.app.pulsing.core.pulsefeed.PulseFeedPulse
import com.app.pulsing.core.pulsefeed.PulseLocation
import com.app.pulsing.core.pulsefeed.PulseOwnerProjection
import com.app.pulsing.core.pulsefeed.PulseOwnerVerification
import com.app.pulsing.core.pulsefeed.PulseOwnerVisibility
import com.app.pulsing.core.pulsefeed.PulsePublicationTier
import com.app.pulsing.core.pulsefeed.PulseStatus
import com.app.pulsing.core.pulsefeed.PulseTiming
import com.app.pulsing.core.pulsefeed.PulseVerificationBadge
import com.app.pulsing.core.pulsefeed.PulseVerificationLevel
import com.app.pulsing.core.pulsefeed.PulseWeeklyExpiration
import org.json.JSONArray

internal object PulseFeedJson {
    /**
     * Items are converted in array order, so one malformed match throws and no page is returned.
     * nextCursor is null when it is absent or JSON null, and readWatermark may be null but never
     * blank.
     */
    fun matchedPage(envelope: JSONObject): MatchedPulsePage {
        val data = envelope.getJSONObject("data")
        val items = data.getJSONArray("items")
        val pulses = buildList(items.length()) {
            for (index in 0 until items.length()) {
                add(items.getJSONObject(index).toMatchedPulse())
            }
        }
        return MatchedPulsePage(
            items = pulses,
            nextCursor = data.nullableString("nextCursor"),
            unreadCount = data.getInt("unreadCount"),
            readWatermark = data.validWatermark("readWatermark")
        )
    }

    fun friendPage(envelope: JSONObject): FriendPulsePage {
        val data = envelope.getJSONObject("data")
        val items = data.getJSONArray("items")
        return FriendPulsePage(
            items = buildList(items.length()) {
                for (index in 0 until items.length()) {
                    val item = items.getJSONObject(index)
                    add(
                        FriendPulse(
                            owner = item.getJSONObject("owner").toOwner(),
                            pulse = item.getJSONObject("pulse").toPulse()
                        )
                    )
                }
            },
            nextCursor = data.nullableString("nextCursor")
        )
    }

    /**
     * unreadMatchCount goes through nonNegativeInt, so it must be a real JSON integer of at least
     * zero; historicalMatchCount uses plain getInt without those checks.
     */
    fun managedPage(envelope: JSONObject): ManagedPulsePage {
        val data = envelope.getJSONObject("data")
        val items = data.getJSONArray("items")
        return ManagedPulsePage(
            items = buildList(items.length()) {
                for (index in 0 until items.length()) {
                    val item = items.getJSONObject(index)
                    add(
                        ManagedPulse(
                            pulse = item.getJSONObject("pulse").toPulse(),
                            historicalMatchCount = item.getInt("historicalMatchCount"),
                            unreadMatchCount = item.nonNegativeInt("unreadMatchCount")
                        )
                    )
                }
            },
            nextCursor = data.nullableString("nextCursor")
        )
    }

    /**
     * The source pulse, its counts and its watermark are combined with a matches list built by the
     * same toMatchedPulse converter that matchedPage uses.
     */
    fun managedMatchesPage(envelope: JSONObject): ManagedPulseMatchesPage {
        val data = envelope.getJSONObject("data")
        return ManagedPulseMatchesPage(
            sourcePulse = data.getJSONObject("sourcePulse").toManagedSourcePulse(),
            historicalMatchCount = data.getInt("historicalMatchCount"),
            unreadCount = data.nonNegativeInt("unreadCount"),
            readWatermark = data.validWatermark("readWatermark"),
            items = data.getJSONArray("items").let { items ->
                buildList(items.length()) {
                    for (index in 0 until items.length()) {
                        add(items.getJSONObject(index).toMatchedPulse())
                    }
                }
            },
            nextCursor = data.nullableString("nextCursor")
        )
    }

    fun managedMatchesReadReceipt(envelope: JSONObject): ManagedPulseMatchesReadReceipt {
        val data = envelope.getJSONObject("data")
        // updated must be an actual JSON boolean. readAt is stored as the original string once it
        // parses, and the parsed Instant is discarded.
        return ManagedPulseMatchesReadReceipt(
            updated = data.strictBoolean("updated"),
            pulseId = data.requiredString("pulseId"),
            readWatermark = data.requiredString("readWatermark"),
            // Rejects timestamps that are not ISO-8601 instants.
            readAt = data.requiredString("readAt").also { Instant.parse(it) }
        )
    }
}

internal fun JSONObject.toMatchedPulse(): MatchedPulse {
    // Ranges are checked before any other field is read, so a scoreBps of 10_001 or a
    // matchPercentage of 100.5 throws IllegalArgumentException immediately.
    val scoreBps = getInt("scoreBps")
    require(scoreBps in 0..10_000)
    val matchPercentage = getDouble("matchPercentage")
    require(matchPercentage in 0.0..100.0)
    return MatchedPulse(
        matchId = requiredString("matchId"),
        sourcePulseId = requiredString("sourcePulseId"),
        scoreBps = scoreBps,
        matchPercentage = matchPercentage,
        aiContributed = getBoolean("aiContributed"),
        matchedAt = requiredString("matchedAt"),
        isRead = getBoolean("isRead"),
        pulse = getJSONObject("pulse").toPulse(),
        owner = getJSONObject("owner").toOwner(),
    )
}

/**
 * displayTags keeps at most the first two non-blank entries, so ["", "a", "b", "c"] becomes ["a",
 * "b"]. A timing or location that is missing, JSON null or malformed becomes null instead of
 * failing the pulse.
 */
internal fun JSONObject.toPulse(): PulseFeedPulse {
    val category = getJSONObject("category")
    // Path entries with a missing or blank title are dropped after mapping, and their id may be
    // null.
    val path = category.getJSONArray("path").objects {
        PulseCategoryPathItem(
            id = it.nullableString("id"),
            title = it.optString("title"),
        )
    }.filter { it.title.isNotBlank() }
    // status and publicationTier must match a known wireValue exactly or the whole pulse throws.
    return PulseFeedPulse(
        id = requiredString("id"),
        status = enumValue(requiredString("status"), PulseStatus.entries) { it.wireValue },
        title = getString("title"),
        category = PulseCategory(
            id = category.nullableString("id"),
            type = category.nullableString("type")?.let {
                // An unknown category type becomes null instead of throwing, which differs from
                // status.
                enumValueOrNull(it, PulseCategoryType.entries) { item -> item.wireValue }
            },
            path = path,
        ),
        displayTags = getJSONArray("displayTags").strings().filter { it.isNotBlank() }.take(2),
        timing = optObject("timing")?.toTimingOrNull(),
        location = optObject("location")?.toLocationOrNull(),
        isImmediate = getBoolean("isImmediate"),
        publicationTier = enumValue(requiredString("publicationTier"), PulsePublicationTier.entries) { it.wireValue },
        publishedAt = requiredString("publishedAt"),
        deactivatedAt = nullableString("deactivatedAt"),
    )
}

/**
 * The pulse fields are read from this same object through toPulse, and the validated managed
 * feature set is added to them.
 */
internal fun JSONObject.toManagedSourcePulse(): ManagedSourcePulse {
    // Each key must be a non-blank string that names a known FeatureKey, so a single unknown key
    // fails the whole source pulse.
    val keys = getJSONArray("featureKeys").requiredStrings().map {
        enumValue(it, ManagedSourcePulse.FeatureKey.entries) { key -> key.wireValue }
    }
    // The same key listed twice makes distinct shorter than the list and fails this check.
    require(keys.distinct().size == keys.size)
    // Only listed keys are read, so a payload sitting under an unlisted key is ignored.
    val features = getJSONObject("features").toManagedFeatures(keys.toSet())
    return ManagedSourcePulse(
        pulse = toPulse(),
        featureContractVersion = requiredString("featureContractVersion"),
        featureAssignmentRevision = nonNegativeInt("featureAssignmentRevision"),
        featureKeys = keys,
        features = features,
    )
}

/**
 * Each of the six features is parsed on its own, so one bad payload nulls only that feature and
 * leaves the others intact.
 */
private fun JSONObject.toManagedFeatures(
    keys: Set<ManagedSourcePulse.FeatureKey>,
): ManagedSourcePulse.Features = ManagedSourcePulse.Features(
    audience = assignedFeatureOrNull(keys, ManagedSourcePulse.FeatureKey.Audience) { it.toAudience() },
    companionSkill = assignedFeatureOrNull(keys, ManagedSourcePulse.FeatureKey.CompanionSkill) { it.toCompanionSkill() },
    timing = assignedFeatureOrNull(keys, ManagedSourcePulse.FeatureKey.Timing) { it.toManagedTiming() },
    location = assignedFeatureOrNull(keys, ManagedSourcePulse.FeatureKey.Location) { it.toManagedLocation() },
    profession = assignedFeatureOrNull(keys, ManagedSourcePulse.FeatureKey.Profession) { it.toProfession() },
    interests = assignedFeatureOrNull(keys, ManagedSourcePulse.FeatureKey.Interests) { it.toInterests() },
)

/**
 * Returns null when the key is not assigned. It also returns null when the payloadKey object is
 * missing or parse throws, because runCatching swallows the exception.
 */
private inline fun <T> JSONObject.assignedFeatureOrNull(
    keys: Set<ManagedSourcePulse.FeatureKey>,
    key: ManagedSourcePulse.FeatureKey,
    parse: (JSONObject) -> T,
): T? = if (key in keys) runCatching { parse(getJSONObject(key.payloadKey)) }.getOrNull() else null

private fun JSONObject.toAudience(): ManagedSourcePulse.Audience = ManagedSourcePulse.Audience(
    gender = enumValue(requiredString("gender"), ManagedSourcePulse.AudienceGender.entries) { it.wireValue },
    age = getJSONObject("age").toAudienceAge(),
    participation = enumValue(requiredString("participation"), ManagedSourcePulse.Participation.entries) { it.wireValue },
)

/**
 * mode selects the variant. Any other mode throws, and assignedFeatureOrNull turns that into a
 * null audience.
 */
private fun JSONObject.toAudienceAge(): ManagedSourcePulse.AudienceAge = when (requiredString("mode")) {
    "any" -> ManagedSourcePulse.AudienceAge.Any
    "specific" -> ManagedSourcePulse.AudienceAge.Specific(ageValue("value"))
    "range" -> ManagedSourcePulse.AudienceAge.Range(ageValue("from"), ageValue("to")).also {
        // A range from 30 to 20 fails here, after each bound has already passed ageValue.
        require(it.from <= it.to)
    }
    else -> error("Unsupported managed Pulse audience age")
}

private fun JSONObject.ageValue(name: String): Int = strictInt(name).also {
    // Ages must be JSON integers from 15 to 100 inclusive. A value of 14 fails require, and 100.5
    // fails in strictInt.
    require(it in 15..100)
}

private fun JSONObject.toCompanionSkill(): ManagedSourcePulse.CompanionSkill =
    ManagedSourcePulse.CompanionSkill(level = skillLevel("level"))

private fun JSONObject.skillLevel(name: String): ManagedSourcePulse.SkillLevel =
    enumValue(requiredString(name), ManagedSourcePulse.SkillLevel.entries) { it.wireValue }

/**
 * This is stricter than toTiming. Range and weekly require a time zone, every weekday must be a
 * non-blank string, and weekly needs an expiration. A blank range time is treated as absent.
 */
private fun JSONObject.toManagedTiming(): ManagedSourcePulse.Timing = when (requiredString("mode")) {
    "now" -> ManagedSourcePulse.Timing.Now
    "anytime" -> ManagedSourcePulse.Timing.Anytime
    "exact" -> ManagedSourcePulse.Timing.Exact(requiredString("startsAt"))
    "range" -> ManagedSourcePulse.Timing.Range(
        startsOn = requiredString("startsOn"),
        endsOn = requiredString("endsOn"),
        timeZone = requiredString("timeZone"),
        time = nullableString("time")?.takeIf(String::isNotBlank),
    )
    "weekly" -> ManagedSourcePulse.Timing.Weekly(
        weekdays = getJSONArray("weekdays").requiredStrings(),
        time = requiredString("time"),
        timeZone = requiredString("timeZone"),
        expiration = getJSONObject("expiration").toManagedExpiration(),
    )
    else -> error("Unsupported managed Pulse timing")
}

/**
 * Any mode other than forever or until_date throws, which makes the enclosing timing feature null.
 */
private fun JSONObject.toManagedExpiration(): ManagedSourcePulse.WeeklyExpiration =
    when (requiredString("mode")) {
        "forever" -> ManagedSourcePulse.WeeklyExpiration.Forever
        "until_date" -> ManagedSourcePulse.WeeklyExpiration.UntilDate(requiredString("untilDate"))
        else -> error("Unsupported managed Pulse weekly expiration")
    }

/**
 * city requires ids, a catalog version and both snapshots. point and area require a valid
 * GeoPoint. A blank point label becomes null.
 */
private fun JSONObject.toManagedLocation(): ManagedSourcePulse.Location = when (requiredString("mode")) {
    "anywhere" -> ManagedSourcePulse.Location.Anywhere
    "city" -> ManagedSourcePulse.Location.City(
        provinceId = requiredString("provinceId"),
        cityId = requiredString("cityId"),
        catalogVersion = requiredString("catalogVersion"),
        province = getJSONObject("province").toLocationSnapshot(),
        city = getJSONObject("city").toLocationSnapshot(),
    )
    "point" -> ManagedSourcePulse.Location.Point(
        point = getJSONObject("point").toGeoPoint(),
        label = nullableString("label")?.takeIf(String::isNotBlank),
    )
    "area" -> ManagedSourcePulse.Location.Area(
        center = getJSONObject("center").toGeoPoint(),
        radiusMeters = strictInt("radiusMeters").also {
            // A radius of 99 or 50_001 throws, and the whole location feature then becomes null.
            require(it in 100..50_000)
        },
    )
    else -> error("Unsupported managed Pulse location")
}

/**
 * center is optional. When present, it must still pass the full toGeoPoint checks.
 */
private fun JSONObject.toLocationSnapshot(): ManagedSourcePulse.LocationSnapshot =
    ManagedSourcePulse.LocationSnapshot(
        id = requiredString("id"),
        name = requiredString("name"),
        center = optObject("center")?.toGeoPoint(),
    )

private fun JSONObject.toGeoPoint(): ManagedSourcePulse.GeoPoint {
    // Only objects typed exactly Point are accepted, and they must have exactly two coordinates.
    require(requiredString("type") == "Point")
    val coordinates = getJSONArray("coordinates")
    require(coordinates.length() == 2)
    // Coordinates are ordered longitude first, then latitude.
    val longitude = coordinates.strictDouble(0)
    // A pair such as [200.0, 10.0] fails here, before the latitude is read.
    require(longitude in -180.0..180.0)
    val latitude = coordinates.strictDouble(1)
    require(latitude in -90.0..90.0)
    return ManagedSourcePulse.GeoPoint(
        longitude = longitude,
        latitude = latitude,
    )
}

/**
 * Only JSON numbers pass, so a numeric string such as "12.5" throws.
 */
private fun JSONArray.strictDouble(index: Int): Double = (get(index) as? Number)
    ?.toDouble()
    ?: error("Coordinate must be a number")

/**
 * catalogRevision and professionId are read here and again inside the snapshot. Each is validated
 * separately, and they are not compared.
 */
private fun JSONObject.toProfession(): ManagedSourcePulse.Profession = ManagedSourcePulse.Profession(
    catalogRevision = nonNegativeInt("catalogRevision"),
    professionId = requiredString("professionId"),
    level = skillLevel("level"),
    experience = enumValue(requiredString("experience"), ManagedSourcePulse.Experience.entries) { it.wireValue },
    professionSnapshot = getJSONObject("professionSnapshot").toProfessionSnapshot(),
)

/**
 * icon must be an object. Its url and renderingMode are kept as non-blank raw strings.
 */
private fun JSONObject.toProfessionSnapshot(): ManagedSourcePulse.ProfessionSnapshot {
    val icon = getJSONObject("icon")
    return ManagedSourcePulse.ProfessionSnapshot(
        catalogVersion = requiredString("catalogVersion"),
        catalogRevision = nonNegativeInt("catalogRevision"),
        professionId = requiredString("professionId"),
        title = requiredString("title"),
        description = requiredString("description"),
        icon = ManagedSourcePulse.ProfessionIcon(
            url = icon.requiredString("url"),
            renderingMode = icon.requiredString("renderingMode"),
        ),
    )
}

private fun JSONObject.toInterests(): ManagedSourcePulse.Interests {
    val items = getJSONArray("items").objects { it.toInterestItem() }
    // An empty list or nine items throws. Each item also needs non-blank ids and titles.
    require(items.size in 1..8)
    return ManagedSourcePulse.Interests(
        catalogVersion = requiredString("catalogVersion"),
        catalogRevision = nonNegativeInt("catalogRevision"),
        items = items,
    )
}

private fun JSONObject.toInterestItem(): ManagedSourcePulse.InterestItem =
    ManagedSourcePulse.InterestItem(
        categoryId = requiredString("categoryId"),
        optionId = requiredString("optionId"),
        categorySnapshot = getJSONObject("categorySnapshot").toInterestTitleSnapshot(),
        optionSnapshot = getJSONObject("optionSnapshot").toInterestTitleSnapshot(),
    )

private fun JSONObject.toInterestTitleSnapshot(): ManagedSourcePulse.InterestTitleSnapshot =
    ManagedSourcePulse.InterestTitleSnapshot(title = requiredString("title"))

/**
 * Common fields are parsed first, so a bad id, visibility or verification fails before the access
 * mode is checked.
 */
internal fun JSONObject.toOwner(): PulseOwnerProjection {
    val verification = getJSONObject("verification")
    val id = requiredString("id")
    val username = nullableString("username")
    val visibility = enumValue(requiredString("visibility"), PulseOwnerVisibility.entries) { it.wireValue }
    val ownerVerification = PulseOwnerVerification(
        level = enumValue(verification.requiredString("level"), PulseVerificationLevel.entries) { it.wireValue },
        badge = enumValue(verification.requiredString("badge"), PulseVerificationBadge.entries) { it.wireValue },
    )

    // Only full carries displayName, imageUrl and vibe. A vibe whose expiresAt is not an ISO-8601
    // instant throws out of Instant.parse, which fails the owner and the item that contains it.
    // Any other access value throws.
    return when (requiredString("access")) {
        "full" -> PulseOwnerProjection.Full(
            id = id,
            username = username,
            visibility = visibility,
            verification = ownerVerification,
            displayName = nullableString("displayName"),
            imageUrl = nullableString("imageUrl"),
            vibe = optJSONObject("vibe")?.let { vibe ->
                ProfileVibe(vibe.requiredString("text"), Instant.parse(vibe.requiredString("expiresAt")))
            },
        )
        "private_preview" -> PulseOwnerProjection.PrivatePreview(
            id = id,
            username = username,
            visibility = visibility,
            verification = ownerVerification,
        )
        else -> error("Unsupported owner projection")
    }
}

/**
 * Any failure inside toTiming yields null timing, so the pulse is still kept.
 */
private fun JSONObject.toTimingOrNull(): PulseTiming? = runCatching { toTiming() }.getOrNull()

/**
 * This is looser than toManagedTiming. Time zones may be null, blank weekdays are skipped, and a
 * bad or missing expiration becomes null.
 */
private fun JSONObject.toTiming(): PulseTiming = when (requiredString("mode")) {
    "now" -> PulseTiming.Now
    "anytime" -> PulseTiming.Anytime
    "exact" -> PulseTiming.Exact(requiredString("startsAt"))
    "range" -> PulseTiming.Range(
        startsOn = requiredString("startsOn"),
        endsOn = requiredString("endsOn"),
        time = nullableString("time"),
        timeZone = nullableString("timeZone"),
    )
    "weekly" -> PulseTiming.Weekly(
        weekdays = getJSONArray("weekdays").strings(),
        time = requiredString("time"),
        timeZone = nullableString("timeZone"),
        expiration = optObject("expiration")?.toExpirationOrNull(),
    )
    else -> error("Unsupported pulse timing")
}

private fun JSONObject.toExpiration(): PulseWeeklyExpiration = when (requiredString("mode")) {
    "until_date" -> PulseWeeklyExpiration.UntilDate(requiredString("untilDate"))
    "forever" -> PulseWeeklyExpiration.Forever
    else -> error("Unsupported weekly expiration")
}

/**
 * An unsupported expiration mode becomes null, so the weekly timing is still kept.
 */
private fun JSONObject.toExpirationOrNull(): PulseWeeklyExpiration? = runCatching {
    toExpiration()
}.getOrNull()

/**
 * Any failure inside toLocation, including an unknown mode, yields null location.
 */
private fun JSONObject.toLocationOrNull(): PulseLocation? = runCatching { toLocation() }.getOrNull()

/**
 * For area, isNull is true both for a missing key and for JSON null, so either gives a null
 * radius. For city, both province and city objects are optional.
 */
private fun JSONObject.toLocation(): PulseLocation = when (requiredString("mode")) {
    "anywhere" -> PulseLocation.Anywhere
    "point" -> PulseLocation.Point(label = nullableString("label"))
    "area" -> PulseLocation.Area(radiusMeters = if (isNull("radiusMeters")) null else getInt("radiusMeters"))
    "city" -> PulseLocation.City(
        provinceId = optObject("province")?.nullableString("id"),
        provinceName = optObject("province")?.nullableString("name"),
        cityId = optObject("city")?.nullableString("id"),
        cityName = optObject("city")?.nullableString("name"),
    )
    else -> error("Unsupported pulse location")
}

/**
 * A missing key throws JSONException from get. JSON null, non-string values and whitespace-only
 * strings throw IllegalStateException.
 */
private fun JSONObject.requiredString(name: String): String =
    (get(name) as? String)?.takeIf { it.isNotBlank() } ?: error("$name must be a string")

internal fun JSONObject.nonNegativeInt(name: String): Int = strictInt(name).also {
    require(it >= 0)
}

// Accepts only JSON numbers; fractional or out-of-range values fail in intValueExact.
private fun JSONObject.strictInt(name: String): Int {
    val number = get(name) as? Number ?: error("$name must be an integer")
    // toString keeps the exact numeric text, so 3.0 becomes 3, while 2.5 or 3000000000 throws
    // ArithmeticException.
    val decimal = number.toString().toBigDecimalOrNull() ?: error("$name must be an integer")
    return decimal.intValueExact()
}

/**
 * The string "true" is rejected; only a JSON boolean passes.
 */
internal fun JSONObject.strictBoolean(name: String): Boolean =
    get(name) as? Boolean ?: error("$name must be a boolean")

/**
 * An empty string is returned unchanged. A number or object throws.
 */
internal fun JSONObject.nullableString(name: String): String? =
    if (!has(name) || isNull(name)) null else get(name) as? String ?: error("$name must be a string or null")

/**
 * null is allowed, but an empty or whitespace-only watermark fails require.
 */
internal fun JSONObject.validWatermark(name: String): String? =
    nullableString(name)?.also { require(it.isNotBlank()) }

/**
 * A value that is present but is not an object still throws from getJSONObject.
 */
private fun JSONObject.optObject(name: String): JSONObject? =
    if (has(name) && !isNull(name)) getJSONObject(name) else null

/**
 * Every element must be an object, and output order follows array order.
 */
private inline fun <T> JSONArray.objects(block: (JSONObject) -> T): List<T> =
    List(length()) { index -> block(getJSONObject(index)) }

/**
 * One non-string or blank element fails the whole array.
 */
private fun JSONArray.requiredStrings(): List<String> = List(length()) { index ->
    (get(index) as? String)?.takeIf { it.isNotBlank() }
        ?: error("Array item must be a non-blank string")
}

/**
 * Unlike requiredStrings, blank or missing entries are skipped instead of failing.
 */
private fun JSONArray.strings(): List<String> = buildList {
    for (index in 0 until length()) {
        val value = optString(index)
        if (value.isNotBlank()) add(value)
    }
}

/**
 * The wire string must match a wireValue exactly, case included, and the first match in values
 * wins.
 */
private inline fun <T> enumValue(
    wireValue: String,
    values: List<T>,
    valueOf: (T) -> String,
): T = values.firstOrNull { valueOf(it) == wireValue } ?: error("Unsupported enum value")

/**
 * A null input or no match yields null instead of throwing.
 */
private inline fun <T> enumValueOrNull(
    wireValue: String?,
    values: List<T>,
    valueOf: (T) -> String,
): T? = wireValue?.let { values.firstOrNull { item -> valueOf(item) == it } }
