/*
 * Immutable option made of an identifier, a title and an integer display order.
 */
package com.app.pulsing.feature.pulse.domain.model

data class PulseInterestOption(
    val id: String,
    val title: String,
    val displayOrder: Int
)
