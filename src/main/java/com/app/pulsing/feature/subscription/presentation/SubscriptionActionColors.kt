package com.app.pulsing.feature.subscription.presentation

import androidx.compose.ui.graphics.Color

/**
 * Pairs the container color with the foreground color for a subscription action.
 */
data class SubscriptionActionColors(
    val background: Color,
    val content: Color,
)
