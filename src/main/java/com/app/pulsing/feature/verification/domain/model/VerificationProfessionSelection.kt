/*
 * Selected profession referenced by id, tagged with an Int catalog revision, plus level and
 * experience strings.
 */
package com.app.pulsing.feature.verification.domain.model

data class VerificationProfessionSelection(
    val catalogRevision: Int,
    val professionId: String,
    val level: String,
    val experience: String
)
