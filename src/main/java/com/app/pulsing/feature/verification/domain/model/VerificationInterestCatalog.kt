/*
 * Holds a set of interest categories tagged with a catalog version string and an integer revision.
 */
package com.app.pulsing.feature.verification.domain.model

data class VerificationInterestCatalog(
    val catalogVersion: String,
    val revision: Int,
    val categories: List<VerificationInterestCategory>,
)
