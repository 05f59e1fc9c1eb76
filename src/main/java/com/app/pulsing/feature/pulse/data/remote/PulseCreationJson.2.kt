package com.app.pulsing.feature.pulse.data.remote

import com.app.pulsing.feature.pulse.domain.model.PulseCatalogIcon
import com.app.pulsing.feature.pulse.domain.model.PulseCoordinate
import com.app.pulsing.feature.pulse.domain.model.PulseCreationCategory
import com.app.pulsing.feature.pulse.domain.model.PulseCreationPathItem
import com.app.pulsing.feature.pulse.domain.model.PulseDataSource
import com.app.pulsing.feature.pulse.domain.model.PulseFeatureKey
import com.app.pulsing.feature.pulse.domain.model.PulseInterestCategory
import com.app.pulsing.feature.pulse.domain.model.PulseInterestOption
import com.app.pulsing.feature.pulse.domain.model.PulseOptionalStep
import com.app.pulsing.feature.pulse.domain.model.PulseOptionalStepKey
import com.app.pulsing.feature.pulse.domain.model.PulseProvince
import com.app.pulsing.feature.pulse.domain.model.PulseRequiredFeature

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Throws JSONException when the body is not a JSON object or has no "data" object. There is no
 * fallback to the root object.
 */
internal fun String.dataObject(): JSONObject =
    JSONObject(this).getJSONObject("data")

internal fun JSONObject.toCreationCategory(): PulseCreationCategory =
    PulseCreationCategory(
        id = requiredString("id"),
        title = requiredString("title"),
        categoryType = requiredString("categoryType"),
        path = getJSONArray("path").objects { item ->
            PulseCreationPathItem(
                id = item.requiredString("id"),
                title = item.requiredString("title"),
            )
        },
    )

/**
 * One unknown key fails the whole list rather than dropping that entry. sortedBy is stable, so
 * features with equal order keep their array order.
 */
internal fun JSONArray.toRequiredFeatures(): List<PulseRequiredFeature> =
    objects { item ->
        val key = PulseFeatureKey.fromWireValue(item.requiredString("key"))
            ?: throw JSONException("Unknown pulse feature key.")

        PulseRequiredFeature(
            key = key,
            payloadKey = item.requiredString("payloadKey"),
            order = item.getInt("order"),
            title = item.requiredString("title"),
            isRequired = item.getBoolean("required"),
        )
    }.sortedBy(PulseRequiredFeature::order)

/**
 * A missing or null array gives an empty list. Steps are sorted by the "step" field, and the
 * fourth argument is always true.
 */
internal fun JSONArray?.toOptionalSteps(): List<PulseOptionalStep> =
    this?.objects { item ->
        val key = PulseOptionalStepKey.fromWireValue(item.requiredString("key"))
            ?: throw JSONException("Unknown optional pulse step.")

        PulseOptionalStep(
            key = key,
            order = item.getInt("step"),
            title = item.requiredString("title"),
            true,
        )
    }?.sortedBy(PulseOptionalStep::order).orEmpty()

internal fun JSONObject.toDataSource(): PulseDataSource =
    PulseDataSource(
        endpoint = requiredString("endpoint"),
        catalogVersion = requiredString("catalogVersion"),
        revision = getInt("revision"),
    )

internal fun JSONObject.toCatalogIcon(): PulseCatalogIcon =
    PulseCatalogIcon(
        url = requiredString("url"),
        renderingMode = pulseGoalIconRenderingMode(optionalString("renderingMode")),
    )

/**
 * A missing description becomes "". optInt gives 0 for an absent or non-numeric displayOrder, so
 * such options sort ahead of numbered ones.
 */
internal fun JSONObject.toInterestCategory(): PulseInterestCategory =
    PulseInterestCategory(
        id = requiredString("id"),
        title = requiredString("title"),
        description = optionalString("description").orEmpty(),
        icon = getJSONObject("icon").toCatalogIcon(),
        displayOrder = optInt("displayOrder"),
        options = getJSONArray("options").objects { item ->
            PulseInterestOption(
                id = item.requiredString("id"),
                title = item.requiredString("title"),
                displayOrder = item.optInt("displayOrder"),
            )
        }.sortedBy(PulseInterestOption::displayOrder),
    )

/**
 * cityCount comes from the caller, not from this object.
 */
internal fun JSONObject.toProvince(cityCount: Int): PulseProvince =
    PulseProvince(
        id = requiredString("id"),
        name = requiredString("name"),
        center = getJSONObject("center").toCoordinate(),
        cityCount = cityCount,
    )

internal fun JSONObject.toCoordinate(): PulseCoordinate {
    val values = getJSONArray("coordinates")
    // Only a Point with exactly two numbers is accepted, so a position with altitude, [lon, lat,
    // alt], is rejected.
    if (requiredString("type") != "Point" || values.length() != 2) {
        throw JSONException("Invalid GeoJSON point.")
    }

    // GeoJSON stores positions as [longitude, latitude].
    return PulseCoordinate(
        latitude = values.getDouble(1),
        longitude = values.getDouble(0),
    )
}

internal fun JSONObject.requiredString(name: String): String =
    optionalString(name) ?: throw JSONException("Missing required field: $name")

/**
 * An absent field, JSON null, or a whitespace-only value all give null. Other values are trimmed,
 * so "  a b " becomes "a b". optString turns non-string values into text, so 42 becomes "42".
 */
internal fun JSONObject.optionalString(name: String): String? =
    takeUnless { !has(name) || isNull(name) }
        ?.optString(name)
        ?.trim()
        ?.takeIf(String::isNotEmpty)

/**
 * Every element must be an object, because getJSONObject throws otherwise.
 */
private inline fun <T> JSONArray.objects(block: (JSONObject) -> T): List<T> =
    List(length()) { index -> block(getJSONObject(index)) }
