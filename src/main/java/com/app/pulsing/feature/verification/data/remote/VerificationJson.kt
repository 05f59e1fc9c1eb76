/*
 * Converts verification API responses into domain models and builds the JSON request bodies for
 * verification mutations. Each parse function unwraps the top-level "data" object with dataObject.
 * Required fields are then read with getters that throw when a key is missing. Optional fields go
 * through helpers that turn an absent key or JSON null into Kotlin null. Enum fields are matched
 * against each entry's wireValue, and an unmatched string fails the whole parse with an
 * IllegalStateException. Every body builder puts the caller-supplied revision under
 * "expectedRevision" and returns the serialized string.
 */
package com.app.pulsing.feature.verification.data.remote

import com.app.pulsing.core.billing.BillingDistributionChannel
import com.app.pulsing.core.billing.BillingProvider
import com.app.pulsing.core.billing.BillingPurchaseStatus
import com.app.pulsing.feature.verification.domain.model.LocalizedValue
import com.app.pulsing.feature.verification.domain.model.VerificationBadge
import com.app.pulsing.feature.verification.domain.model.VerificationBirthDate
import com.app.pulsing.feature.verification.domain.model.VerificationCity
import com.app.pulsing.feature.verification.domain.model.VerificationCityCatalog
import com.app.pulsing.feature.verification.domain.model.VerificationEmailOtp
import com.app.pulsing.feature.verification.domain.model.VerificationFlow
import com.app.pulsing.feature.verification.domain.model.VerificationInterestCatalog
import com.app.pulsing.feature.verification.domain.model.VerificationInterestCategory
import com.app.pulsing.feature.verification.domain.model.VerificationInterestOption
import com.app.pulsing.feature.verification.domain.model.VerificationInterestSelection
import com.app.pulsing.feature.verification.domain.model.VerificationInterestSnapshot
import com.app.pulsing.feature.verification.domain.model.VerificationLatestPurchase
import com.app.pulsing.feature.verification.domain.model.VerificationLevel
import com.app.pulsing.feature.verification.domain.model.VerificationLevelOne
import com.app.pulsing.feature.verification.domain.model.VerificationLevelTwo
import com.app.pulsing.feature.verification.domain.model.VerificationLevelTwoOffer
import com.app.pulsing.feature.verification.domain.model.VerificationLimits
import com.app.pulsing.feature.verification.domain.model.VerificationLocationSnapshot
import com.app.pulsing.feature.verification.domain.model.VerificationNextAction
import com.app.pulsing.feature.verification.domain.model.VerificationOfferNextAction
import com.app.pulsing.feature.verification.domain.model.VerificationOfferPrice
import com.app.pulsing.feature.verification.domain.model.VerificationPayment
import com.app.pulsing.feature.verification.domain.model.VerificationPaymentGrant
import com.app.pulsing.feature.verification.domain.model.VerificationPrivacy
import com.app.pulsing.feature.verification.domain.model.VerificationProfession
import com.app.pulsing.feature.verification.domain.model.VerificationProfessionCatalog
import com.app.pulsing.feature.verification.domain.model.VerificationProfessionSelection
import com.app.pulsing.feature.verification.domain.model.VerificationProfessionSnapshot
import com.app.pulsing.feature.verification.domain.model.VerificationProvince
import com.app.pulsing.feature.verification.domain.model.VerificationProvinceCatalog
import com.app.pulsing.feature.verification.domain.model.VerificationStatus
import org.json.JSONArray
import org.json.JSONObject

