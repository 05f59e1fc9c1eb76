/*
 * Converts JSON response envelopes from the profile endpoints into domain models. Each public
 * parse function first unwraps the envelope's "data" object, then passes sub-objects to private
 * extension converters that share small helpers for arrays, optional strings, positive numbers and
 * enum lookup by wire value. Required fields are read with get* and throw JSONException when
 * absent or of the wrong type. Optional fields go through opt* or nullableString and end up as
 * null, empty or a default. Connection lists are lenient: broken entries are dropped instead of
 * failing the page.
 */
package com.app.pulsing.feature.profile.data.remote

import com.app.pulsing.core.common.ProfileVibe
import com.app.pulsing.core.common.normalizeStoredProfileCustomLinkValue
import com.app.pulsing.feature.profile.domain.model.ChangeQuota
import com.app.pulsing.feature.profile.domain.model.ConnectionItem
import com.app.pulsing.feature.profile.domain.model.ConnectionPage
import com.app.pulsing.feature.profile.domain.model.EditableFields
import com.app.pulsing.feature.profile.domain.model.IdentityLock
import com.app.pulsing.feature.profile.domain.model.OwnerProfileSummary
import com.app.pulsing.feature.profile.domain.model.ProfileAccess
import com.app.pulsing.feature.profile.domain.model.ProfileEditor
import com.app.pulsing.feature.profile.domain.model.ProfileIdentity
import com.app.pulsing.feature.profile.domain.model.ProfileLink
import com.app.pulsing.feature.profile.domain.model.ProfilePulse
import com.app.pulsing.feature.profile.domain.model.ProfileTier
import com.app.pulsing.feature.profile.domain.model.ProfileVisibility
import com.app.pulsing.feature.profile.domain.model.Relationship
import com.app.pulsing.feature.profile.domain.model.RelationshipActions
import com.app.pulsing.feature.profile.domain.model.RelationshipStatus
import com.app.pulsing.feature.profile.domain.model.VerificationBadge
import java.time.Instant
import org.json.JSONArray
import org.json.JSONObject

/**
 * Throws when the envelope has no "data" object, so every public parser fails before reading
 * anything else.
 */
private fun data(json: JSONObject) = json.getJSONObject("data")
/**
 * A missing or non-array key gives an empty list, but an element that is not an object still
 * throws in getJSONObject.
 */
private fun objects(json: JSONObject, key: String): List<JSONObject> =
    json.optJSONArray(key)?.let { objects(it) }.orEmpty()
private fun objects(array: JSONArray): List<JSONObject> = buildList(array.length()) {
    for (index in 0 until array.length()) add(array.getJSONObject(index))
}
/**
 * Skips blank entries, so ["a", "", " "] yields ["a"].
 */
private fun strings(array: JSONArray): List<String> = buildList(array.length()) {
    for (index in 0 until array.length()) array.optString(index).takeIf(String::isNotBlank)?.let { add(it) }
}
/**
 * optInt gives 0 for absent or non-numeric values, so absent, zero and negative values all become
 * null. For example, radiusMeters 0 becomes null.
 */
private fun positiveInt(json: JSONObject, key: String) = json.optInt(key).takeIf { it > 0 }
/**
 * The isNull check runs first so that an absent key or a JSON null never reaches optString. Blank
 * text also becomes null.
 */
private fun nullableString(json: JSONObject, key: String) =
    if (json.isNull(key)) null else json.optString(key).takeIf(String::isNotBlank)
/**
 * Matches the exact wire string. An unknown value makes requireNotNull throw
 * IllegalArgumentException, which fails the whole parse.
 */
private fun <T> enumValue(value: String, values: List<T>, wire: (T) -> String): T =
    requireNotNull(values.find { wire(it) == value })
/**
 * Lenient variant: an unknown or empty value returns null so the caller can choose a fallback.
 */
private fun <T> enumValueOrNull(value: String, values: List<T>, wire: (T) -> String): T? =
    values.find { wire(it) == value }

/**
 * Both profile and relationship are required. connectionCount comes from the profile's own field
 * through toProfileIdentity's default argument.
 */
fun parseOwnerSummary(envelope: JSONObject): OwnerProfileSummary {
    val root = data(envelope)
    return OwnerProfileSummary(
        profile = root.getJSONObject("profile").toProfileIdentity(),
        relationship = root.getJSONObject("relationship").toRelationship()
    )
}

/**
 * An absent, null or non-object vibe gives null, whereas parseSavedVibe below requires one.
 */
fun parseCurrentVibe(envelope: JSONObject): ProfileVibe? =
    data(envelope).optJSONObject("vibe")?.toProfileVibe()

