/*
 * Immutable profession entry whose id, title, description and icon URL are all non-null strings.
 */
package com.app.pulsing.feature.verification.domain.model

data class VerificationProfession(
    val id: String,
    val title: String,
    val description: String,
    val iconUrl: String
)
