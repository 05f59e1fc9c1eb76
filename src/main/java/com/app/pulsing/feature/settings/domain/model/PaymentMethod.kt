/*
 * Holds a payment provider string alongside its title text.
 */
package com.app.pulsing.feature.settings.domain.model

data class PaymentMethod(
    val provider: String,
    val title: String
)
