/*
 * Turns JSON response envelopes from the activity endpoints into domain models. parseActivityFeed
 * reads the "data" object's request and announcement pages, unread counts and read watermarks, and
 * sends each item through the private converters. parseReadReceipt reads the counts returned after
 * items are marked read. Required fields use the throwing get* calls, so a missing or mistyped
 * field aborts the parse with a JSONException. Optional fields go through helpers that turn a
 * missing, null or blank value into null or a default.
 */
package com.app.pulsing.feature.notifications.data.remote

import com.app.pulsing.feature.notifications.domain.model.ActivityFeed
import com.app.pulsing.feature.notifications.domain.model.ActivityProfile
import com.app.pulsing.feature.notifications.domain.model.ActivityProfileTier
import com.app.pulsing.feature.notifications.domain.model.ActivityProfileVisibility
import com.app.pulsing.feature.notifications.domain.model.ActivityReadReceipt
import com.app.pulsing.feature.notifications.domain.model.ActivityReadWatermarks
import com.app.pulsing.feature.notifications.domain.model.ActivityUnreadCounts
import com.app.pulsing.feature.notifications.domain.model.ActivityVerificationBadge
import com.app.pulsing.feature.notifications.domain.model.ConnectionRequestActivity
import com.app.pulsing.feature.notifications.domain.model.SystemAnnouncementActivity
import org.json.JSONArray
import org.json.JSONObject

/**
 * The generation value is not read from JSON but copied onto the feed unchanged. Missing item
 * arrays give empty lists, but every unread count must be present and numeric.
 */
internal fun parseActivityFeed(envelope: JSONObject, generation: Long): ActivityFeed {
    val data = envelope.getJSONObject("data")
    val requests = data.getJSONObject("connectionRequests")
    val announcements = data.getJSONObject("systemAnnouncements")
    val unread = data.getJSONObject("unreadCounts")
    val watermarks = data.getJSONObject("readWatermarks")
    return ActivityFeed(
        connectionRequests = requests.objects("items").map { it.toRequest() },
        requestNextCursor = requests.nullableString("nextCursor"),
        systemAnnouncements = announcements.objects("items").map { it.toAnnouncement() },
        systemNextCursor = announcements.nullableString("nextCursor"),
        unreadCounts = ActivityUnreadCounts(
            connectionRequests = unread.getInt("connectionRequests"),
            systemAnnouncements = unread.getInt("systemAnnouncements"),
            matchedPulses = unread.getInt("matchedPulses"),
            total = unread.getInt("total"),
        ),
        readWatermarks = ActivityReadWatermarks(
            connectionRequests = watermarks.nullableString("connectionRequests"),
            systemAnnouncements = watermarks.nullableString("systemAnnouncements"),
            matchedPulses = watermarks.nullableString("matchedPulses"),
        ),
        generation = generation,
    )
}

/**
 * matchedPulsesUpdated is true only when matchedPulsesReadState is a JSON object; a missing key,
 * JSON null or any other type gives false.
 */
internal fun parseReadReceipt(envelope: JSONObject): ActivityReadReceipt {
    val data = envelope.getJSONObject("data")
    return ActivityReadReceipt(
        requestsMarked = data.getInt("requestsMarked"),
        announcementsMarked = data.getInt("announcementsMarked"),
        matchedPulsesUpdated = data.optJSONObject("matchedPulsesReadState") != null,
    )
}

/**
 * concurrencyToken is filled with the item's createdAt string exactly as sent.
 */
private fun JSONObject.toRequest() = ConnectionRequestActivity(
    requestId = getString("requestId"),
    concurrencyToken = getString("createdAt"),
    isRead = getBoolean("isRead"),
    profile = getJSONObject("profile").toActivityProfile(),
)

private fun JSONObject.toActivityProfile(): ActivityProfile {
    val verification = getJSONObject("verification")
    val subscription = getJSONObject("subscription")
    val level = verification.optString("level")
    val badge = verification.optString("badge")
    // A missing or unknown visibility gives "" or an unmatched string, so the profile falls back
    // to Private; tier falls back to Free the same way.
    val visibility = enumValue(
        optString("visibility"),
        ActivityProfileVisibility.entries,
    ) { it.wireValue } ?: ActivityProfileVisibility.Private
    // Profile details are only exposed for public profiles.
    val hasPublicDetail = visibility == ActivityProfileVisibility.Public
    return ActivityProfile(
        id = getString("id"),
        username = nullableString("username"),
        visibility = visibility,
        verificationBadge = when {
            // The branches run in order, so level_2 wins over any badge and badge "gold" wins over
            // level_1: level "level_1" with badge "gold" gives Gold, and with badge "" gives Blue.
            level == "level_2" -> ActivityVerificationBadge.Gold
            badge == "gold" -> ActivityVerificationBadge.Gold
            badge == "blue" || level == "level_1" -> ActivityVerificationBadge.Blue
            else -> ActivityVerificationBadge.None
        },
        subscriptionTier = enumValue(
            subscription.optString("tier"),
            ActivityProfileTier.entries,
        ) { it.wireValue } ?: ActivityProfileTier.Free,
        displayName = nullableString("displayName").takeIf { hasPublicDetail },
        imageUrl = nullableString("imageUrl").takeIf { hasPublicDetail },
        biography = nullableString("bio").takeIf { hasPublicDetail },
        activePulseCount = nullableInt("activePulseCount").takeIf { hasPublicDetail },
    )
}

private fun JSONObject.toAnnouncement() = SystemAnnouncementActivity(
    id = getString("id"),
    title = getString("title"),
    description = getString("description"),
    publishedAt = getString("publishedAt"),
    isRead = getBoolean("isRead"),
)

/**
 * A missing key or a non-array value gives an empty list; an element that is not an object makes
 * getJSONObject throw.
 */
private fun JSONObject.objects(key: String): List<JSONObject> {
    val array = optJSONArray(key) ?: JSONArray()
    return List(array.length()) { array.getJSONObject(it) }
}

private fun JSONObject.nullableString(key: String): String? {
    // isNull is checked first because optString would turn JSON null into the text "null".
    // Missing, null and blank values give null, and all other values are trimmed.
    if (isNull(key)) return null
    return optString(key).trim().takeIf { it.isNotEmpty() }
}

/**
 * A missing key or JSON null gives null; a value that getInt cannot read as a number throws.
 */
private fun JSONObject.nullableInt(key: String): Int? = if (has(key) && !isNull(key)) getInt(key) else null

/**
 * The match is exact and case-sensitive, and no match gives null, so callers supply the default.
 */
private fun <T> enumValue(value: String, entries: List<T>, wireValue: (T) -> String): T? =
    entries.firstOrNull { wireValue(it) == value }
