/*
 * Groups a list of interest options under one category id, with title, description and icon URL.
 */
package com.app.pulsing.feature.verification.domain.model

data class VerificationInterestCategory(
    val id: String,
    val title: String,
    val description: String,
    val iconUrl: String,
    val options: List<VerificationInterestOption>,
)