fun parseSavedVibe(envelope: JSONObject): ProfileVibe =
    data(envelope).getJSONObject("vibe").toProfileVibe()

/**
 * phoneE164 is read from the root, not from the profile. The image URL sits in a nested "image"
 * object here, unlike the flat "imageUrl" in toProfileIdentity.
 */
fun parseEditor(envelope: JSONObject): ProfileEditor {
    val root = data(envelope)
    val profile = root.getJSONObject("profile")
    val links = profile.getJSONObject("links")
    val quotas = root.getJSONObject("quotas")
    // displayName, username, gender and bio use optString, so absent values become "" rather than
    // null. connectionsCanSeePrivatePulses is true when absent. Custom links get the "custom"
    // fallback key so that their values are normalized.
    return ProfileEditor(
        phoneE164 = nullableString(root, "phoneE164"),
        displayName = profile.optString("displayName"),
        username = profile.optString("username"),
        imageUrl = profile.optJSONObject("image")?.let { nullableString(it, "url") },
        gender = profile.optString("gender"),
        birthDate = nullableString(profile, "birthDate"),
        bio = profile.optString("bio"),
        visibility = visibility(profile),
        connectionsCanSeePrivatePulses = profile.optBoolean(
            "connectionsCanSeePrivatePulses",
            true
        ),
        defaultLinks = objects(links, "defaults").map { it.toLink() },
        customLinks = objects(links, "custom").map { it.toLink(fallbackKey = "custom") },
        editable = root.getJSONObject("editable").toEditableFields(),
        identityLock = root.getJSONObject("identityLock").toIdentityLock(),
        usernameQuota = quotas.getJSONObject("username").toQuota(),
        bioQuota = quotas.getJSONObject("bio").toQuota()
    )
}

fun parseProfileAccess(envelope: JSONObject): ProfileAccess {
    val root = data(envelope)
    val profile = root.getJSONObject("profile")
    // The relationship is parsed before the branch, so both access variants require it.
    val relationship = root.getJSONObject("relationship").toRelationship()
    // A private preview carries only the basic identity and no pulses.
    if (root.getString("access") == "private_preview") {
        // The preview still requires id, visibility, verification and subscription, and it throws
        // like the full path when any of them is missing.
        return ProfileAccess.PrivatePreview(
            profileId = profile.getString("id"),
            username = nullableString(profile, "username"),
            visibility = visibility(profile),
            verificationBadge = verificationBadge(profile),
            subscriptionTier = subscriptionTier(profile),
            relationship = relationship
        )
    }
    // The pulses object is required for full access. Missing "items" gives no pulses, and a blank
    // or absent cursor becomes null.
    val pulses = root.getJSONObject("pulses")
    return ProfileAccess.Full(
        profile = profile.toProfileIdentity(),
        relationship = relationship,
        pulses = objects(pulses, "items").map { it.toProfilePulse() },
        nextCursor = nullableString(pulses, "nextCursor"),
        pulsesVisibilityReason = nullableString(pulses, "visibilityReason")
    )
}

/**
 * Items that toConnectionItem rejects are silently skipped, so a page can hold fewer items than
 * the server sent.
 */
fun parseConnectionPage(envelope: JSONObject): ConnectionPage {
    val root = data(envelope)
    return ConnectionPage(
        items = objects(root, "items").mapNotNull { it.toConnectionItem() },
        nextCursor = nullableString(root, "nextCursor")
    )
}

fun parseRelationship(envelope: JSONObject): Relationship =
    data(envelope).getJSONObject("relationship").toRelationship()

fun parseUploadedImageUrl(envelope: JSONObject): String =
    data(envelope).getString("url")

fun parseProfileImageRemoved(envelope: JSONObject): Boolean =
    data(envelope).getBoolean("removed")

/**
 * connectionCount is a default parameter evaluated on the receiver, so callers get the JSON value
 * or 0. Default links come before custom links, and a missing "links" object gives an empty list.
 * Visibility, verification and subscription are required here.
 */
private fun JSONObject.toProfileIdentity(
    connectionCount: Int = optInt("connectionCount", 0)
): ProfileIdentity = ProfileIdentity(
    id = getString("id"),
    displayName = nullableString(this, "displayName"),
    username = nullableString(this, "username"),
    imageUrl = nullableString(this, "imageUrl"),
    visibility = visibility(this),
    bio = nullableString(this, "bio"),
    links = optJSONObject("links")?.let { json ->
        objects(json, "defaults").map { it.toLink() } +
            objects(json, "custom").map { it.toLink(fallbackKey = "custom") }
    }.orEmpty(),
    verificationBadge = verificationBadge(this),
    subscriptionTier = subscriptionTier(this),
    connectionCount = connectionCount,
    activePulseCount = optInt("activePulseCount", 0),
    vibe = optJSONObject("vibe")?.toProfileVibe()
)

