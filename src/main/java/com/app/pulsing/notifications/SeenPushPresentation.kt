/*
 * Records when a push presentation fingerprint was seen and converts it to and from
 * "millis:fingerprint" text.
 */
package com.app.pulsing.notifications

internal data class SeenPushPresentation(
    val fingerprint: String,
    val seenAtEpochMs: Long,
) {
    fun encode(): String = "$seenAtEpochMs:$fingerprint"

    companion object {
        fun decode(value: String): SeenPushPresentation? {
            val separator = value.indexOf(':')
            // Rejects a missing or leading separator, as in ":x", and a trailing one, as in "12:",
            // before any parsing.
            if (separator <= 0 || separator == value.lastIndex) return null
            val seenAt = value.substring(0, separator).toLongOrNull() ?: return null
            // Everything after the first colon must match PRESENTATION_FINGERPRINT, otherwise the
            // entry is dropped as null.
            val fingerprint = value.substring(separator + 1)
                .takeIf { it.matches(PRESENTATION_FINGERPRINT) }
                ?: return null
            return SeenPushPresentation(fingerprint = fingerprint, seenAtEpochMs = seenAt)
        }
    }
}
