/*
 * Defines two benefit tone values for the discovery dialog: Neutral and Subscription.
 */
package com.app.pulsing.feature.discover.presentation.dialog

enum class DiscoveryDialogBenefitTone { Neutral, Subscription }
