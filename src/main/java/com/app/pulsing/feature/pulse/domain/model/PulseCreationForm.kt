/*
 * Immutable form model that groups a pulse creation category with its required features, its
 * optional steps, two nullable data sources and version strings.
 */
package com.app.pulsing.feature.pulse.domain.model

data class PulseCreationForm(
    val category: PulseCreationCategory,
    val featureContractVersion: String,
    val featureAssignmentRevision: Int,
    val requiredFeatures: List<PulseRequiredFeature>,
    val optionalSteps: List<PulseOptionalStep>,
    val professionDataSource: PulseDataSource?,
    val interestsDataSource: PulseDataSource?,
    val locationCatalogVersion: String
)
