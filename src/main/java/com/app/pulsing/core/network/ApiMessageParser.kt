/*
 * Reads one quoted string field out of a raw body with a regex, without fully parsing it.
 */
package com.app.pulsing.core.network

internal object ApiMessageParser {
    private const val MAX_MESSAGE_LENGTH = 500

    fun stringField(body: String, field: String): String? {
        val pattern = Regex(
            "\\\"$field\\\"\\s*:\\s*\\\"((?:\\\\.|[^\\\"])*)\\\""
        )
        // Only the \\ and \" escapes are undone; the value is trimmed, blank becomes null, and the
        // result is capped at 500 characters.
        return pattern.find(body)?.groupValues?.getOrNull(1)
            ?.replace("\\\\", "\\")
            ?.replace("\\\"", "\"")
            ?.trim()
            ?.takeIf(String::isNotEmpty)
            ?.take(MAX_MESSAGE_LENGTH)
    }
}
