/*
 * Helpers for the push registration repository: a local validity check on registration input, the
 * localized endpoint path, and the mapping from network errors to push registration failure kinds.
 */
@file:JvmName("DefaultPushRegistrationRepositoryKt")

package com.app.pulsing.feature.notifications.data

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.network.ApiError
import com.app.pulsing.core.network.ApiPath
import com.app.pulsing.feature.notifications.domain.model.PushRegistrationInput
import com.app.pulsing.feature.notifications.domain.repository.PushRegistrationFailureKind
import com.app.pulsing.feature.notifications.domain.repository.PushRegistrationResult

import java.net.URLEncoder
import java.nio.charset.StandardCharsets

/**
 * Error code for a 409 meaning a newer session now owns the push target; it matches in either the
 * code or the messageKey field.
 */
private const val STALE_PUSH_OWNERSHIP_CODE = "errors.notifications.push_target_owned_by_newer_session"

/**
 * The trimmed id must be 20 to 4096 characters, the locale exactly "fa" or "en", and
 * pushContractVersion null or 2; a 19-character id fails, and chatContractVersion is not checked.
 */
internal val PushRegistrationInput.isValid: Boolean
    get() = registrationId.trim().length in 20..4096 &&
        locale in setOf("fa", "en") &&
        (
            pushContractVersion == null ||
                pushContractVersion == 2
            )

internal fun localizedPath(language: AppLanguage): ApiPath {
    // URLEncoder form-encodes a space as "+", which is then swapped for %20, so "a b" becomes
    // "a%20b"; a literal "+" has already become %2B and stays that way.
    val encodedTag = URLEncoder.encode(language.languageTag, StandardCharsets.UTF_8.name())
        .replace("+", "%20")
    return ApiPath.from("/api/v1/me/push-registration?lan=$encodedTag")
}

/**
 * Only the Http branch keeps statusCode and code, taking code first and messageKey as the
 * fallback; the other branches carry only a kind.
 */
internal fun ApiError.toPushRegistrationFailure(): PushRegistrationResult.Failure = when (this) {
    ApiError.NoConnection -> PushRegistrationResult.Failure(PushRegistrationFailureKind.Network)
    ApiError.Timeout -> PushRegistrationResult.Failure(PushRegistrationFailureKind.Timeout)
    is ApiError.Http -> PushRegistrationResult.Failure(
        kind = when {
            // The first matching branch wins, so a 409 without the stale code, or a 404, falls
            // through to Unknown.
            statusCode == 401 -> PushRegistrationFailureKind.SessionExpired
            statusCode == 403 -> PushRegistrationFailureKind.Forbidden
            statusCode == 409 && (code == STALE_PUSH_OWNERSHIP_CODE || messageKey == STALE_PUSH_OWNERSHIP_CODE) ->
                PushRegistrationFailureKind.StaleOwnership
            statusCode == 422 -> PushRegistrationFailureKind.ContractViolation
            statusCode >= 500 -> PushRegistrationFailureKind.Server
            else -> PushRegistrationFailureKind.Unknown
        },
        statusCode = statusCode,
        code = code ?: messageKey,
    )
    is ApiError.InvalidPayload -> PushRegistrationResult.Failure(PushRegistrationFailureKind.InvalidPayload)
    is ApiError.Configuration -> PushRegistrationResult.Failure(PushRegistrationFailureKind.Unknown)
    ApiError.Unknown -> PushRegistrationResult.Failure(PushRegistrationFailureKind.Unknown)
}
