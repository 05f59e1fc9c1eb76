/*
 * Failure reasons for goal category calls, carried by PulseGoalCategoriesResult.Failure.
 */
package com.app.pulsing.feature.pulse.domain.repository

enum class PulseGoalCategoriesFailureKind {
    Network,
    Timeout,
    Http,
    InvalidPayload,
    Configuration,
    Unknown,
}
