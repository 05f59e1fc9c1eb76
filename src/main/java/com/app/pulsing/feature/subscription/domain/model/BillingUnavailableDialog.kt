/*
 * Holds the title, description and dismiss-button label text for one dialog.
 */
package com.app.pulsing.feature.subscription.domain.model

data class BillingUnavailableDialog(
    val title: String,
    val description: String,
    val dismissLabel: String,
)
