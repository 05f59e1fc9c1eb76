/*
 * Reads the message, code and messageKey fields from a response body through ApiMessageParser, and
 * classifies HTTP errors as session revocation or account suspension.
 */
package com.app.pulsing.core.network

/** Extracts the backend `message` field. */
fun ApiResponse.remoteMessage(): String? =
    ApiMessageParser.stringField(body, field = "message")

/** Extracts the backend `code` field. */
fun ApiResponse.remoteCode(): String? =
    ApiMessageParser.stringField(body, field = "code")

/** Extracts the backend `messageKey` field. */
fun ApiResponse.remoteMessageKey(): String? =
    ApiMessageParser.stringField(body, field = "messageKey")

const val SESSION_REVOKED_ERROR = "errors.auth.session_revoked"
const val ACCOUNT_SUSPENDED_ERROR = "errors.auth.account_suspended"
const val AUTH_REFRESH_ATTEMPT_HEADER = "Idempotency-Key"

/**
 * True only for an Http error with status 401 whose code or messageKey equals the revoked-session
 * key; a 403 carrying that key gives false.
 */
fun ApiError.isConfirmedSessionRevoked(): Boolean =
    this is ApiError.Http &&
        statusCode == 401 &&
        (code == SESSION_REVOKED_ERROR || messageKey == SESSION_REVOKED_ERROR)

/**
 * Matches on status 403, and either field matching is enough.
 */
fun ApiError.isAccountSuspended(): Boolean =
    this is ApiError.Http &&
        statusCode == 403 &&
        (code == ACCOUNT_SUSPENDED_ERROR || messageKey == ACCOUNT_SUSPENDED_ERROR)
