/*
 * Carries one quota snapshot for a subscription tier: limit, used and remaining counts, window
 * start and reset times kept as nullable strings, and exhausted and enforced flags.
 */
package com.app.pulsing.feature.chat.domain.model

import com.app.pulsing.core.common.SubscriptionTier

data class ChatInitiationQuota(
    val tier: SubscriptionTier,
    val limit: Int,
    val used: Int,
    val remaining: Int,
    val windowStartedAt: String?,
    val resetAt: String?,
    val exhausted: Boolean,
    val enforced: Boolean
)
