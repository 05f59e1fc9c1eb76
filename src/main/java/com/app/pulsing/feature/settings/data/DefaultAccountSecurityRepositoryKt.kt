/*
 * Maps JSON payloads from the settings endpoints into session, history and revocation models, and
 * builds the paging query and path encoding used by the repository. Required fields are read with
 * getString, getBoolean or getJSONObject, which throw JSONException if the field is missing or has
 * the wrong type. Optional fields go through nullableString. Page parsers map every object in
 * "items" and carry "nextCursor" so the caller can request the following page.
 */
@file:JvmName("DefaultAccountSecurityRepositoryKt")

package com.app.pulsing.feature.settings.data

import com.app.pulsing.feature.settings.data.remote.locationLabel
import com.app.pulsing.feature.settings.data.remote.nullableString
import com.app.pulsing.feature.settings.data.remote.objects
import com.app.pulsing.feature.settings.domain.model.ActiveSession
import com.app.pulsing.feature.settings.domain.model.ActiveSessionPage
import com.app.pulsing.feature.settings.domain.model.AuthHistoryDevice
import com.app.pulsing.feature.settings.domain.model.AuthHistoryEvent
import com.app.pulsing.feature.settings.domain.model.AuthHistoryPage
import com.app.pulsing.feature.settings.domain.model.SessionDevice
import com.app.pulsing.feature.settings.domain.model.SessionRevocation
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import org.json.JSONObject

internal const val SESSIONS_ENDPOINT = "/api/v1/me/sessions"

/**
 * Kept as a string because query entries are String pairs, so every page request asks the server
 * for 20 items.
 */
private const val PAGE_LIMIT = "20"

internal fun toSessionPage(json: JSONObject): ActiveSessionPage = ActiveSessionPage(
    items = json.objects("items").map(::toSession),
    nextCursor = json.nullableString("nextCursor")
)

private fun toSession(json: JSONObject): ActiveSession {
    // The device object is required, so a session without one fails the whole page parse rather
    // than producing a partial item.
    val device = json.getJSONObject("device")
    return ActiveSession(
        id = json.getString("id"),
        isCurrent = json.getBoolean("isCurrent"),
        platform = json.getString("platform"),
        device = SessionDevice(
            model = device.nullableString("model"),
            osVersion = device.nullableString("osVersion"),
            appVersion = device.nullableString("appVersion")
        ),
        location = json.locationLabel(),
        createdAt = json.getString("createdAt"),
        lastActiveAt = json.getString("lastActiveAt"),
        expiresAt = json.getString("expiresAt")
    )
}

internal fun toHistoryPage(json: JSONObject): AuthHistoryPage = AuthHistoryPage(
    items = json.objects("items").map(::toHistoryEvent),
    nextCursor = json.nullableString("nextCursor")
)

private fun toHistoryEvent(json: JSONObject): AuthHistoryEvent {
    // Unlike a session, where platform sits on the session itself, a history event reads platform
    // from its device object, and that field is required there.
    val device = json.getJSONObject("device")
    return AuthHistoryEvent(
        id = json.getString("id"),
        event = json.getString("event"),
        device = AuthHistoryDevice(
            platform = device.getString("platform"),
            model = device.nullableString("model"),
            osVersion = device.nullableString("osVersion"),
            appVersion = device.nullableString("appVersion")
        ),
        location = json.locationLabel(),
        occurredAt = json.getString("occurredAt")
    )
}

/**
 * optInt returns 0 when revokedCount is absent, while currentSessionRevoked must be present or
 * parsing throws.
 */
internal fun toRevocation(json: JSONObject): SessionRevocation = SessionRevocation(
    revokedSessionId = json.nullableString("revokedSessionId"),
    revokedCount = json.optInt("revokedCount"),
    currentSessionRevoked = json.getBoolean("currentSessionRevoked")
)

/**
 * With a null cursor this yields [("limit","20")], and with cursor "abc" it yields
 * [("limit","20"),("cursor","abc")], so the first page simply omits the cursor.
 */
internal fun pageQuery(cursor: String?): List<Pair<String, String>> = listOfNotNull(
    "limit" to PAGE_LIMIT,
    cursor?.let { "cursor" to it }
)

// URLEncoder emits '+' for spaces, which is only valid in query strings, not path segments.
internal fun String.encode(): String = URLEncoder.encode(this, StandardCharsets.UTF_8.name())
    .replace("+", "%20")
