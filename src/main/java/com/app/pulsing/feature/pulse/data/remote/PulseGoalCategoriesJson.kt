/*
 * Parses goal-category responses from raw JSON text into domain models, localizing titles and
 * descriptions for the requested AppLanguage. All three entry points read the data object.
 * parseRootList walks its items, parseTree treats data as a single category and recurses through
 * children, and parseSearch pairs each matched category with its ancestor path. Every category
 * list is sorted by displayOrder. Empty required ids and titles throw JSONException, while most
 * other fields fall back to defaults.
 */
package com.app.pulsing.feature.pulse.data.remote

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.pulse.domain.model.PulseGoalCategory
import com.app.pulsing.feature.pulse.domain.model.PulseGoalCategoryPathNode
import com.app.pulsing.feature.pulse.domain.model.PulseGoalCategorySearchResponse
import com.app.pulsing.feature.pulse.domain.model.PulseGoalCategorySearchResult
import com.app.pulsing.feature.pulse.domain.model.PulseGoalCategoryType
import com.app.pulsing.feature.pulse.domain.model.PulseGoalIconRenderingMode

import java.util.Locale

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal object PulseGoalCategoriesJson {
    fun parseRootList(
        body: String,
        language: AppLanguage
    ): List<PulseGoalCategory> {
        val items = JSONObject(body)
            .getJSONObject("data")
            .getJSONArray("items")
        return items.toCategoryList(language)
    }

    fun parseTree(
        body: String,
        language: AppLanguage
    ): PulseGoalCategory {
        return JSONObject(body)
            .getJSONObject("data")
            .toCategory(language)
    }

    fun parseSearch(
        body: String,
        language: AppLanguage
    ): PulseGoalCategorySearchResponse {
        val data = JSONObject(body).getJSONObject("data")
        val items = data.getJSONArray("items")
        // Results are ordered by the matched category's displayOrder and not by the server's
        // relevance order.
        val results = buildList(items.length()) {
            for (index in 0 until items.length()) {
                add(items.getJSONObject(index).toSearchResult(language))
            }
        }.sortedBy { it.category.displayOrder }

        // query is trimmed, and hasMore defaults to false when absent.
        return PulseGoalCategorySearchResponse(
            query = data.optString("query").trim(),
            hasMore = data.optBoolean("hasMore"),
            items = results
        )
    }

    /**
     * sortedBy is stable, so equal displayOrder values keep response order. A missing displayOrder
     * counts as 0.
     */
    private fun JSONArray.toCategoryList(language: AppLanguage): List<PulseGoalCategory> {
        return buildList(length()) {
            for (index in 0 until length()) {
                add(getJSONObject(index).toCategory(language))
            }
        }.sortedBy { it.displayOrder }
    }

    private fun JSONObject.toCategory(language: AppLanguage): PulseGoalCategory {
        val children = optJSONArray("children")?.toCategoryList(language).orEmpty()
        // Present children force true. For example, hasChildren false with two children still
        // yields true, and a missing flag with no children yields false.
        val hasChildren = optBoolean(
            "hasChildren",
            children.isNotEmpty()
        ) || children.isNotEmpty()
        // A blank icon url becomes null, and a missing icon falls back to the Original rendering
        // mode.
        val icon = optJSONObject("icon")

        return PulseGoalCategory(
            id = requiredString("id"),
            title = requiredLocalizedText("title", language, fallbackField = "name"),
            description = optionalLocalizedText("description", language),
            iconUrl = icon?.optString("url")?.trim()?.takeIf { it.isNotEmpty() },
            iconRenderingMode = pulseGoalIconRenderingMode(icon?.optString("renderingMode")),
            categoryType = categoryType(optString("categoryType")),
            hasChildren = hasChildren,
            displayOrder = optInt("displayOrder", 0),
            children = children
        )
    }

    private fun JSONObject.toSearchResult(language: AppLanguage): PulseGoalCategorySearchResult {
        val path = getJSONArray("path")
        return PulseGoalCategorySearchResult(
            category = toCategory(language),
            path = buildList(path.length()) {
                for (index in 0 until path.length()) {
                    add(path.getJSONObject(index).toPathNode(language))
                }
            }
        )
    }

    private fun JSONObject.toPathNode(language: AppLanguage): PulseGoalCategoryPathNode {
        return PulseGoalCategoryPathNode(
            id = requiredString("id"),
            title = requiredLocalizedText("title", language, fallbackField = "name")
        )
    }

    private fun JSONObject.requiredLocalizedText(
        primaryField: String,
        language: AppLanguage,
        fallbackField: String? = null
    ): String {
        // The fallback field is used only when the primary key is absent. A title that is present
        // but null or blank still throws.
        return optionalLocalizedText(
            primaryField = primaryField,
            language = language,
            fallbackField = fallbackField
        ).takeIf(String::isNotEmpty)
            ?: throw JSONException("Missing required pulse goal category field: $primaryField")
    }

    private fun JSONObject.optionalLocalizedText(
        primaryField: String,
        language: AppLanguage,
        fallbackField: String? = null
    ): String {
        // For example, {"name": "Music"} with no title key reads name.
        val value = when {
            has(primaryField) -> get(primaryField)
            fallbackField != null && has(fallbackField) -> get(fallbackField)
            else -> return ""
        }

        // A string is used directly, and an object is read as a per-language map. Numbers or
        // booleans become their text, and JSON null gives an empty string.
        return when (value) {
            null, JSONObject.NULL -> ""
            is String -> value
            is JSONObject -> value.readLocalized(language.languageTag)
            else -> value.toString()
        }.trim()
    }

    /**
     * optString turns a number into text, so an id of 42 becomes "42". Missing or whitespace-only
     * ids throw.
     */
    private fun JSONObject.requiredString(field: String): String {
        return optString(field)
            .trim()
            .takeIf(String::isNotEmpty)
            ?: throw JSONException("Missing required pulse goal category field: $field")
    }

    /**
     * Lookup tries the app language's tag, then en, then fa. A key that is present but empty still
     * wins, so {"en": "", "fa": "x"} yields empty when the tag is not a key.
     */
    private fun JSONObject.readLocalized(languageCode: String): String {
        return when {
            has(languageCode) -> optString(languageCode)
            has("en") -> optString("en")
            has("fa") -> optString("fa")
            else -> ""
        }
    }

    /**
     * The match is trimmed and case-insensitive. Anything other than business, including a missing
     * value, becomes Normal.
     */
    private fun categoryType(value: String): PulseGoalCategoryType {
        return when (value.trim().lowercase(Locale.ROOT)) {
            "business" -> PulseGoalCategoryType.Business
            else -> PulseGoalCategoryType.Normal
        }
    }
}

/**
 * Only template, in any case, maps to Template. Null or any other value maps to Original.
 */
internal fun pulseGoalIconRenderingMode(value: String?): PulseGoalIconRenderingMode {
    return when (value?.trim()?.lowercase(Locale.ROOT)) {
        "template" -> PulseGoalIconRenderingMode.Template
        else -> PulseGoalIconRenderingMode.Original
    }
}
