/*
 * One billing feature: its display text plus a value for each tier.
 */
package com.app.pulsing.feature.subscription.domain.model

data class BillingFeature(
    val key: String,
    val title: String,
    val description: String,
    val implementationStatus: String,
    val values: BillingFeatureValues
)
