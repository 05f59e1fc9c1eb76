/*
 * Defines the user actions the managed pulse details screen sends through onAction: refreshing,
 * loading more, choosing a feed filter, and asking for, dismissing or confirming deactivation or
 * deletion.
 */
package com.app.pulsing.feature.pulse.presentation.managed

import com.app.pulsing.core.pulsefeed.PulseFeedFilter

sealed interface ManagedPulseDetailsAction {
  data object Refresh : ManagedPulseDetailsAction
  data object LoadMore : ManagedPulseDetailsAction
  data class SelectFilter(val filter: PulseFeedFilter) : ManagedPulseDetailsAction
  data object RequestDeactivate : ManagedPulseDetailsAction
  data object RequestDelete : ManagedPulseDetailsAction
  data object DismissConfirmation : ManagedPulseDetailsAction
  data object ConfirmAction : ManagedPulseDetailsAction
}