internal object VerificationJson {
    /**
     * The level1, level2, limits and payment objects are all required here, so getJSONObject
     * throws if any of them is missing. idempotencyReplay falls back to false through optBoolean
     * when the key is absent.
     */
    fun parseStatus(body: String): VerificationStatus {
        val data = body.dataObject()
        // This is evaluated before the constructor so it can act as the fallback when "otp" is
        // absent or null. Because it runs eagerly, a present but incomplete "emailOtp" block still
        // fails the parse even when "otp" would have been used.
        val emailOtp = data.optionalObject("emailOtp")?.toEmailOtp()
        return VerificationStatus(
            level = data.string("level").let { wire ->
                VerificationLevel.entries.firstOrNull { it.wireValue == wire } ?: error("Unknown enum value")
            },
            badge = data.string("badge").let { wire ->
                VerificationBadge.entries.firstOrNull { it.wireValue == wire } ?: error("Unknown enum value")
            },
            revision = data.getInt("revision"),
            currentFlow = data.string("currentFlow").let { wire ->
                VerificationFlow.entries.firstOrNull { it.wireValue == wire } ?: error("Unknown enum value")
            },
            currentStep = data.string("currentStep"),
            nextAction = data.string("nextAction").let { wire ->
                VerificationNextAction.entries.firstOrNull { it.wireValue == wire } ?: error("Unknown enum value")
            },
            contactEmail = data.nullableString("contactEmail"),
            // The operation-level OTP state wins over the status-level email OTP block.
            emailOtp = data.optionalObject("otp")?.toOperationEmailOtp() ?: emailOtp,
            levelOne = data.getJSONObject("level1").toLevelOne(),
            levelTwo = data.getJSONObject("level2").toLevelTwo(),
            limits = data.getJSONObject("limits").toLimits(),
            payment = data.getJSONObject("payment").toPayment(),
            idempotencyReplay = data.optBoolean("idempotencyReplay"),
        )
    }

    /**
     * Parses the province catalog and keeps the items in the order they arrive. A missing
     * cityCount becomes 0 through optInt rather than failing.
     */
    fun parseProvinces(body: String): VerificationProvinceCatalog {
        val data = body.dataObject()
        val provinces = data.getJSONArray("items")
        return VerificationProvinceCatalog(
            catalogVersion = data.string("catalogVersion"),
            items = List(provinces.length()) { index ->
                val item = provinces.getJSONObject(index)
                VerificationProvince(
                    id = item.string("id"),
                    name = item.string("name"),
                    cityCount = item.optInt("cityCount"),
                )
            },
        )
    }

    /**
     * provinceId comes from the nested "province" object, which is required. Each city needs both
     * an id and a name.
     */
    fun parseCities(body: String): VerificationCityCatalog {
        val data = body.dataObject()
        val cities = data.getJSONArray("items")
        return VerificationCityCatalog(
            catalogVersion = data.string("catalogVersion"),
            provinceId = data.getJSONObject("province").string("id"),
            items = List(cities.length()) { index ->
                val item = cities.getJSONObject(index)
                VerificationCity(
                    id = item.string("id"),
                    name = item.string("name"),
                )
            },
        )
    }

    /**
     * The profession id is read from the "professionId" key, not "id". A missing, null or blank
     * description becomes "". The "icon" object and its url are required, unlike in the interest
     * catalog.
     */
    fun parseProfessions(body: String): VerificationProfessionCatalog {
        val data = body.dataObject()
        val items = data.getJSONArray("items")
        return VerificationProfessionCatalog(
            catalogVersion = data.string("catalogVersion"),
            revision = data.getInt("revision"),
            items = List(items.length()) { index ->
                val item = items.getJSONObject(index)
                VerificationProfession(
                    id = item.string("professionId"),
                    title = item.string("title"),
                    description = item.nullableString("description").orEmpty(),
                    iconUrl = item.getJSONObject("icon").string("url"),
                )
            },
        )
    }

    /**
     * Parses categories and their nested options, keeping the order of both. A category without an
     * "icon" object, or with a null or blank url, gets iconUrl "". A category without an "options"
     * array throws.
     */
    fun parseInterests(body: String): VerificationInterestCatalog {
        val data = body.dataObject()
        val categories = data.getJSONArray("items")
        return VerificationInterestCatalog(
            catalogVersion = data.string("catalogVersion"),
            revision = data.getInt("revision"),
            categories = List(categories.length()) { index ->
                val category = categories.getJSONObject(index)
                val options = category.getJSONArray("options")
                VerificationInterestCategory(
                    id = category.string("id"),
                    title = category.string("title"),
                    description = category.nullableString("description").orEmpty(),
                    iconUrl = category.optionalObject("icon")?.nullableString("url").orEmpty(),
                    options = List(options.length()) { optionIndex ->
                        val option = options.getJSONObject(optionIndex)
                        VerificationInterestOption(
                            id = option.string("id"),
                            title = option.string("title"),
                        )
                    },
                )
            },
        )
    }

