/*
 * Pairs an owner's verification level with its verification badge.
 */
package com.app.pulsing.core.pulsefeed

data class PulseOwnerVerification(
    val level: PulseVerificationLevel,
    val badge: PulseVerificationBadge
)
