/*
 * Categories of failure carried in SettingsResult.Failure.kind to classify what went wrong.
 */
package com.app.pulsing.feature.settings.domain.repository

enum class SettingsFailureKind {
    Network,
    Timeout,
    SessionExpired,
    Suspended,
    NotFound,
    Conflict,
    InvalidRequest,
    Unavailable,
    InvalidPayload,
    Unknown,
}
