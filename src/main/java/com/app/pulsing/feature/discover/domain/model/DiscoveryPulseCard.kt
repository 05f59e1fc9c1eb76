/*
 * Pairs a pulse with its owner so both travel together as one card.
 */
package com.app.pulsing.feature.discover.domain.model

data class DiscoveryPulseCard(
    val pulse: DiscoveryPulse,
    val owner: DiscoveryOwner
)
