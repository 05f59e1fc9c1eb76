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

/**
 * Maps response bodies to domain models. The get calls throw JSONException when a field is missing
 * or has the wrong type; the opt calls fall back to defaults.
 */
internal object PulseCreationJson {
    fun parseForm(body: String): PulseCreationForm {
        val data = body.dataObject()
        val category = data.getJSONObject("category")
        // dataSources is optional; when it is absent, both the profession and interests sources
        // are null.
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

    /**
     * Items without displayOrder count as 0 and sort first; sortedBy is stable, so items with
     * equal orders keep the server's order.
     */
    fun parseProfessions(body: String): PulseProfessionCatalog {
        val data = body.dataObject()
        val items = data.getJSONArray("items")
        return PulseProfessionCatalog(
            catalogVersion = data.requiredString("catalogVersion"),
            revision = data.getInt("revision"),
            query = data.optionalString("query"),
            items = List(items.length()) { index ->
                val item = items.getJSONObject(index)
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

    /**
     * cityCount defaults to 0 when a province item omits it.
     */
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
        // The province's city count is the number of cities in this response, so 12 items give
        // cityCount 12, not a value sent by the server.
        return PulseCityCatalog(
            catalogVersion = data.requiredString("catalogVersion"),
            province = data.getJSONObject("province").toProvince(cityCount = cities.size),
            cities = cities,
        )
    }

    /**
     * A missing idempotencyReplay reads as false.
     */
    fun parsePublishedPulse(body: String): PublishedPulse {
        val data = body.dataObject()
        return PublishedPulse(
            id = data.requiredString("id"),
            status = data.requiredString("status"),
            categoryId = data.requiredString("categoryId"),
            idempotencyReplay = data.optBoolean("idempotencyReplay"),
        )
    }

    /**
     * hasActivePulses and totalActivePulses are read as sent, not derived from the pulses list.
     */
    fun parseActivePulses(body: String): ActivePulseSummary {
        val data = body.dataObject()
        val pulses = data.getJSONArray("pulses")
        return ActivePulseSummary(
            hasActivePulses = data.getBoolean("hasActivePulses"),
            totalActivePulses = data.getInt("totalActivePulses"),
            pulses = List(pulses.length()) { index ->
                val pulse = pulses.getJSONObject(index)
                // An empty path makes the index -1, so getJSONObject throws instead of yielding a
                // title.
                val path = pulse.getJSONObject("categorySnapshot").getJSONArray("path")
                ActivePulseItem(
                    id = pulse.requiredString("id"),
                    // The pulse's own category is the last entry of the snapshot path.
                    titleEn = path.getJSONObject(path.length() - 1).requiredString("title"),
                )
            },
        )
    }

    fun publishBody(
        form: PulseCreationForm,
        answers: PulseCreationAnswers,
    ): String {
        // One entry per required feature, keyed by its payloadKey; two features sharing a key
        // would leave only the last value.
        val features = JSONObject().apply {
            form.requiredFeatures.forEach { feature ->
                put(feature.payloadKey, PulseFeatureJson.encode(feature.key, answers))
            }
        }
        // A null or blank intent is sent as an explicit JSON null, because put with a Kotlin null
        // would drop the key. Intent text is trimmed, so "  hi " is sent as "hi".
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
