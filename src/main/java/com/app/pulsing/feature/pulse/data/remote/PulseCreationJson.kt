/*
 * Turns the server's JSON responses into the pulse domain models and builds the JSON sent when a
 * pulse is published. Every parse entry point first unwraps the top-level "data" object and then
 * maps nested objects and arrays through the shared extension functions below. A missing required
 * field, an unknown key or a malformed point therefore surfaces as a JSONException from the parse
 * call. Professions, interests, interest options, required features and optional steps are
 * re-sorted on the client by their order fields. publishBody takes the form returned by parseForm
 * together with the user's answers.
 */
package com.app.pulsing.feature.pulse.data.remote

import com.app.pulsing.feature.pulse.domain.model.ActivePulseItem
import com.app.pulsing.feature.pulse.domain.model.ActivePulseSummary
import com.app.pulsing.feature.pulse.domain.model.PublishedPulse
import com.app.pulsing.feature.pulse.domain.model.PulseCity
import com.app.pulsing.feature.pulse.domain.model.PulseCityCatalog
import com.app.pulsing.feature.pulse.domain.model.PulseCreationAnswers
import com.app.pulsing.feature.pulse.domain.model.PulseCreationForm
import com.app.pulsing.feature.pulse.domain.model.PulseInterestCatalog
import com.app.pulsing.feature.pulse.domain.model.PulseInterestCategory
import com.app.pulsing.feature.pulse.domain.model.PulseProfession
import com.app.pulsing.feature.pulse.domain.model.PulseProfessionCatalog
import com.app.pulsing.feature.pulse.domain.model.PulseProvinceCatalog
import org.json.JSONObject
import com.app.pulsing.feature.pulse.domain.model.PulseCatalogIcon
import com.app.pulsing.feature.pulse.domain.model.PulseCoordinate
import com.app.pulsing.feature.pulse.domain.model.PulseCreationCategory
import com.app.pulsing.feature.pulse.domain.model.PulseCreationPathItem
import com.app.pulsing.feature.pulse.domain.model.PulseDataSource
import com.app.pulsing.feature.pulse.domain.model.PulseFeatureKey
import com.app.pulsing.feature.pulse.domain.model.PulseInterestOption
import com.app.pulsing.feature.pulse.domain.model.PulseOptionalStep
import com.app.pulsing.feature.pulse.domain.model.PulseOptionalStepKey
import com.app.pulsing.feature.pulse.domain.model.PulseProvince
import com.app.pulsing.feature.pulse.domain.model.PulseRequiredFeature
import org.json.JSONArray
import org.json.JSONException

internal object PulseCreationJson {
    fun parseForm(body: String): PulseCreationForm {
        val data = body.dataObject()
        val category = data.getJSONObject("category")
        // dataSources is optional: when it or either nested entry is absent, the matching data
        // source is null and the parse still succeeds.
        val sources = data.optJSONObject("dataSources")
        return PulseCreationForm(
            category = category.toCreationCategory(),
            featureContractVersion = data.requiredString("featureContractVersion"),
            featureAssignmentRevision = data.getInt("featureAssignmentRevision"),
            requiredFeatures = data.getJSONArray("requiredFeatures").toRequiredFeatures(),
            optionalSteps = data.optJSONArray("optionalSteps").toOptionalSteps(),
            professionDataSource = sources?.optJSONObject("profession")?.toDataSource(),
            interestsDataSource = sources?.optJSONObject("interests")?.toDataSource(),
            locationCatalogVersion = data.requiredString("locationCatalogVersion"),
        )
    }

    fun parseProfessions(body: String): PulseProfessionCatalog {
        val data = body.dataObject()
        val items = data.getJSONArray("items")
        return PulseProfessionCatalog(
            catalogVersion = data.requiredString("catalogVersion"),
            revision = data.getInt("revision"),
            query = data.optionalString("query"),
            items = List(items.length()) { index ->
                val item = items.getJSONObject(index)
                // A missing displayOrder reads as 0, so such items sort first; sortedBy is stable,
                // so items with equal order keep the server's order.
                PulseProfession(
                    id = item.requiredString("professionId"),
                    title = item.requiredString("title"),
                    description = item.optionalString("description").orEmpty(),
                    icon = item.getJSONObject("icon").toCatalogIcon(),
                    displayOrder = item.optInt("displayOrder"),
                )
            }.sortedBy(PulseProfession::displayOrder),
        )
    }

    fun parseInterests(body: String): PulseInterestCatalog {
        val data = body.dataObject()
        val items = data.getJSONArray("items")
        return PulseInterestCatalog(
            catalogVersion = data.requiredString("catalogVersion"),
            revision = data.getInt("revision"),
            query = data.optionalString("query"),
            items = List(items.length()) { index -> items.getJSONObject(index).toInterestCategory() }
                .sortedBy(PulseInterestCategory::displayOrder),
        )
    }

    fun parseProvinces(body: String): PulseProvinceCatalog {
        val data = body.dataObject()
        val items = data.getJSONArray("items")
        return PulseProvinceCatalog(
            catalogVersion = data.requiredString("catalogVersion"),
            items = List(items.length()) { index ->
                items.getJSONObject(index).let { it.toProvince(it.optInt("cityCount")) }
            },
        )
    }

