/*
 * Failure categories a NotificationBadgeResult.Failure can carry, with Unknown as the catch-all.
 */
package com.app.pulsing.feature.notifications.domain.repository

enum class NotificationBadgeFailureKind {
    Network,
    Timeout,
    SessionExpired,
    Suspended,
    OnboardingIncomplete,
    InvalidManagedPulseIds,
    InvalidPayload,
    Unknown,
}
