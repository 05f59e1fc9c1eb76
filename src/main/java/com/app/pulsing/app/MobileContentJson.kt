/*
 * Turns server JSON into update and campaign prompts, and round-trips a single update prompt
 * through a JSON string. Both parse functions unwrap a top-level "data" object, walk its "items"
 * array, and resolve localized text for the requested language with English and then Persian
 * fallbacks. updateToJson and updateFromJson use the same keys and the type's wire value, so a
 * prompt written by one reads back through the other. Missing required keys make org.json throw
 * JSONException.
 */
package com.app.pulsing.app

import com.app.pulsing.core.common.AppLanguage
import org.json.JSONObject

internal object MobileContentJson {
    /**
     * Only items with an unknown type are skipped. A missing required key such as id or
     * downloadUrl throws JSONException, which fails the whole list rather than one item.
     */
    fun parseUpdates(
        body: String,
        language: AppLanguage,
    ): List<AppUpdatePrompt> {
        // A body without a "data" object or without a "data.items" array throws here, before any
        // item is read.
        val items = body.envelopeData().getJSONArray("items")

        return buildList {
            for (index in 0 until items.length()) {
                val item = items.getJSONObject(index)
                // Entries with an unknown update type are skipped.
                val type = item.optString("type").updateType() ?: continue
                add(
                    AppUpdatePrompt(
                        id = item.getString("id"),
                        platform = item.getString("platform"),
                        store = item.getString("store"),
                        version = item.getString("version"),
                        type = type,
                        displayPolicy = item.getString("displayPolicy"),
                        title = item.localized("title", language).orEmpty(),
                        description = item.localized("description", language).orEmpty(),
                        releaseNotes = item.localized("releaseNotes", language).orEmpty(),
                        downloadUrl = item.getString("downloadUrl"),
                        detailsUrl = item.nullableString("url"),
                        priority = item.optInt("priority", 0),
                    ),
                )
            }
        }
    }

    /**
     * Unlike parseUpdates, this has no type filter, so every item becomes a prompt or the whole
     * parse throws.
     */
    fun parseCampaigns(
        body: String,
        language: AppLanguage,
    ): List<MobileCampaignPrompt> {
        val items = body.envelopeData().getJSONArray("items")

        return buildList {
            for (index in 0 until items.length()) {
                val item = items.getJSONObject(index)
                // optJSONObject gives null when "image" is absent or not an object, and imageUrl
                // is then null.
                val image = item.optJSONObject("image")
                add(
                    MobileCampaignPrompt(
                        id = item.getString("id"),
                        platform = item.getString("platform"),
                        title = item.localized("title", language).orEmpty(),
                        description = item.localized("description", language).orEmpty(),
                        imageUrl = image?.nullableString("url"),
                        detailsUrl = item.nullableString("url"),
                        priority = item.optInt("priority", 0),
                    ),
                )
            }
        }
    }

    /**
     * org.json drops a key put with a null value, so a null detailsUrl leaves out "url", and
     * nullableString reads it back as null.
     */
    fun updateToJson(update: AppUpdatePrompt): String = JSONObject()
        .put("id", update.id)
        .put("platform", update.platform)
        .put("store", update.store)
        .put("version", update.version)
        .put("type", update.type.wireValue)
        .put("displayPolicy", update.displayPolicy)
        .put("title", update.title)
        .put("description", update.description)
        .put("releaseNotes", update.releaseNotes)
        .put("downloadUrl", update.downloadUrl)
        .put("url", update.detailsUrl)
        .put("priority", update.priority)
        .toString()

    /**
     * Unlike parseUpdates, an unrecognised type is not dropped here and defaults to Mandatory. A
     * missing title, description or release notes becomes an empty string.
     */
    fun updateFromJson(value: String): AppUpdatePrompt {
        val item = JSONObject(value)
        return AppUpdatePrompt(
            id = item.getString("id"),
            platform = item.getString("platform"),
            store = item.getString("store"),
            version = item.getString("version"),
            type = item.getString("type").updateType() ?: MobileUpdateType.Mandatory,
            displayPolicy = item.getString("displayPolicy"),
            title = item.optString("title"),
            description = item.optString("description"),
            releaseNotes = item.optString("releaseNotes"),
            downloadUrl = item.getString("downloadUrl"),
            detailsUrl = item.nullableString("url"),
            priority = item.optInt("priority", 0),
        )
    }

    private fun String.envelopeData(): JSONObject = JSONObject(this).getJSONObject("data")

    /**
     * Returns null when the key is absent or the resolved text is blank, so the callers' orEmpty
     * turns both cases into "".
     */
    private fun JSONObject.localized(
        key: String,
        language: AppLanguage,
    ): String? = opt(key)
        ?.toLocalizedString(language.languageTag)
        ?.takeIf(String::isNotBlank)

    // A localized object falls back to English, then Persian; other values are used as text.
    private fun Any?.toLocalizedString(languageCode: String): String =
        when (this) {
            // A missing key and an explicit JSON null both resolve to empty text.
            null, JSONObject.NULL -> ""
            is JSONObject -> when {
                // For a tag that is not present, {"en":"Update","fa":…} resolves through the "en"
                // branch to "Update". An object with none of the three keys gives "".
                has(languageCode) -> optString(languageCode)
                has("en") -> optString("en")
                has("fa") -> optString("fa")
                else -> ""
            }
            is String -> this
            else -> toString()
        }

    /**
     * Separates an absent key or JSON null, which give null, from a present value, which getString
     * returns.
     */
    private fun JSONObject.nullableString(key: String): String? =
        if (has(key) && !isNull(key)) {
            getString(key)
        } else {
            null
        }

    /**
     * Needs an exact, case-sensitive match: "optional" maps to Optional, but "Optional" gives
     * null.
     */
    private fun String.updateType(): MobileUpdateType? =
        MobileUpdateType.entries.firstOrNull { it.wireValue == this }
}