    /**
     * The "price" object is required. "grant" and "latestPurchase" map to null when absent or JSON
     * null, but once present, each of their listed fields is required. The distribution channel
     * and nextAction use the entry lookup, while the provider and purchase status are delegated to
     * each type's fromWireValue.
     */
    fun parseLevelTwoOffer(body: String): VerificationLevelTwoOffer {
        val data = body.dataObject()
        val price = data.getJSONObject("price")
        val grant = data.optionalObject("grant")
        val latestPurchase = data.optionalObject("latestPurchase")
        return VerificationLevelTwoOffer(
            productKey = data.string("productKey"),
            title = data.string("title"),
            description = data.string("description"),
            distributionChannel = data.string("distributionChannel").let { wire ->
                BillingDistributionChannel.entries.firstOrNull { it.wireValue == wire } ?: error("Unknown enum value")
            },
            provider = BillingProvider.fromWireValue(data.string("provider")),
            available = data.getBoolean("available"),
            unavailableReason = data.nullableString("unavailableReason"),
            price = VerificationOfferPrice(
                currency = price.string("currency"),
                amount = price.getLong("amount"),
                unit = price.string("unit"),
                providerAuthoritative = price.getBoolean("providerAuthoritative"),
            ),
            grant = grant?.let {
                VerificationPaymentGrant(
                    status = it.string("status"),
                    purchaseId = it.string("purchaseId"),
                    paidAt = it.string("paidAt"),
                )
            },
            latestPurchase = latestPurchase?.let {
                VerificationLatestPurchase(
                    id = it.string("id"),
                    status = BillingPurchaseStatus.fromWireValue(it.string("status")),
                )
            },
            nextAction = data.string("nextAction").let { wire ->
                VerificationOfferNextAction.entries.firstOrNull { it.wireValue == wire } ?: error("Unknown enum value")
            },
        )
    }

    /**
     * For example, revision 7 gives {"expectedRevision":7}.
     */
    fun revisionBody(revision: Int): String = JSONObject().put("expectedRevision", revision).toString()

    /**
     * nationalCode and email are sent exactly as given, with no trimming or validation in this
     * builder.
     */
    fun identityBody(revision: Int, nationalCode: String, email: String): String = JSONObject()
        .put("expectedRevision", revision)
        .put("nationalCode", nationalCode)
        .put("contactEmail", email)
        .toString()

    fun emailBody(revision: Int, email: String): String = JSONObject()
        .put("expectedRevision", revision)
        .put("contactEmail", email)
        .toString()

    fun otpBody(revision: Int, code: String): String = JSONObject()
        .put("expectedRevision", revision)
        .put("code", code)
        .toString()

    /**
     * The country is always sent as "IR", whatever province and city are passed.
     */
    fun locationBody(revision: Int, provinceId: String, cityId: String): String = JSONObject()
        .put("expectedRevision", revision)
        .put("countryCode", "IR")
        .put("provinceId", provinceId)
        .put("cityId", cityId)
        .toString()

    /**
     * Every selection field comes from the VerificationProfessionSelection, including the catalog
     * revision it was made against.
     */
    fun professionBody(revision: Int, value: VerificationProfessionSelection): String = JSONObject()
        .put("expectedRevision", revision)
        .put("catalogRevision", value.catalogRevision)
        .put("professionId", value.professionId)
        .put("level", value.level)
        .put("experience", value.experience)
        .toString()

    /**
     * catalogRevision is taken from the catalog argument rather than from the selections. The
     * selections therefore need to refer to options from that same catalog.
     */
    fun interestsBody(
        revision: Int,
        catalog: VerificationInterestCatalog,
        selections: List<VerificationInterestSelection>,
    ): String {
        // Each selection is sent in list order as one categoryId/optionId pair. An empty list
        // gives "items":[], and duplicate pairs are not removed.
        val items = JSONArray()
        selections.forEach { selection ->
            items.put(
                JSONObject()
                    .put("categoryId", selection.categoryId)
                    .put("optionId", selection.optionId),
            )
        }
        return JSONObject()
            .put("expectedRevision", revision)
            .put("catalogRevision", catalog.revision)
            .put("items", items)
            .toString()
    }

