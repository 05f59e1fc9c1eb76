/*
 * Keeps a persisted set of recently shown push fingerprints, so the same push is presented at most
 * once per account scope within the retention window. claim hashes the content into a fingerprint.
 * Under a lock it reads storage, lets decidePushPresentationClaim prune and check the entries, and
 * writes back only when the set changed. Content without a usable identity yields no fingerprint
 * and is always allowed.
 */
package com.app.pulsing.notifications

import java.security.MessageDigest
import java.util.Base64

class PushPresentationDeduplicator(
    private val storage: PushPresentationStorage,
    private val nowEpochMs: () -> Long = System::currentTimeMillis,
    private val retentionMs: Long = 7L * 24L * 60L * 60L * 1_000L,
    private val maxEntries: Int = 4_096,
    private val lock: Any = Any()
) {
    fun claim(content: PushNotificationContent, accountScope: String): Boolean {
        // An invalid scope refuses display. A missing fingerprint allows it without touching
        // storage.
        if (!accountScope.isValidPushAccountScope()) return false
        val fingerprint = content.presentationFingerprint(accountScope) ?: return true
        // Reading, deciding and writing under one lock keeps two concurrent claims on this lock
        // from both accepting the same push.
        return synchronized(lock) {
            val decision = decidePushPresentationClaim(
                storedEntries = storage.read(),
                fingerprint = fingerprint,
                nowEpochMs = nowEpochMs(),
                retentionMs = retentionMs,
                maxEntries = maxEntries
            )
            // A failed write turns an acceptance into a refusal.
            if (!decision.storageChanged) decision.accepted
            else storage.write(decision.entries) && decision.accepted
        }
    }

    fun clear() {
        synchronized(lock) {
            storage.clear()
        }
    }
}

internal const val PUSH_PRESENTATION_RETENTION_MS: Long = 7L * 24L * 60L * 60L * 1_000L
internal const val MAX_SEEN_PUSH_PRESENTATIONS: Int = 4096

fun PushNotificationContent.presentationFingerprint(accountScope: String): String? {
    if (!accountScope.isValidPushAccountScope()) return null
    // A valid presentationId takes priority. Otherwise the trimmed notificationId is used.
    val identity = validPushPresentationId(presentationId)?.let { "presentation:$it" } ?: run {
        val notification = notificationId?.trim()?.takeIf(String::isNotEmpty) ?: return null
        // Chat messages are never deduplicated by their notification id.
        if (normalizedPushKey(type) == PushType.ChatMessage.wireValue) return null
        "notification:$notification"
    }
    // NUL separators keep the scope and the identity from running together in the hashed text.
    val material = "push-presentation-v1\u0000$accountScope\u0000$identity"
    val digest = MessageDigest.getInstance("SHA-256")
        .digest(material.toByteArray(Charsets.UTF_8))
    // The 32-byte SHA-256 digest encodes to 43 URL-safe characters without padding, which is the
    // form PRESENTATION_FINGERPRINT matches.
    return Base64.getUrlEncoder().withoutPadding().encodeToString(digest)
}

internal fun decidePushPresentationClaim(
    storedEntries: Set<String>,
    fingerprint: String,
    nowEpochMs: Long,
    retentionMs: Long = PUSH_PRESENTATION_RETENTION_MS,
    maxEntries: Int = MAX_SEEN_PUSH_PRESENTATIONS
): PushPresentationClaimDecision {
    require(retentionMs > 0)
    require(maxEntries > 0)
    val now = nowEpochMs.coerceAtLeast(0)
    // With the seven-day default and now = 1,000,000,000, the cutoff is 395,200,000, and entries
    // seen earlier are dropped. When now is smaller than the retention, the cutoff clamps to 0.
    val cutoff = (now - retentionMs).coerceAtLeast(0)
    // Entries that fail to decode are dropped, and repeats of one fingerprint keep only their
    // latest time.
    val fresh = storedEntries.asSequence()
        .mapNotNull(SeenPushPresentation::decode)
        .filter { it.seenAtEpochMs >= cutoff }
        .groupBy { it.fingerprint }
        .mapValues { (_, records) -> records.maxBy { it.seenAtEpochMs } }

    // A repeat is refused, and its stored time is not refreshed. The pruned set counts as changed
    // only if it differs from what was read.
    if (fresh[fingerprint] != null) {
        val retained = fresh.values.sortedByDescending { it.seenAtEpochMs }.take(maxEntries)
        val entries = retained.mapTo(linkedSetOf()) { it.encode() }
        return PushPresentationClaimDecision(
            accepted = false,
            entries = entries,
            storageChanged = entries != storedEntries
        )
    }

    // Only the newest maxEntries - 1 entries are kept, to leave room for this one: under the
    // default cap, that is 4,095 old entries plus the new one.
    val retained = fresh.values
        .sortedByDescending { it.seenAtEpochMs }
        .take(maxEntries - 1) + SeenPushPresentation(fingerprint, now)
    return PushPresentationClaimDecision(
        accepted = true,
        entries = retained.mapTo(linkedSetOf()) { it.encode() },
        storageChanged = true
    )
}

internal val PRESENTATION_FINGERPRINT = Regex("^[A-Za-z0-9_-]{43}$")
