/*
 * Classifies why a profile call failed; ProfileResult.Failure carries one as its kind.
 */
package com.app.pulsing.feature.profile.domain.repository

enum class ProfileFailureKind {
    Network,
    Timeout,
    SessionExpired,
    Suspended,
    NotFound,
    Conflict,
    RateLimited,
    InvalidRequest,
    InvalidPayload,
    Unavailable,
    Unknown
}
