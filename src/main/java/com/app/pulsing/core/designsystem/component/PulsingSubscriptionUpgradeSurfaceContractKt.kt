/*
 * Declares a constant tag string for the subscription upgrade surface.
 */
@file:JvmName("PulsingSubscriptionUpgradeSurfaceContractKt")

package com.app.pulsing.core.designsystem.component

const val PulsingSubscriptionUpgradeSurfaceTestTag = "pulsing_subscription_upgrade_surface"
