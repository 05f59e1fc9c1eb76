/*
 * Chooses subscription screen colors by testing whether the current Material background is dark
 * and returning either theme or dark palette colors, or fixed light palette colors. Tier-specific
 * action colors map the tier to a tone, then read that tone's palette. These helpers read
 * MaterialTheme, so they run only inside composition.
 */
package com.app.pulsing.feature.subscription.presentation

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import com.app.pulsing.core.common.SubscriptionTier
import com.app.pulsing.core.designsystem.theme.PulsingColors
import com.app.pulsing.core.designsystem.theme.PulsingSubscriptionTone
import com.app.pulsing.core.designsystem.theme.pulsingSubscriptionColors

@Composable
fun subscriptionPrimaryText(): Color =
    if (subscriptionIsDark()) MaterialTheme.colorScheme.onSurface else PulsingColors.lightDialogText

@Composable
fun subscriptionNeutralSurface(): Color =
    if (subscriptionIsDark()) PulsingColors.darkSurface else PulsingColors.lightSurface

@Composable
fun subscriptionNeutralStrong(): Color =
    if (subscriptionIsDark()) PulsingColors.darkSurfaceStrong else PulsingColors.lightSurfaceStrong

@Composable
fun subscriptionSuccessSurface(): Color =
    if (subscriptionIsDark()) MaterialTheme.colorScheme.primaryContainer else PulsingColors.subscriptionSuccessSurface

/**
 * Dark themes use the tone's strong surface with its content color; light themes use the tone's
 * progress color with white content.
 */
@Composable
fun subscriptionActionColors(tier: SubscriptionTier): SubscriptionActionColors {
    val toneColors = pulsingSubscriptionColors(tier.toSubscriptionTone())

    return if (subscriptionIsDark()) {
        SubscriptionActionColors(
            background = toneColors.strongSurface,
            content = toneColors.content
        )
    } else {
        SubscriptionActionColors(
            background = toneColors.progress,
            content = Color.White
        )
    }
}

/**
 * Free has no tone of its own and uses Default; a new tier will not compile until it gets a branch
 * here.
 */
fun SubscriptionTier.toSubscriptionTone(): PulsingSubscriptionTone =
    when (this) {
        SubscriptionTier.Free -> PulsingSubscriptionTone.Default
        SubscriptionTier.Featured -> PulsingSubscriptionTone.Featured
        SubscriptionTier.Gold -> PulsingSubscriptionTone.Gold
    }

/**
 * A background luminance of 0.1 counts as dark; 0.5 or above counts as light.
 */
@Composable
private fun subscriptionIsDark(): Boolean = MaterialTheme.colorScheme.background.luminance() < 0.5f
