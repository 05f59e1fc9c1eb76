package com.app.pulsing.notifications

/**
 * By default, fingerprints are kept for 604,800,000 ms (7 days), with at most 4,096 entries.
 */
class PushPresentationDeduplicator(
    private val storage: PushPresentationStorage,
    private val nowEpochMs: () -> Long = System::currentTimeMillis,
    private val retentionMs: Long = 7L * 24L * 60L * 60L * 1_000L,
    private val maxEntries: Int = 4_096,
    private val lock: Any = Any()
) {
    fun claim(content: PushNotificationContent, accountScope: String): Boolean {
        if (!isValidPushAccountScope(accountScope)) return false
        // Content without a fingerprint is always shown and is never deduplicated.
        val fingerprint = presentationFingerprint(content, accountScope) ?: return true
        // Read, decide and write happen under one lock, so concurrent claims on this instance
        // cannot both accept the same fingerprint.
        return synchronized(lock) {
            val decision = decidePushPresentationClaim(
                existing = storage.read(),
                fingerprint = fingerprint,
                nowMs = nowEpochMs(),
                retentionMs = retentionMs,
                maxEntries = maxEntries
            )
            // A failed write turns an accepted claim into false.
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
