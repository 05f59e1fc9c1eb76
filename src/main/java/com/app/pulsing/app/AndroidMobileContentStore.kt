/*
 * Records which optional updates and campaigns have been shown, and caches the last mandatory
 * update prompt, all in one private SharedPreferences file. Seen ids are kept as string sets that
 * only grow, and the cached prompt is stored as JSON produced by MobileContentJson.
 */
package com.app.pulsing.app

import android.content.Context
import android.content.SharedPreferences

/** Stores seen campaigns, seen optional updates and the cached mandatory update locally. */
internal class AndroidMobileContentStore(context: Context) : MobileContentStore {
    private val storage = context.getSharedPreferences(STORAGE_NAME, Context.MODE_PRIVATE)

    override fun hasSeenOptionalUpdate(id: String): Boolean =
        id in storage.getStringSet(KEY_SEEN_OPTIONAL_UPDATES, emptySet()).orEmpty()

    override fun markOptionalUpdateSeen(id: String) {
        storage.addToStringSet(KEY_SEEN_OPTIONAL_UPDATES, id)
    }

    override fun hasSeenCampaign(id: String): Boolean =
        id in storage.getStringSet(KEY_SEEN_CAMPAIGNS, emptySet()).orEmpty()

    override fun markCampaignSeen(id: String) {
        storage.addToStringSet(KEY_SEEN_CAMPAIGNS, id)
    }

    private fun SharedPreferences.addToStringSet(
        key: String,
        value: String
    ) {
        // The set returned by getStringSet must not be modified, so a copy is changed and written
        // back.
        val values = getStringSet(key, emptySet()).orEmpty().toMutableSet()
        values += value
        edit().putStringSet(key, values).apply()
    }

    /**
     * Overwrites any previously cached prompt.
     */
    override fun cacheMandatoryUpdate(update: AppUpdatePrompt) {
        storage
            .edit()
            .putString(KEY_CACHED_MANDATORY_UPDATE, MobileContentJson.updateToJson(update))
            .apply()
    }

    /**
     * Returns null when nothing is cached, when updateFromJson yields null, or when currentVersion
     * isOlderThan the cached version is false. The stored entry stays in place in every case.
     */
    override fun cachedMandatoryUpdate(currentVersion: String): AppUpdatePrompt? {
        val encoded = storage.getString(KEY_CACHED_MANDATORY_UPDATE, null) ?: return null
        return MobileContentJson.updateFromJson(encoded)
            ?.takeIf { currentVersion isOlderThan it.version }
    }

    private companion object {
        const val STORAGE_NAME = "pulsing.mobile_content"
        const val KEY_SEEN_OPTIONAL_UPDATES = "seen_optional_updates"
        const val KEY_SEEN_CAMPAIGNS = "seen_campaigns"
        const val KEY_CACHED_MANDATORY_UPDATE = "cached_mandatory_update"
    }
}
