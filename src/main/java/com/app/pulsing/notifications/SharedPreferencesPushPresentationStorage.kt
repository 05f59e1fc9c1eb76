/*
 * Keeps the seen-presentation entries as one string set under a single preferences key.
 */
package com.app.pulsing.notifications

import android.content.SharedPreferences

internal class SharedPreferencesPushPresentationStorage(
    private val storage: SharedPreferences,
) : PushPresentationStorage {
    /**
     * Copies the returned set, because the set SharedPreferences hands back must not be modified
     * by callers.
     */
    override fun read(): Set<String> = storage
        .getStringSet("seen_presentations_v1", emptySet())
        .orEmpty()
        .toSet()

    /**
     * commit() writes synchronously and reports success, so callers get a real Boolean rather than
     * a fire-and-forget apply().
     */
    override fun write(entries: Set<String>): Boolean = storage.edit()
        .putStringSet("seen_presentations_v1", entries)
        .commit()

    override fun clear(): Boolean = storage.edit()
        .remove("seen_presentations_v1")
        .commit()
}
