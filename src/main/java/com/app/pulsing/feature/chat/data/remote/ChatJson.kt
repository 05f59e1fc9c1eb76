/*
 * Extension helpers that read typed fields from org.json objects and arrays, throwing
 * ChatPayloadException whenever a value is missing, of the wrong type, blank, out of range or not
 * finite. Required readers demand a usable value. Optional readers return null for an absent key
 * or JSON null but still reject a present value of the wrong shape. Every integer reader goes
 * through requiredLong.
 */
package com.app.pulsing.feature.chat.data.remote

import java.math.BigDecimal
import kotlin.math.abs
import org.json.JSONArray
import org.json.JSONObject

fun JSONObject.requiredObject(name: String): JSONObject {
    // An absent key gives null and JSON null is JSONObject.NULL, so both fail the cast and throw.
    val value = opt(name) as? JSONObject ?: throw ChatPayloadException()
    return value
}

fun JSONObject.optionalObject(name: String): JSONObject? {
    val value = opt(name)
    if (value == null || value == JSONObject.NULL) return null
    if (value !is JSONObject) throw ChatPayloadException()
    return value
}

fun JSONObject.requiredArray(name: String): JSONArray {
    return opt(name) as? JSONArray ?: throw ChatPayloadException()
}

/**
 * Rejects empty and whitespace-only strings, unlike requiredText, which accepts any string.
 */
fun JSONObject.requiredString(name: String): String {
    val value = opt(name) as? String ?: throw ChatPayloadException()
    val nonBlank = value.takeIf(String::isNotBlank)
    return nonBlank ?: throw ChatPayloadException()
}

fun JSONObject.requiredText(name: String): String {
    return opt(name) as? String ?: throw ChatPayloadException()
}

fun JSONObject.requiredNullableString(name: String): String? {
    // The key must exist; only an explicit JSON null maps to null, and a present string must still
    // be non-blank.
    if (!has(name)) throw ChatPayloadException()
    val value = opt(name)
    if (value == JSONObject.NULL) return null
    if (value !is String) throw ChatPayloadException()
    return value.takeIf(String::isNotBlank) ?: throw ChatPayloadException()
}

fun JSONObject.optionalString(name: String): String? {
    val value = opt(name)
    if (value == null || value == JSONObject.NULL) return null
    if (value !is String) throw ChatPayloadException()
    val nonBlank = value.takeIf(String::isNotBlank)
    return nonBlank ?: throw ChatPayloadException()
}

fun JSONObject.requiredBoolean(name: String): Boolean {
    return opt(name) as? Boolean ?: throw ChatPayloadException()
}

fun JSONObject.requiredLong(name: String, minimum: Long = 0): Long {
    val number = opt(name) as? Number ?: throw ChatPayloadException()
    // Going through BigDecimal makes fractions and overflow fail instead of truncating: 3.0 gives
    // 3, while 3.5 or 1e20 throws.
    val value = runCatching { BigDecimal(number.toString()).longValueExact() }
        .getOrElse { throw ChatPayloadException() }
    // The default minimum of 0 rejects negative values unless the caller passes a lower bound.
    if (value < minimum) throw ChatPayloadException()
    return value
}

fun JSONObject.optionalLong(name: String, minimum: Long = 0): Long? {
    if (!has(name) || isNull(name)) return null
    return requiredLong(name, minimum)
}

fun JSONObject.requiredInt(name: String, minimum: Int = 0): Int {
    val value = requiredLong(name, minimum.toLong())
    // The Int minimum was already checked by requiredLong, so only the upper bound remains:
    // 2147483648 passes requiredLong but fails here.
    if (value > Int.MAX_VALUE.toLong()) throw ChatPayloadException()
    return value.toInt()
}

fun JSONObject.requiredDouble(name: String): Double {
    val number = opt(name) as? Number ?: throw ChatPayloadException()
    val value = number.toDouble()
    // Rejects NaN and infinite values.
    if (!abs(value).isFinite()) throw ChatPayloadException()
    return value
}

fun <T> JSONArray.mapObjects(transform: (JSONObject) -> T): List<T> {
    return buildList(length()) {
        for (index in 0 until length()) {
            // Any element that is not an object, including JSON null, fails the whole array.
            add(transform(opt(index) as? JSONObject ?: throw ChatPayloadException()))
        }
    }
}

fun JSONObject.requireValue(name: String, expected: String): String =
    requiredString(name).takeIf { it == expected } ?: throw ChatPayloadException()
