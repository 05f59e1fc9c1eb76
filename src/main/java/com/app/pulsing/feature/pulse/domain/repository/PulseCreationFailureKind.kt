/*
 * Names the reasons a pulse creation call can fail; PulseCreationResult.Failure carries one as its
 * kind, along with an optional message and code.
 */
package com.app.pulsing.feature.pulse.domain.repository

enum class PulseCreationFailureKind {
    Network,
    Timeout,
    SessionExpired,
    Suspended,
    FeatureConfigChanged,
    ProfessionCatalogStale,
    InterestsCatalogStale,
    IdempotencyKeyReused,
    SmartMatchingRequiresPaid,
    AudienceTargetingRequiresGold,
    BusinessPulseRequiresPaid,
    DailyPulseLimitReached,
    PulsePublishInProgress,
    PulseGoalLimitReached,
    Validation,
    InvalidPayload,
    Configuration,
    Other,
}
