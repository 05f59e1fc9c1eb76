/*
 * Reasons a push registration call can fail, with Unknown as the catch-all category.
 */
package com.app.pulsing.feature.notifications.domain.repository

enum class PushRegistrationFailureKind {
    Network,
    Timeout,
    SessionExpired,
    Forbidden,
    StaleOwnership,
    ContractViolation,
    Server,
    InvalidPayload,
    Unknown,
}
