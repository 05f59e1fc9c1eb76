/*
 * Immutable value record that fixes one profession's catalog version and revision, id, localized
 * texts, icon, level and experience.
 */
package com.app.pulsing.feature.verification.domain.model

data class VerificationProfessionSnapshot(
    val catalogVersion: String,
    val catalogRevision: Int,
    val professionId: String,
    val title: LocalizedValue,
    val description: LocalizedValue,
    val iconUrl: String,
    val level: String,
    val experience: String,
)