    /**
     * birthDate is nested as its own object, and the calendar name passes through toWireCalendar.
     * For example, "solar_hijri" is sent as "persian".
     */
    fun levelTwoIdentityBody(revision: Int, nationalCode: String, birthDate: VerificationBirthDate): String =
        JSONObject()
            .put("expectedRevision", revision)
            .put("nationalCode", nationalCode)
            .put(
                "birthDate",
                JSONObject()
                    .put("date", birthDate.date)
                    .put("calendar", birthDate.toWireCalendar()),
            )
            .toString()

    /**
     * Acceptance is always sent as true with the fixed privacy version string. The only input is
     * the revision.
     */
    fun privacyBody(revision: Int): String = JSONObject()
        .put("expectedRevision", revision)
        .put("privacyAccepted", true)
        .put("privacyVersion", "verification-privacy-v1")
        .toString()
}

/**
 * Used as attemptsRemaining for the operation-level OTP block, which carries no attempt count of
 * its own.
 */
private const val EMAIL_OTP_MAX_ATTEMPTS = 5

/**
 * Reads the status-level OTP block. Every field except deliveryRetryAt is required, and a missing
 * or blank deliveryRetryAt becomes null.
 */
internal fun JSONObject.toEmailOtp(): VerificationEmailOtp = VerificationEmailOtp(
    status = string("status"),
    expiresAt = string("expiresAt"),
    resendAt = string("resendAt"),
    attemptsRemaining = getInt("attemptsRemaining"),
    deliveryStatus = string("deliveryStatus"),
    deliveryRetryAt = nullableString("deliveryRetryAt"),
)

/**
 * Reads the operation-level OTP block. status is forced to "active" and attemptsRemaining is set
 * to EMAIL_OTP_MAX_ATTEMPTS. The retry time is read from "retryAt", not "deliveryRetryAt".
 */
internal fun JSONObject.toOperationEmailOtp(): VerificationEmailOtp = VerificationEmailOtp(
    status = "active",
    expiresAt = string("expiresAt"),
    resendAt = string("resendAt"),
    attemptsRemaining = EMAIL_OTP_MAX_ATTEMPTS,
    deliveryStatus = string("deliveryStatus"),
    deliveryRetryAt = nullableString("retryAt"),
)

// Both Solar Hijri calendar names are sent as "persian".
internal fun VerificationBirthDate.toWireCalendar(): String = when (calendar) {
    "solar_hijri", "persian" -> "persian"
    else -> calendar
}

/**
 * Only "step" is required. A missing interests array becomes an empty list, and each other
 * optional block becomes null. interestsCatalogRevision stays null rather than defaulting to 0.
 */
internal fun JSONObject.toLevelOne(): VerificationLevelOne = VerificationLevelOne(
    step = string("step"),
    shahkarVerifiedAt = nullableString("shahkarVerifiedAt"),
    emailVerifiedAt = nullableString("emailVerifiedAt"),
    location = optionalObject("location")?.toLocation(),
    profession = optionalObject("profession")?.toProfession(),
    interests = optJSONArray("interests")?.objects { it.toInterest() }.orEmpty(),
    interestsCatalogVersion = nullableString("interestsCatalogVersion"),
    interestsCatalogRevision = nullableInt("interestsCatalogRevision"),
    privacy = optionalObject("privacy")?.toPrivacy(),
    verifiedAt = nullableString("verifiedAt"),
)

/**
 * identityAlive uses nullableBoolean, so it has three states: absent or null, true, and false.
 * Only "step" is required.
 */
internal fun JSONObject.toLevelTwo(): VerificationLevelTwo = VerificationLevelTwo(
    step = string("step"),
    purchaseId = nullableString("purchaseId"),
    paidAt = nullableString("paidAt"),
    identityVerifiedAt = nullableString("identityVerifiedAt"),
    verifiedBirthDate = nullableString("verifiedBirthDate"),
    verifiedGender = nullableString("verifiedGender"),
    identityAlive = nullableBoolean("identityAlive"),
    underageUntil = nullableString("underageUntil"),
    privacy = optionalObject("privacy")?.toPrivacy(),
    verifiedAt = nullableString("verifiedAt"),
)

/**
 * When a location block is present, the ids and both localized names are all required.
 */
