/*
 * Sorts chat repository failures into sixteen kinds; RETRYABLE_FAILURES in ChatRepositoryKt picks
 * four of them: NoConnection, Timeout, RateLimited and ServerUnavailable.
 */
package com.app.pulsing.feature.chat.domain.repository

enum class ChatFailureKind {
    NoConnection,
    Timeout,
    SessionExpired,
    Forbidden,
    Blocked,
    Hidden,
    WaitingForReply,
    RevisionConflict,
    IdempotencyConflict,
    RateLimited,
    InitiationQuotaReached,
    ContractViolation,
    InvalidPayload,
    ServerUnavailable,
    NotFound,
    Unknown,
}
