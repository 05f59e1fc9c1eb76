/*
 * Identifies which subscription screen is shown: purchase or checkout.
 */
package com.app.pulsing.feature.subscription.presentation

enum class SubscriptionPage { Purchase, Checkout }
