/*
 * Turns server JSON envelopes into the settings domain models: a public profile preview page with
 * its pulses and cursor, plus the profile visibility settings. parsePreview and visibility are the
 * entry points, and they hand nested objects to the private mappers. Each mapper reads required
 * keys with getString, getInt or getBoolean, which throw when a key is missing or has the wrong
 * type. Optional sections go through optJSONObject and safe calls, so a missing section yields
 * null or an empty list. Every wire string that names a domain enum goes through enumValue, which
 * throws when the value is not known.
 */
package com.app.pulsing.feature.settings.data

import com.app.pulsing.core.common.ProfileVibe
import com.app.pulsing.feature.settings.data.remote.dataObject
import com.app.pulsing.feature.settings.data.remote.nullableString
import com.app.pulsing.feature.settings.data.remote.objects
import com.app.pulsing.feature.settings.data.remote.strings
import com.app.pulsing.feature.settings.domain.model.ProfileVisibilitySettings
import com.app.pulsing.feature.settings.domain.model.PublicProfile
import com.app.pulsing.feature.settings.domain.model.PublicProfileLink
import com.app.pulsing.feature.settings.domain.model.PublicProfilePreviewPage
import com.app.pulsing.feature.settings.domain.model.PublicProfilePulse
import com.app.pulsing.feature.settings.domain.model.SettingsProfileTier
import com.app.pulsing.feature.settings.domain.model.SettingsProfileVisibility
import com.app.pulsing.feature.settings.domain.model.SettingsVerificationBadge

import java.time.Instant

import org.json.JSONObject

private const val PAGE_LIMIT = "20"

/**
 * Expects the payload's data object to hold both a "profile" and a "pulses" object; the page's
 * pulses come from the "items" array, in the order they arrive.
 */
internal fun parsePreview(envelope: JSONObject): PublicProfilePreviewPage {
    val data = envelope.dataObject()
    val profileJson = data.getJSONObject("profile")
    val pulsesJson = data.getJSONObject("pulses")
    return PublicProfilePreviewPage(
        profile = toProfile(profileJson),
        pulses = pulsesJson.objects("items").map { item -> toPulse(item) },
        nextCursor = pulsesJson.nullableString("nextCursor"),
    )
}

/**
 * The links list keeps every default link ahead of every custom link. A missing "links",
 * "verification" or "subscription" object makes the parse throw, but a missing "vibe" simply
 * leaves the vibe null.
 */
private fun toProfile(json: JSONObject): PublicProfile {
    val links = json.getJSONObject("links")
    return PublicProfile(
        id = json.getString("id"),
        displayName = json.nullableString("displayName"),
        username = json.nullableString("username"),
        imageUrl = json.nullableString("imageUrl"),
        visibility = enumValue(
            value = json.getString("visibility"),
            entries = SettingsProfileVisibility.entries,
            wireValue = SettingsProfileVisibility::wireValue,
        ),
        bio = json.nullableString("bio"),
        links = links.objects("defaults").map { item -> toDefaultLink(item) } +
            links.objects("custom").map { item -> toCustomLink(item) },
        verificationBadge = enumValue(
            value = json.getJSONObject("verification").getString("badge"),
            entries = SettingsVerificationBadge.entries,
            wireValue = SettingsVerificationBadge::wireValue,
        ),
        subscriptionTier = enumValue(
            value = json.getJSONObject("subscription").getString("tier"),
            entries = SettingsProfileTier.entries,
            wireValue = SettingsProfileTier::wireValue,
        ),
        connectionCount = json.getInt("connectionCount"),
        activePulseCount = json.getInt("activePulseCount"),
        vibe = json.optJSONObject("vibe")?.toProfileVibe(),
    )
}

/**
 * Instant.parse only accepts ISO-8601 instant text in UTC with a trailing Z, and throws
 * DateTimeParseException on anything else.
 */
private fun JSONObject.toProfileVibe(): ProfileVibe {
    return ProfileVibe(
        text = getString("text"),
        expiresAt = Instant.parse(getString("expiresAt")),
    )
}

