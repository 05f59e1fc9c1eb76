package com.app.pulsing.feature.verification.data.remote

import com.app.pulsing.feature.verification.domain.model.LocalizedValue
import com.app.pulsing.feature.verification.domain.model.VerificationBirthDate
import com.app.pulsing.feature.verification.domain.model.VerificationEmailOtp
import com.app.pulsing.feature.verification.domain.model.VerificationInterestSnapshot
import com.app.pulsing.feature.verification.domain.model.VerificationLevelOne
import com.app.pulsing.feature.verification.domain.model.VerificationLevelTwo
import com.app.pulsing.feature.verification.domain.model.VerificationLimits
import com.app.pulsing.feature.verification.domain.model.VerificationLocationSnapshot
import com.app.pulsing.feature.verification.domain.model.VerificationPayment
import com.app.pulsing.feature.verification.domain.model.VerificationPrivacy
import com.app.pulsing.feature.verification.domain.model.VerificationProfessionSnapshot

import org.json.JSONArray
import org.json.JSONObject

/**
 * Attempts reported for an OTP built from an operation response, which carries no attempt count of
 * its own.
 */
private const val EMAIL_OTP_MAX_ATTEMPTS = 5

/**
 * Every key except deliveryRetryAt is required; a missing one throws JSONException.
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
 * Builds an OTP from an operation response: status is fixed to "active", attempts start at the
 * maximum, and the retry time comes from "retryAt", not "deliveryRetryAt".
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
 * Absent or null sections become null; a missing interests array becomes an empty list.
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
 * The province and city objects are required even though the whole location block is optional.
 */
private fun JSONObject.toLocation(): VerificationLocationSnapshot = VerificationLocationSnapshot(
    countryCode = string("countryCode"),
    provinceId = string("provinceId"),
    cityId = string("cityId"),
    province = getJSONObject("province").toLocalized(),
    city = getJSONObject("city").toLocalized(),
)

/**
 * The icon is nested, so the URL is read from icon.url.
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

private fun JSONObject.toInterest(): VerificationInterestSnapshot = VerificationInterestSnapshot(
    categoryId = string("categoryId"),
    optionId = string("optionId"),
    categoryTitle = getJSONObject("categoryTitle").toLocalized(),
    optionTitle = getJSONObject("optionTitle").toLocalized(),
)

private fun JSONObject.toLocalized(): LocalizedValue = LocalizedValue(
    fa = string("fa"),
    en = string("en"),
)

private fun JSONObject.toPrivacy(): VerificationPrivacy = VerificationPrivacy(
    accepted = getBoolean("accepted"),
    version = string("version"),
    acceptedAt = string("acceptedAt"),
)

internal fun JSONObject.toLimits(): VerificationLimits = VerificationLimits(
    definitiveFailuresRemaining = getInt("definitiveFailuresRemaining"),
    retryAt = nullableString("retryAt"),
)

internal fun JSONObject.toPayment(): VerificationPayment = VerificationPayment(
    required = getBoolean("required"),
    productKey = string("productKey"),
    status = string("status"),
    purchaseId = nullableString("purchaseId"),
    paidAt = nullableString("paidAt"),
    canContinue = getBoolean("canContinue"),
)

/**
 * The payload sits under a top-level "data" object; parsing throws if it is absent.
 */
internal fun String.dataObject(): JSONObject = JSONObject(this).getJSONObject("data")
/**
 * Surrounding whitespace is trimmed; an absent key throws.
 */
internal fun JSONObject.string(key: String): String = getString(key).trim()
/**
 * An explicit JSON null counts the same as an absent key.
 */
internal fun JSONObject.optionalObject(key: String): JSONObject? = if (has(key) && !isNull(key)) getJSONObject(key) else null
/**
 * A blank value becomes null, so "  " yields null, not "".
 */
internal fun JSONObject.nullableString(key: String): String? = if (has(key) && !isNull(key)) getString(key).trim().takeIf(String::isNotEmpty) else null
private fun JSONObject.nullableInt(key: String): Int? = if (has(key) && !isNull(key)) getInt(key) else null
private fun JSONObject.nullableBoolean(key: String): Boolean? = if (has(key) && !isNull(key)) getBoolean(key) else null

/**
 * A non-object element throws and fails the whole list.
 */
private fun <T> JSONArray.objects(transform: (JSONObject) -> T): List<T> =
    List(length()) { index -> transform(getJSONObject(index)) }

/**
 * Matches the wire string exactly and case-sensitively; an unknown value throws
 * IllegalStateException.
 */
private fun <T> enumValue(value: String, values: List<T>, wire: (T) -> String): T =
    values.firstOrNull { wire(it) == value } ?: error("Unknown enum value")
