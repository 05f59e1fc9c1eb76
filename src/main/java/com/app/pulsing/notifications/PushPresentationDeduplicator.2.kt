package com.app.pulsing.notifications

import java.security.MessageDigest
import java.util.Base64

/**
 * Seven days in milliseconds: 7 × 24 × 60 × 60 × 1,000 = 604,800,000.
 */
internal const val PUSH_PRESENTATION_RETENTION_MS: Long = 7L * 24L * 60L * 60L * 1_000L
internal const val MAX_SEEN_PUSH_PRESENTATIONS: Int = 4096

data class PushPresentationClaimDecision(
    val shouldPresent: Boolean,
    val entries: Set<String>,
    val shouldPersist: Boolean
)

/**
 * Returns null when the scope is invalid, or when neither a valid presentation id nor a non-blank
 * notification id is present, so the push is never deduplicated.
 */
fun PushNotificationContent.presentationFingerprint(accountScope: String): String? {
    if (!accountScope.isValidPushAccountScope()) return null
    val identity = presentationId.validPushPresentationId()?.let { "presentation:$it" } ?: run {
        val notification = notificationId?.trim()?.takeIf(String::isNotEmpty) ?: return null
        // Chat messages are never deduplicated by their notification id.
        if (type.normalizedPushKey() == PushType.ChatMessage.wireValue) return null
        "notification:$notification"
    }
    /**
     * NUL separators keep scope and identity from running together. A 32-byte SHA-256 digest in
     * unpadded URL-safe Base64 is 43 characters, which matches PRESENTATION_FINGERPRINT.
     */
    val material = "push-presentation-v1\u0000$accountScope\u0000$identity"
    val digest = MessageDigest.getInstance("SHA-256")
        .digest(material.toByteArray(Charsets.UTF_8))
    return Base64.getUrlEncoder().withoutPadding().encodeToString(digest)
}

fun decidePushPresentationClaim(
    storedEntries: Set<String>,
    fingerprint: String,
    nowEpochMs: Long,
    retentionMs: Long = PUSH_PRESENTATION_RETENTION_MS,
    maxEntries: Int = MAX_SEEN_PUSH_PRESENTATIONS
): PushPresentationClaimDecision {
    require(retentionMs > 0)
    require(maxEntries > 0)
    val now = nowEpochMs.coerceAtLeast(0)
    // Clamped at zero, so early clocks keep every entry. With now = 1,000 and a seven-day
    // retention, the cutoff is 0.
    val cutoff = (now - retentionMs).coerceAtLeast(0)
    val fresh = storedEntries.asSequence()
        .mapNotNull(SeenPushPresentation::decode)
        .filter { it.seenAtEpochMs >= cutoff }
        .groupBy { it.fingerprint }
        .mapValues { (_, records) -> records.maxBy { it.seenAtEpochMs } }

    // A repeat is suppressed and its timestamp is not refreshed. The pruned set is written only if
    // pruning changed it.
    if (fresh[fingerprint] != null) {
        val retained = fresh.values.sortedByDescending { it.seenAtEpochMs }.take(maxEntries)
        val entries = retained.mapTo(linkedSetOf()) { it.encode() }
        return PushPresentationClaimDecision(
            shouldPresent = false,
            entries = entries,
            shouldPersist = entries != storedEntries
        )
    }

    // One slot is reserved for the new entry, so at most maxEntries remain, dropping the oldest
    // first.
    val retained = fresh.values
        .sortedByDescending { it.seenAtEpochMs }
        .take(maxEntries - 1) + SeenPushPresentation(fingerprint, now)
    return PushPresentationClaimDecision(
        shouldPresent = true,
        entries = retained.mapTo(linkedSetOf()) { it.encode() },
        shouldPersist = true
    )
}

private data class SeenPushPresentation(
    val fingerprint: String,
    val seenAtEpochMs: Long
) {
    fun encode(): String = "$fingerprint$ENTRY_SEPARATOR$seenAtEpochMs"

    companion object {
        fun decode(value: String): SeenPushPresentation? {
            // The fingerprint alphabet has no ':', so the last separator is the split. A result of
            // 0 or less means an empty fingerprint or no separator at all.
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
private val PRESENTATION_FINGERPRINT = Regex("^[A-Za-z0-9_-]{43}$")
