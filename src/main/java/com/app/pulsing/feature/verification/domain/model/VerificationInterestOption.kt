package com.app.pulsing.feature.verification.domain.model

/**
 * One selectable interest inside a category; a selection pairs its id with the category id.
 */
data class VerificationInterestOption(
    val id: String,
    val title: String,
)
