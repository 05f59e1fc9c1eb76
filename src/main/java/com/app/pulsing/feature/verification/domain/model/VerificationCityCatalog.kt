/*
 * Bundles a list of VerificationCity items with a catalog version and province id.
 */
package com.app.pulsing.feature.verification.domain.model

data class VerificationCityCatalog(
    val catalogVersion: String,
    val provinceId: String,
    val items: List<VerificationCity>,
)
