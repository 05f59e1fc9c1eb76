/*
 * Value record for a province: its id, display name and city count.
 */
package com.app.pulsing.feature.verification.domain.model

data class VerificationProvince(
    val id: String,
    val name: String,
    val cityCount: Int,
)
