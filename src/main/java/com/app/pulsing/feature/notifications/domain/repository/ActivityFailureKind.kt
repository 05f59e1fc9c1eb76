/*
 * Failure categories an ActivityResult.Failure can carry, with Unknown as the catch-all.
 */
package com.app.pulsing.feature.notifications.domain.repository

enum class ActivityFailureKind {
    Network,
    Timeout,
    SessionExpired,
    Suspended,
    NotFound,
    Conflict,
    InvalidWatermark,
    InvalidPayload,
    Unknown,
}
