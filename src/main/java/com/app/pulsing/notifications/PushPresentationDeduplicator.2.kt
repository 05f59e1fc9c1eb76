/*
 * Carries the result of claiming a push presentation and a seen entry that is stored as its
 * fingerprint and time joined by a colon.
 */
package com.app.pulsing.notifications

data class PushPresentationClaimDecision(
    val accepted: Boolean,
    val entries: Set<String>,
    val storageChanged: Boolean
)

private data class SeenPushPresentation(
    val fingerprint: String,
    val seenAtEpochMs: Long
) {
    fun encode(): String = "$fingerprint$ENTRY_SEPARATOR$seenAtEpochMs"

    companion object {
        fun decode(value: String): SeenPushPresentation? {
            // Splits at the last colon; a missing or leading separator, a fingerprint failing
            // PRESENTATION_FINGERPRINT, or a negative or non-numeric time yields null.
            val split = value.lastIndexOf(ENTRY_SEPARATOR)
            if (split <= 0) return null
            val fingerprint = value.substring(0, split)
            if (!fingerprint.matches(PRESENTATION_FINGERPRINT)) return null
            val seenAt = value.substring(split + 1).toLongOrNull()?.takeIf { it >= 0 } ?: return null
            return SeenPushPresentation(fingerprint, seenAt)
        }
    }
}

private const val ENTRY_SEPARATOR = ':'
