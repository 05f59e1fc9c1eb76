/*
 * Wraps PushPresentationDeduplicator with storage backed by a private SharedPreferences file, so
 * repeated presentations of push content can be claimed once per account scope; claim and clear
 * only forward to that delegate.
 */
package com.app.pulsing.notifications

import android.content.Context

internal class AndroidPushPresentationDeduplicator(
    context: Context,
    nowEpochMs: () -> Long = System::currentTimeMillis,
) {
    private val delegate =
        PushPresentationDeduplicator(
            storage = SharedPreferencesPushPresentationStorage(
                context.getSharedPreferences(STORAGE_NAME, Context.MODE_PRIVATE)
            ),
            nowEpochMs = nowEpochMs,
            lock = PROCESS_LOCK,
        )

    fun claim(
        content: PushNotificationContent,
        accountScope: String,
    ): Boolean = delegate.claim(content, accountScope)

    fun clear() = delegate.clear()

    private companion object {
        const val STORAGE_NAME = "pulsing_seen_push_presentations"
        // One lock object held by the companion, so every instance in the process hands the same
        // lock to its delegate.
        val PROCESS_LOCK = Any()
    }
}
