/*
 * Reads JSONObject fields strictly by their JSON type, returning null rather than coercing
 * strings, fractions or out-of-range numbers.
 */
package com.app.pulsing.realtime

import java.math.BigDecimal
import org.json.JSONObject

/**
 * Only a real String counts, so a number or a blank string gives null.
 */
fun JSONObject.exactString(name: String): String? =
    (opt(name) as? String)?.takeIf { it.isNotBlank() }

fun JSONObject.exactBoolean(name: String): Boolean? = opt(name) as? Boolean

fun JSONObject.exactInt(name: String): Int? {
    val decimal = exactDecimal(name) ?: return null
    if (decimal < INT_MIN || decimal > INT_MAX) return null
    // The exact conversion rejects fractions: 1.5 gives null, while 3.0 gives 3.
    return runCatching { decimal.intValueExact() }.getOrNull()
}

fun JSONObject.exactLong(name: String): Long? {
    val decimal = exactDecimal(name) ?: return null
    if (decimal < LONG_MIN || decimal > LONG_MAX) return null
    return runCatching { decimal.longValueExact() }.getOrNull()
}

/**
 * Parsing the number's text keeps full Long precision, and a Double NaN or infinity fails to parse
 * and gives null.
 */
private fun JSONObject.exactDecimal(name: String): BigDecimal? {
    val value = opt(name) as? Number ?: return null
    return runCatching { BigDecimal(value.toString()) }.getOrNull()
}

private val INT_MIN = BigDecimal.valueOf(Int.MIN_VALUE.toLong())
private val INT_MAX = BigDecimal.valueOf(Int.MAX_VALUE.toLong())
private val LONG_MIN = BigDecimal.valueOf(Long.MIN_VALUE)
private val LONG_MAX = BigDecimal.valueOf(Long.MAX_VALUE)
