/*
 * Helpers that turn org.json objects into Kotlin lists and optional strings, treating null,
 * missing or blank text as absent.
 */
package com.app.pulsing.feature.settings.data.remote

import org.json.JSONArray
import org.json.JSONObject

internal fun JSONObject.dataObject(): JSONObject = getJSONObject("data")

internal fun JSONObject.objects(key: String): List<JSONObject> = getJSONArray(key).objects()

internal fun JSONArray.objects(): List<JSONObject> = buildList {
    repeat(length()) { index -> add(getJSONObject(index)) }
}

/**
 * Blank elements are skipped, so the list can be shorter than the array.
 */
internal fun JSONArray.strings(): List<String> = buildList {
    repeat(length()) { index ->
        optString(index).takeIf { it.isNotBlank() }?.let(::add)
    }
}

/**
 * Missing keys, JSON null and blank text all yield null.
 */
internal fun JSONObject.nullableString(key: String): String? =
    if (isNull(key)) null else optString(key).takeIf(String::isNotBlank)

internal fun JSONObject.locationLabel(): String? {
    if (isNull("location")) return null
    val value = opt("location")
    // An object joins its present parts with an Arabic comma, so a location with only city and
    // country gives "city، country".
    return when (value) {
        is String -> value.takeIf(String::isNotBlank)
        is JSONObject -> listOfNotNull(
            value.nullableString("city"),
            value.nullableString("region"),
            value.nullableString("country"),
        ).joinToString("، ").takeIf(String::isNotBlank)
        else -> null
    }
}
