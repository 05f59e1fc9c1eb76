/*
 * Identifies one chosen interest by its category id and option id.
 */
package com.app.pulsing.feature.verification.domain.model

data class VerificationInterestSelection(
    val categoryId: String,
    val optionId: String,
)