private fun toDefaultLink(json: JSONObject): PublicProfileLink {
    return PublicProfileLink(
        key = json.getString("key"),
        name = json.getString("name"),
        value = json.getString("value"),
    )
}

/**
 * Custom links have no key on the wire, so every one of them is given the fixed key "custom";
 * default links keep the key the server sends.
 */
private fun toCustomLink(json: JSONObject): PublicProfileLink {
    return PublicProfileLink(
        key = "custom",
        name = json.getString("name"),
        value = json.getString("value"),
    )
}

/**
 * Only "features" and "categorySnapshot" are required. Each other section is optional, and when
 * one is absent its fields become null or, for weekdays and interests, an empty list. Interest
 * items without an optionSnapshot title are dropped.
 */
private fun toPulse(json: JSONObject): PublicProfilePulse {
    val definition = json.getJSONObject("features")
    val audience = definition.optJSONObject("audience")
    val age = audience?.optJSONObject("age")
    val timing = definition.optJSONObject("timing")
    val location = definition.optJSONObject("location")
    val professionFeature = definition.optJSONObject("profession")
    return PublicProfilePulse(
        id = json.getString("id"),
        categoryPath = json.getJSONObject("categorySnapshot").objects("path").map { it.getString("title") },
        audienceGender = audience?.nullableString("gender"),
        audienceAgeMode = age?.nullableString("mode"),
        audienceAgeValue = age?.positiveInt("value"),
        audienceAgeFrom = age?.positiveInt("from"),
        audienceAgeTo = age?.positiveInt("to"),
        participation = audience?.nullableString("participation"),
        companionSkill = definition.optJSONObject("companionSkill")?.nullableString("level"),
        timingMode = timing?.nullableString("mode"),
        startsAt = timing?.nullableString("startsAt"),
        startsOn = timing?.nullableString("startsOn"),
        endsOn = timing?.nullableString("endsOn"),
        timingTime = timing?.nullableString("time"),
        weekdays = timing?.optJSONArray("weekdays")?.strings().orEmpty(),
        locationMode = location?.nullableString("mode"),
        locationName = location?.locationName(),
        locationRadiusMeters = location?.positiveInt("radiusMeters"),
        professionTitle = professionFeature
            ?.optJSONObject("professionSnapshot")
            ?.nullableString("title"),
        interests = definition.optJSONObject("interests")
            ?.objects("items")
            ?.mapNotNull { it.optJSONObject("optionSnapshot")?.nullableString("title") }
            .orEmpty(),
        locationCityName = location?.optJSONObject("city")?.nullableString("name"),
        locationProvinceName = location?.optJSONObject("province")?.nullableString("name"),
    )
}

/**
 * optInt returns 0 when the key is missing or not numeric, so absent, zero and negative values all
 * become null. For example, 25 stays 25, while -3 and a missing key both give null.
 */
private fun JSONObject.positiveInt(name: String): Int? {
    return optInt(name).takeIf { it > 0 }
}

// Finds the entry whose wire value matches; fails when none does.
private fun <T> enumValue(
    value: String,
    entries: List<T>,
    wireValue: (T) -> String,
): T {
    // When no entry matches, requireNotNull throws IllegalArgumentException.
    // SettingsApiExecutor.parse turns that exception into an InvalidPayload failure.
    return requireNotNull(entries.firstOrNull { wireValue(it) == value })
}

/**
 * Both "visibility" and "connectionsCanSeePrivatePulses" are required, and the visibility string
 * must match a known wire value.
 */
internal fun JSONObject.visibility(): ProfileVisibilitySettings {
    return ProfileVisibilitySettings(
        visibility = enumValue(
            value = getString("visibility"),
            entries = SettingsProfileVisibility.entries,
            wireValue = SettingsProfileVisibility::wireValue,
        ),
        connectionsCanSeePrivatePulses = getBoolean("connectionsCanSeePrivatePulses"),
    )
}

/**
 * The first non-null name wins: the free-text label, then the city name, then the province name.
 */
private fun JSONObject.locationName(): String? {
    return nullableString("label")
        ?: optJSONObject("city")?.nullableString("name")
        ?: optJSONObject("province")?.nullableString("name")
}
