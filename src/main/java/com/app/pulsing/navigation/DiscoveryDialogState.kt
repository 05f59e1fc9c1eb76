/*
 * Models which Discovery dialog is open as a closed set of variants, each carrying its source
 * entry id; only Help allows that id to be null.
 */
package com.app.pulsing.navigation

import com.app.pulsing.feature.discover.presentation.common.DiscoverySubscriptionRequirement

internal sealed interface DiscoveryDialogState {
    val sourceEntryId: Long?

    data class ImmediateHelp(
        override val sourceEntryId: Long
    ) : DiscoveryDialogState

    data class Subscription(
        override val sourceEntryId: Long,
        val requirement: DiscoverySubscriptionRequirement
    ) : DiscoveryDialogState

    data class Help(override val sourceEntryId: Long?) : DiscoveryDialogState
}
