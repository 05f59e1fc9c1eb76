/*
 * Holds one complete snapshot of the discovery filter screen: the user's current choices, plus the
 * province and city lists and their loading flags. The view model never edits it in place. It
 * replaces it whole through copy on each action, so each field must make sense on its own.
 */
package com.app.pulsing.feature.discover.presentation.filter

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.discover.domain.model.DiscoveryCity
import com.app.pulsing.feature.discover.domain.model.DiscoveryCompanionGender
import com.app.pulsing.feature.discover.domain.model.DiscoveryFilterContract
import com.app.pulsing.feature.discover.domain.model.DiscoveryFilterTiming
import com.app.pulsing.feature.discover.domain.model.DiscoveryOwnerGender
import com.app.pulsing.feature.discover.domain.model.DiscoveryParticipation
import com.app.pulsing.feature.discover.domain.model.DiscoveryProvince
import com.app.pulsing.feature.discover.domain.model.DiscoveryTier
import com.app.pulsing.feature.discover.domain.model.DiscoveryVerificationStatus
import com.app.pulsing.feature.discover.domain.model.DiscoveryVisibility
import java.time.LocalDate

/**
 * Single-choice filters are nullable fields where null means nothing chosen, and multi-choice
 * filters are sets where empty means nothing chosen. ownerGenderIsAnySelected records an explicit
 * "any" choice apart from ownerGender, which is null in that case too. provinceId and cityId are
 * plain ids that the view model checks against the provinces and cities lists.
 */
data class DiscoveryFilterUiState(
    val language: AppLanguage,
    val contract: DiscoveryFilterContract,
    val query: String?,
    val companionGenders: Set<DiscoveryCompanionGender> = emptySet(),
    val ownerGender: DiscoveryOwnerGender? = null,
    val ownerGenderIsAnySelected: Boolean = false,
    val ageMode: DiscoveryAgeMode? = null,
    val ageFrom: Int? = null,
    val ageTo: Int? = null,
    val timing: DiscoveryFilterTiming? = null,
    val eventFrom: LocalDate? = null,
    val eventTo: LocalDate? = null,
    val participations: Set<DiscoveryParticipation> = emptySet(),
    val publicationTiers: Set<DiscoveryTier> = emptySet(),
    val visibilities: Set<DiscoveryVisibility> = emptySet(),
    val verificationStatuses: Set<DiscoveryVerificationStatus> = emptySet(),
    val provinces: List<DiscoveryProvince> = emptyList(),
    val cities: List<DiscoveryCity> = emptyList(),
    val provinceId: String? = null,
    val cityId: String? = null,
    val provincesLoading: Boolean = false,
    val citiesLoading: Boolean = false,
)
