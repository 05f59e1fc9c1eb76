/*
 * Groups profession entries under a version string and an Int revision; data-class equality
 * compares every item.
 */
package com.app.pulsing.feature.verification.domain.model

data class VerificationProfessionCatalog(
    val catalogVersion: String,
    val revision: Int,
    val items: List<VerificationProfession>
)
