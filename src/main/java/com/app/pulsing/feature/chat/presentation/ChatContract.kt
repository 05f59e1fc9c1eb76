/*
 * Chooses a chat initiation quota's default client action from its subscription tier alone.
 */
package com.app.pulsing.feature.chat.presentation

import com.app.pulsing.core.common.SubscriptionTier
import com.app.pulsing.feature.chat.domain.model.ChatInitiationQuota
import com.app.pulsing.feature.chat.domain.model.ChatInitiationQuotaClientAction

internal fun ChatInitiationQuota.defaultClientAction(): ChatInitiationQuotaClientAction = when (tier) {
    // Only Gold waits for reset; every other tier, via else, opens subscription purchase.
    SubscriptionTier.Gold -> ChatInitiationQuotaClientAction.WaitUntilReset
    else -> ChatInitiationQuotaClientAction.OpenSubscriptionPurchase
}
