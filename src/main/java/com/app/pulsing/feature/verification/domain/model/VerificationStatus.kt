/*
 * Immutable snapshot of verification state: level, badge, revision, current flow and step, next
 * action, per-level details, limits, payment and an idempotency replay flag.
 */
package com.app.pulsing.feature.verification.domain.model

/**
 * Only contactEmail and emailOtp may be null, and data-class equality compares every field.
 */
data class VerificationStatus(
    val level: VerificationLevel,
    val badge: VerificationBadge,
    val revision: Int,
    val currentFlow: VerificationFlow,
    val currentStep: String,
    val nextAction: VerificationNextAction,
    val contactEmail: String?,
    val emailOtp: VerificationEmailOtp?,
    val levelOne: VerificationLevelOne,
    val levelTwo: VerificationLevelTwo,
    val limits: VerificationLimits,
    val payment: VerificationPayment,
    val idempotencyReplay: Boolean,
)
