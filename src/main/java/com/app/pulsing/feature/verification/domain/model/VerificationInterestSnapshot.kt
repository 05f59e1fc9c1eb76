/*
 * Records a chosen interest by category and option ids, plus localized titles for both.
 */
package com.app.pulsing.feature.verification.domain.model

data class VerificationInterestSnapshot(
    val categoryId: String,
    val optionId: String,
    val categoryTitle: LocalizedValue,
    val optionTitle: LocalizedValue,
)
