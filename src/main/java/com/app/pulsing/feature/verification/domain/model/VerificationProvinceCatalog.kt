/*
 * Pairs a list of provinces with the catalog version string they came from.
 */
package com.app.pulsing.feature.verification.domain.model

data class VerificationProvinceCatalog(
    val catalogVersion: String,
    val items: List<VerificationProvince>,
)