/**
 * A blank or missing key falls back to fallbackKey, or to "" when none is given. A custom entry
 * without a key therefore becomes "custom" and has its value normalized. "name" is required.
 */
private fun JSONObject.toLink(fallbackKey: String? = null): ProfileLink {
    val key = optString("key").takeIf(String::isNotBlank) ?: fallbackKey.orEmpty()
    return ProfileLink(
        key = key,
        name = getString("name"),
        value = nullableString(this, "value")?.let { value ->
            if (key == "custom") normalizeStoredProfileCustomLinkValue(value) else value
        },
        id = nullableString(this, "id")
    )
}

/**
 * Only "id" and "categorySnapshot" are required. Every feature group is optional, and a missing
 * group makes all of its fields null or empty. For example, an age of {"from":18,"to":0} gives
 * from 18 and to null. Path entries and interests without a non-blank title are dropped.
 */
private fun JSONObject.toProfilePulse(): ProfilePulse {
    val graph = getJSONObject("categorySnapshot")
    val audience = optJSONObject("features")?.optJSONObject("audience")
    val age = audience?.optJSONObject("age")
    val timing = optJSONObject("features")?.optJSONObject("timing")
    val location = optJSONObject("features")?.optJSONObject("location")
    val profession = optJSONObject("features")?.optJSONObject("profession")
    return ProfilePulse(
        id = getString("id"),
        categoryPath = objects(graph, "path").mapNotNull { nullableString(it, "title") },
        audienceGender = audience?.let { nullableString(it, "gender") },
        audienceAgeMode = age?.let { nullableString(it, "mode") },
        audienceAgeValue = age?.let { positiveInt(it, "value") },
        audienceAgeFrom = age?.let { positiveInt(it, "from") },
        audienceAgeTo = age?.let { positiveInt(it, "to") },
        participation = audience?.let { nullableString(it, "participation") },
        companionSkill = optJSONObject("features")
            ?.optJSONObject("companionSkill")
            ?.let { nullableString(it, "level") },
        timingMode = timing?.let { nullableString(it, "mode") },
        startsAt = timing?.let { nullableString(it, "startsAt") },
        startsOn = timing?.let { nullableString(it, "startsOn") },
        endsOn = timing?.let { nullableString(it, "endsOn") },
        timingTime = timing?.let { nullableString(it, "time") },
        weekdays = timing?.optJSONArray("weekdays")?.let(::strings).orEmpty(),
        locationMode = location?.let { nullableString(it, "mode") },
        locationName = location?.toLocationTitle(),
        locationRadiusMeters = location?.let { positiveInt(it, "radiusMeters") },
        professionTitle = profession?.optJSONObject("professionSnapshot")?.let {
            nullableString(it, "title")
        },
        interests = optJSONObject("features")
            ?.optJSONObject("interests")
            ?.let { objects(it, "items") }
            .orEmpty()
            .mapNotNull { item ->
                item.optJSONObject("optionSnapshot")?.let { nullableString(it, "title") }
            },
        locationCityName = location?.optJSONObject("city")?.let { nullableString(it, "name") },
        locationProvinceName = location?.optJSONObject("province")?.let { nullableString(it, "name") }
    )
}

/**
 * Instant.parse needs an ISO-8601 instant and throws DateTimeParseException otherwise, so a
 * malformed expiry fails the whole parse.
 */
private fun JSONObject.toProfileVibe(): ProfileVibe = ProfileVibe(
    text = getString("text"),
    expiresAt = Instant.parse(getString("expiresAt"))
)

/**
 * Prefers "connectionId" and falls back to "id". Returns null when neither is present or when the
 * user cannot be built. connectedAt becomes "" when absent.
 */
private fun JSONObject.toConnectionItem(): ConnectionItem? {
    val id = nullableString(this, "connectionId") ?: nullableString(this, "id") ?: return null
    val user = optJSONObject("user")?.toConnectionIdentity() ?: return null
    return ConnectionItem(
        connectionId = id,
        connectedAt = nullableString(this, "connectedAt").orEmpty(),
        user = user
    )
}

/**
 * Lenient counterpart of toProfileIdentity: unknown visibility becomes Private, an unknown or
 * missing tier becomes Free, and a missing verification object becomes None. Links are always
 * empty and connectionCount is always 0.
 */
