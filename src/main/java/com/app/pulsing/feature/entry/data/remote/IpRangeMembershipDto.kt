/*
 * Holds whether the membership check reported being in range.
 */
package com.app.pulsing.feature.entry.data.remote

internal data class IpRangeMembershipDto(
    val isInRange: Boolean,
)