    fun parseCities(body: String): PulseCityCatalog {
        val data = body.dataObject()
        val items = data.getJSONArray("items")
        val cities = List(items.length()) { index ->
            val item = items.getJSONObject(index)
            PulseCity(
                id = item.requiredString("id"),
                name = item.requiredString("name"),
                center = item.getJSONObject("center").toCoordinate(),
                centerAccuracy = item.optionalString("centerAccuracy").orEmpty(),
            )
        }
        // Here the province's cityCount is not read from JSON but taken from the parsed list, so
        // 12 city items give a cityCount of 12.
        return PulseCityCatalog(
            catalogVersion = data.requiredString("catalogVersion"),
            province = data.getJSONObject("province").toProvince(cityCount = cities.size),
            items = cities,
        )
    }

    fun parsePublishedPulse(body: String): PublishedPulse {
        val data = body.dataObject()
        return PublishedPulse(
            id = data.requiredString("id"),
            status = data.requiredString("status"),
            categoryId = data.requiredString("categoryId"),
            idempotencyReplay = data.optBoolean("idempotencyReplay"),
        )
    }

    fun parseActivePulses(body: String): ActivePulseSummary {
        val data = body.dataObject()
        val pulses = data.getJSONArray("pulses")
        return ActivePulseSummary(
            hasActivePulses = data.getBoolean("hasActivePulses"),
            totalActivePulses = data.getInt("totalActivePulses"),
            pulses = List(pulses.length()) { index ->
                val pulse = pulses.getJSONObject(index)
                // An empty path makes the index below -1, so getJSONObject throws and the whole
                // summary fails to parse.
                val path = pulse.getJSONObject("categorySnapshot").getJSONArray("path")
                ActivePulseItem(
                    id = pulse.requiredString("id"),
                    // The pulse's own category is the last entry of the snapshot path.
                    title = path.getJSONObject(path.length() - 1).requiredString("title"),
                )
            },
        )
    }

    fun publishBody(
        form: PulseCreationForm,
        answers: PulseCreationAnswers,
    ): String {
        // Features are keyed by their payloadKey, in the form's sorted order; if two features
        // share a payloadKey, put overwrites the first and the later one wins.
        val features = JSONObject().apply {
            form.requiredFeatures.forEach { feature ->
                put(feature.payloadKey, PulseFeatureJson.encode(feature.key, answers))
            }
        }
        // The category id and the contract and assignment versions are echoed from the form
        // unchanged, and reach is sent as its wire value.
        return JSONObject()
            .put("categoryId", form.category.id)
            .put("featureContractVersion", form.featureContractVersion)
            .put("featureAssignmentRevision", form.featureAssignmentRevision)
            .put("features", features)
            .put("intent", answers.intent?.trim()?.takeIf(String::isNotEmpty) ?: JSONObject.NULL)
            .put("reach", answers.reach.wireValue)
            .toString()
    }
}

/**
 * Every response is expected as an envelope {"data": {...}}; invalid JSON, or a data member that
 * is missing or not an object, throws JSONException.
 */
internal fun String.dataObject(): JSONObject =
    JSONObject(this).getJSONObject("data")

/**
 * The path entries keep the server's order; nothing here sorts them.
 */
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
 * A key that PulseFeatureKey does not recognise throws and fails the whole form instead of
 * dropping that one feature; the remaining list is sorted by order.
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
            required = item.getBoolean("required"),
        )
    }.sortedBy(PulseRequiredFeature::order)

/**
 * A null or absent array yields an empty list; unknown step keys throw as required features do,
 * and steps sort by the JSON "step" field, which is stored as order.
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

/**
 * All three fields are mandatory; getInt throws when revision is absent or not numeric.
 */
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
 * cityCount comes from the caller because the two catalogs get it differently: the province list
 * reads it from JSON, while the city catalog uses its item count.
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
    // Only a GeoJSON Point with exactly two numbers is accepted; for coordinates [51.4, 35.7] the
    // result is latitude 35.7 and longitude 51.4.
    if (requiredString("type") != "Point" || values.length() != 2) {
        throw JSONException("Invalid GeoJSON point.")
    }

    // GeoJSON stores positions as [longitude, latitude].
    return PulseCoordinate(
        latitude = values.getDouble(1),
        longitude = values.getDouble(0),
    )
}

/**
 * Unlike getString, this also treats a value that is present but null, empty or whitespace-only as
 * missing.
 */
private fun JSONObject.requiredString(name: String): String =
    optionalString(name) ?: throw JSONException("Missing required field: $name")

/**
 * Returns null for an absent key or a JSON null; otherwise it returns the value as trimmed text. "
 * Nurse " gives "Nurse", "   " gives null, and a non-string value is converted, so 5 gives "5".
 */
internal fun JSONObject.optionalString(name: String): String? =
    takeUnless { !has(name) || isNull(name) }
        ?.optString(name)
        ?.trim()
        ?.takeIf(String::isNotEmpty)

/**
 * Each element must be an object; any other element makes getJSONObject throw, which fails the
 * whole list.
 */
private inline fun <T> JSONArray.objects(block: (JSONObject) -> T): List<T> =
    List(length()) { index -> block(getJSONObject(index)) }
