/*
 * Models each input to the discovery filter as one case of a sealed set, so a handler matching on
 * it with a `when` expression is checked for exhaustiveness. Each case is an immutable data class
 * holding the single value involved, except Reset, which has no payload. Toggle cases carry one
 * option of a domain enum, while Changed cases carry a replacement value that may be null.
 */
package com.app.pulsing.feature.discover.presentation.filter

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.discover.domain.model.DiscoveryCompanionGender
import com.app.pulsing.feature.discover.domain.model.DiscoveryFilterTiming
import com.app.pulsing.feature.discover.domain.model.DiscoveryOwnerGender
import com.app.pulsing.feature.discover.domain.model.DiscoveryParticipation
import com.app.pulsing.feature.discover.domain.model.DiscoveryTier
import com.app.pulsing.feature.discover.domain.model.DiscoveryVerificationStatus
import com.app.pulsing.feature.discover.domain.model.DiscoveryVisibility
import java.time.LocalDate

sealed interface DiscoveryFilterAction {
    data class LanguageChanged(val language: AppLanguage) : DiscoveryFilterAction
    data class ToggleTiming(val value: DiscoveryFilterTiming) : DiscoveryFilterAction
    data class EventFromChanged(val value: LocalDate?) : DiscoveryFilterAction
    data class EventToChanged(val value: LocalDate?) : DiscoveryFilterAction
    data class ToggleTier(val value: DiscoveryTier) : DiscoveryFilterAction
    data class ToggleParticipation(val value: DiscoveryParticipation) : DiscoveryFilterAction
    data class ToggleAgeMode(val value: DiscoveryAgeMode) : DiscoveryFilterAction
    data class AgeFromChanged(val value: Int?) : DiscoveryFilterAction
    data class AgeToChanged(val value: Int?) : DiscoveryFilterAction
    data class ToggleCompanion(val value: DiscoveryCompanionGender) : DiscoveryFilterAction
    data class ToggleVerification(val value: DiscoveryVerificationStatus) : DiscoveryFilterAction
    /**
     * Unlike the other toggles, the owner value is nullable, so null is itself an option this
     * action can carry.
     */
    data class ToggleOwner(val value: DiscoveryOwnerGender?) : DiscoveryFilterAction
    data class ProvinceChanged(val id: String?) : DiscoveryFilterAction
    data class CityChanged(val id: String?) : DiscoveryFilterAction
    data class ToggleVisibility(val value: DiscoveryVisibility) : DiscoveryFilterAction
    /**
     * As a data object, Reset is a singleton with a readable toString and no fields to compare.
     */
    data object Reset : DiscoveryFilterAction
}
