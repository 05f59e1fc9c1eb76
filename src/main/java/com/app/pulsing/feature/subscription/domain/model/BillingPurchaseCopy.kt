/*
 * Groups the display strings for a subscription purchase screen: header text, the monthly or
 * annual cycle choice, the plan comparison table and availability labels.
 */
package com.app.pulsing.feature.subscription.domain.model

data class BillingPurchaseCopy(
    val title: String,
    val subtitle: String,
    val cycleTitle: String,
    val monthly: String,
    val annual: String,
    val annualHint: String,
    val choosePlan: String,
    val compareTitle: String,
    val compareHint: String,
    val featureColumn: String,
    val currentPlan: String,
    val chooseSubscription: String,
    val available: String,
    val unavailable: String,
)