private fun JSONObject.toLocation(): VerificationLocationSnapshot = VerificationLocationSnapshot(
    countryCode = string("countryCode"),
    provinceId = string("provinceId"),
    cityId = string("cityId"),
    province = getJSONObject("province").toLocalized(),
    city = getJSONObject("city").toLocalized(),
)

/**
 * Unlike the profession catalog entries, title and description here are localized objects. The
 * snapshot also carries the chosen level and experience strings.
 */
private fun JSONObject.toProfession(): VerificationProfessionSnapshot = VerificationProfessionSnapshot(
    catalogVersion = string("catalogVersion"),
    catalogRevision = getInt("catalogRevision"),
    professionId = string("professionId"),
    title = getJSONObject("title").toLocalized(),
    description = getJSONObject("description").toLocalized(),
    iconUrl = getJSONObject("icon").string("url"),
    level = string("level"),
    experience = string("experience"),
)

/**
 * Each stored interest pairs its ids with localized category and option titles, and all four are
 * required.
 */
private fun JSONObject.toInterest(): VerificationInterestSnapshot = VerificationInterestSnapshot(
    categoryId = string("categoryId"),
    optionId = string("optionId"),
    categoryTitle = getJSONObject("categoryTitle").toLocalized(),
    optionTitle = getJSONObject("optionTitle").toLocalized(),
)

/**
 * Both "fa" and "en" are required and trimmed, and an empty value stays "" rather than becoming
 * null.
 */
private fun JSONObject.toLocalized(): LocalizedValue = LocalizedValue(
    fa = string("fa"),
    en = string("en"),
)

/**
 * When a privacy block is present, accepted, version and acceptedAt are all required.
 */
private fun JSONObject.toPrivacy(): VerificationPrivacy = VerificationPrivacy(
    accepted = getBoolean("accepted"),
    version = string("version"),
    acceptedAt = string("acceptedAt"),
)

/**
 * definitiveFailuresRemaining is required. A missing, null or blank retryAt becomes null.
 */
internal fun JSONObject.toLimits(): VerificationLimits = VerificationLimits(
    definitiveFailuresRemaining = getInt("definitiveFailuresRemaining"),
    retryAt = nullableString("retryAt"),
)

/**
 * productKey, status and both booleans are required, while purchaseId and paidAt may be absent.
 */
internal fun JSONObject.toPayment(): VerificationPayment = VerificationPayment(
    required = getBoolean("required"),
    productKey = string("productKey"),
    status = string("status"),
    purchaseId = nullableString("purchaseId"),
    paidAt = nullableString("paidAt"),
    canContinue = getBoolean("canContinue"),
)

/**
 * Throws a JSONException when the body is not a JSON object or has no "data" object.
 */
internal fun String.dataObject(): JSONObject = JSONObject(this).getJSONObject("data")
/**
 * Trims the value, so " a " gives "a". Unlike nullableString, an empty result stays "", and a
 * missing key throws.
 */
internal fun JSONObject.string(key: String): String = getString(key).trim()
/**
 * Returns null both when the key is absent and when it holds JSON null.
 */
internal fun JSONObject.optionalObject(key: String): JSONObject? = if (has(key) && !isNull(key)) getJSONObject(key) else null
/**
 * Trims first and then maps an empty result to null. For example, "  " and JSON null both give
 * null, while " x " gives "x".
 */
internal fun JSONObject.nullableString(key: String): String? = if (has(key) && !isNull(key)) getString(key).trim().takeIf(String::isNotEmpty) else null
/**
 * Returns null for an absent or null key, so callers can tell a missing value apart from 0.
 */
private fun JSONObject.nullableInt(key: String): Int? = if (has(key) && !isNull(key)) getInt(key) else null
/**
 * Returns null for an absent or null key, so callers can tell a missing value apart from false.
 */
private fun JSONObject.nullableBoolean(key: String): Boolean? = if (has(key) && !isNull(key)) getBoolean(key) else null

/**
 * Maps every element in index order and throws if any element is not a JSON object.
 */
private fun <T> JSONArray.objects(transform: (JSONObject) -> T): List<T> =
    List(length()) { index -> transform(getJSONObject(index)) }

private fun <T> enumValue(value: String, values: List<T>, wire: (T) -> String): T =
    values.firstOrNull { wire(it) == value } ?: error("Unknown enum value")