private fun JSONObject.toConnectionIdentity(): ProfileIdentity? {
    val id = nullableString(this, "id") ?: return null
    val verification = optJSONObject("verification")
    val subscription = optJSONObject("subscription")
    return ProfileIdentity(
        id = id,
        displayName = nullableString(this, "displayName"),
        username = nullableString(this, "username"),
        imageUrl = nullableString(this, "imageUrl"),
        visibility = enumValueOrNull(
            optString("visibility"),
            ProfileVisibility.entries,
            ProfileVisibility::wireValue
        ) ?: ProfileVisibility.Private,
        bio = nullableString(this, "bio"),
        links = emptyList(),
        verificationBadge = verificationBadgeOrNone(verification),
        subscriptionTier = enumValueOrNull(
            subscription?.optString("tier").orEmpty(),
            ProfileTier.entries,
            ProfileTier::wireValue
        ) ?: ProfileTier.Free,
        connectionCount = 0,
        activePulseCount = optInt("activePulseCount", 0),
        vibe = optJSONObject("vibe")?.toProfileVibe()
    )
}

/**
 * status must match a RelationshipStatus wire value, and all four action flags must be present as
 * booleans.
 */
private fun JSONObject.toRelationship(): Relationship {
    val actions = getJSONObject("allowedActions")
    return Relationship(
        status = enumValue(
            getString("status"),
            RelationshipStatus.entries,
            RelationshipStatus::wireValue
        ),
        requestId = nullableString(this, "requestId"),
        connectionId = nullableString(this, "connectionId"),
        allowedActions = RelationshipActions(
            sendRequest = actions.getBoolean("sendRequest"),
            acceptRequest = actions.getBoolean("acceptRequest"),
            rejectRequest = actions.getBoolean("rejectRequest"),
            disconnect = actions.getBoolean("disconnect")
        )
    )
}

/**
 * All nine flags are required, so a missing flag throws instead of defaulting to false.
 */
private fun JSONObject.toEditableFields() = EditableFields(
    phone = getBoolean("phone"),
    displayName = getBoolean("displayName"),
    username = getBoolean("username"),
    gender = getBoolean("gender"),
    birthDate = getBoolean("birthDate"),
    bio = getBoolean("bio"),
    links = getBoolean("links"),
    visibility = getBoolean("visibility"),
    profileImage = getBoolean("profileImage")
)

/**
 * Only "locked" is required. The reason and time stay as raw strings or null.
 */
private fun JSONObject.toIdentityLock() = IdentityLock(
    locked = getBoolean("locked"),
    reason = nullableString(this, "reason"),
    lockedAt = nullableString(this, "lockedAt")
)

/**
 * All four fields are required and kept as sent. remaining is not recomputed from limit and used.
 */
private fun JSONObject.toQuota() = ChangeQuota(
    limit = getInt("limit"),
    used = getInt("used"),
    remaining = getInt("remaining"),
    resetAt = getString("resetAt")
)

/**
 * Unlike the connection path, the verification object is required here.
 */
private fun verificationBadge(profile: JSONObject) =
    verificationBadgeOrNone(profile.getJSONObject("verification"))

// "level_2" always maps to Gold; "level_1" only applies when no known badge is given.
private fun verificationBadgeOrNone(verification: JSONObject?): VerificationBadge {
    // An unknown or absent badge gives null, and it falls through to the level checks below.
    val badge = enumValueOrNull(
        verification?.optString("badge").orEmpty(),
        VerificationBadge.entries,
        VerificationBadge::wireValue
    )
    val level = verification?.optString("level").orEmpty()
    // Worked cases: level "level_2" gives Gold whatever the badge; an unknown badge with "level_1"
    // gives Blue; a known badge with "level_1" keeps that badge; no badge and any other level
    // gives None.
    return when {
        level == "level_2" -> VerificationBadge.Gold
        badge == null && level == "level_1" -> VerificationBadge.Blue
        badge == null -> VerificationBadge.None
        else -> badge
    }
}

/**
 * Strict: a missing subscription object, a missing tier or an unknown tier all throw.
 */
private fun subscriptionTier(profile: JSONObject) = enumValue(
    profile.getJSONObject("subscription").getString("tier"),
    ProfileTier.entries,
    ProfileTier::wireValue
)

/**
 * Strict: an unknown visibility throws here, whereas toConnectionIdentity defaults to Private.
 */
private fun visibility(profile: JSONObject) = enumValue(
    profile.getString("visibility"),
    ProfileVisibility.entries,
    ProfileVisibility::wireValue
)

/**
 * Picks the first non-blank value among the label, the city name and the province name. For
 * example, with no label and a blank city name, the province name is used.
 */
private fun JSONObject.toLocationTitle(): String? =
    nullableString(this, "label")
        ?: optJSONObject("city")?.let { nullableString(it, "name") }
        ?: optJSONObject("province")?.let { nullableString(it, "name") }
