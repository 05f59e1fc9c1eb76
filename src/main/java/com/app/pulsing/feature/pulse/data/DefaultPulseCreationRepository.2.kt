package com.app.pulsing.feature.pulse.data

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.network.ApiError
import com.app.pulsing.feature.pulse.domain.repository.PulseCreationFailureKind
import com.app.pulsing.feature.pulse.domain.repository.PulseCreationResult
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

/**
 * For Http, code falls back to messageKey for both the kind and the reported code.
 */
internal fun ApiError.toCreationFailure(): PulseCreationResult.Failure = when (this) {
    ApiError.NoConnection -> PulseCreationResult.Failure(PulseCreationFailureKind.Network)
    ApiError.Timeout -> PulseCreationResult.Failure(PulseCreationFailureKind.Timeout)
    is ApiError.InvalidPayload -> PulseCreationResult.Failure(
        kind = PulseCreationFailureKind.InvalidPayload,
        rawMessage = safeMessage,
    )
    is ApiError.Configuration -> PulseCreationResult.Failure(
        kind = PulseCreationFailureKind.Configuration,
        rawMessage = safeMessage,
    )
    is ApiError.Http -> PulseCreationResult.Failure(
        kind = pulseFailureKind(statusCode = statusCode, code = code ?: messageKey),
        rawMessage = message,
        code = code ?: messageKey,
    )
    ApiError.Unknown -> PulseCreationResult.Failure(PulseCreationFailureKind.Other)
}

/**
 * Order matters: 401 wins over any code, and the code checks come before the 403 and 422
 * fallbacks, so a 403 or 422 carrying a known code maps to its specific kind rather than Suspended
 * or Validation.
 */
private fun pulseFailureKind(statusCode: Int, code: String?): PulseCreationFailureKind = when {
    statusCode == 401 -> PulseCreationFailureKind.SessionExpired
    code.endsWithCode("feature_config_changed") -> PulseCreationFailureKind.FeatureConfigChanged
    code.endsWithCode("profession_catalog_changed") -> PulseCreationFailureKind.ProfessionCatalogStale
    code.endsWithCode("interests_catalog_changed") -> PulseCreationFailureKind.InterestsCatalogStale
    code.endsWithCode("idempotency_key_reused") -> PulseCreationFailureKind.IdempotencyKeyReused
    code.endsWithCode("smart_matching_requires_paid") -> PulseCreationFailureKind.SmartMatchingRequiresPaid
    code.endsWithCode("audience_targeting_requires_gold") -> PulseCreationFailureKind.AudienceTargetingRequiresGold
    code.endsWithCode("business_pulse_requires_paid") -> PulseCreationFailureKind.BusinessPulseRequiresPaid
    code.endsWithCode("daily_pulse_limit_reached") -> PulseCreationFailureKind.DailyPulseLimitReached
    code.endsWithCode("pulse_publish_in_progress") -> PulseCreationFailureKind.PulsePublishInProgress
    code.endsWithCode("pulse_goal_limit_reached") -> PulseCreationFailureKind.PulseGoalLimitReached
    statusCode == 403 -> PulseCreationFailureKind.Suspended
    statusCode == 422 -> PulseCreationFailureKind.Validation
    else -> PulseCreationFailureKind.Other
}

/**
 * Suffix match, so a prefixed code such as "x.daily_pulse_limit_reached" still matches; a null
 * code never matches.
 */
private fun String?.endsWithCode(value: String): Boolean =
    this != null && endsWith(value)

/**
 * "lan" always comes first and null items are dropped; path("/p", lang, "q" to "a b", null) gives
 * "/p?lan=<tag>&q=a%20b".
 */
internal fun path(endpoint: String, language: AppLanguage, vararg optionalItems: Pair<String, String>?): String =
    endpoint + (listOf("lan" to language.languageTag) + optionalItems.filterNotNull())
        .joinToString(separator = "&", prefix = "?") { item ->
            "${item.first.encode()}=${item.second.encode()}"
        }

/**
 * URLEncoder uses form encoding, turning spaces into "+"; a literal "+" is already "%2B", so only
 * spaces become "%20".
 */
private fun String.encode(): String =
    URLEncoder.encode(this, StandardCharsets.UTF_8.name()).replace("+", "%20")
