/*
 * Builds the discovery filter form as a fixed sequence of titled sections. Each section turns the
 * allowed values in the state's contract into chip options keyed by wire value, marks the ones
 * found in the current state as selected, and maps a tapped key back to a typed
 * DiscoveryFilterAction. Nothing is held here: every selection is read from
 * DiscoveryFilterUiState, and every change goes out through onAction, or through onOpenDate for
 * the date pickers. Most sections go through FilterGroup, while the age fields, date range and
 * location pickers are added only under conditions taken from the state.
 */
package com.app.pulsing.feature.discover.presentation.filter

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.designsystem.theme.pulsingDiscoveryColors
import com.app.pulsing.feature.discover.R
import com.app.pulsing.feature.discover.domain.model.DiscoveryCompanionGender
import com.app.pulsing.feature.discover.domain.model.DiscoveryFilterTiming
import com.app.pulsing.feature.discover.domain.model.DiscoveryOwnerGender
import com.app.pulsing.feature.discover.domain.model.DiscoveryParticipation
import com.app.pulsing.feature.discover.domain.model.DiscoveryTier
import com.app.pulsing.feature.discover.domain.model.DiscoveryVerificationStatus
import com.app.pulsing.feature.discover.domain.model.DiscoveryVisibility

/**
 * Sections appear in the order they are called here, so reordering these calls reorders the form.
 */
@Composable
internal fun DiscoveryFilterGroups(
    state: DiscoveryFilterUiState,
    onAction: (DiscoveryFilterAction) -> Unit,
    onOpenDate: (DiscoveryFilterDateBoundary) -> Unit,
) {
    CompanionGenderGroup(state, onAction)
    OwnerGenderGroup(state, onAction)
    AgeGroup(state, onAction)
    TimingGroup(state, onAction, onOpenDate)
    ParticipationGroup(state, onAction)
    TierGroup(state, onAction)
    VisibilityGroup(state, onAction)
    VerificationGroup(state, onAction)
    // The province and city pickers are composed only for the Persian language, and no location
    // controls appear for any other language.
    if (state.language == AppLanguage.Persian) LocationGroup(state, onAction)
}

@Composable
private fun CompanionGenderGroup(state: DiscoveryFilterUiState, onAction: (DiscoveryFilterAction) -> Unit) {
    // Multi-select group. The selected keys are copied into a linked set, which keeps the state's
    // order. A tapped key is looked up in the contract, and a key with no matching contract entry
    // sends no action at all.
    FilterGroup(
        title = R.string.discover_filter_companion_gender_title,
        description = R.string.discover_filter_companion_gender_description,
        options = state.contract.companionGenders.map { DiscoveryFilterOption(it.wireValue, it.title()) },
        selected = state.companionGenders.mapTo(linkedSetOf()) { it.wireValue },
        onToggle = { value -> state.contract.companionGenders.firstOrNull { it.wireValue == value }?.let { onAction(DiscoveryFilterAction.ToggleCompanion(it)) } },
    )
}

@Composable
private fun OwnerGenderGroup(state: DiscoveryFilterUiState, onAction: (DiscoveryFilterAction) -> Unit) {
    // Single-select group with an extra "any" chip that is not in the contract. Tapping "any"
    // finds no contract match, so ToggleOwner receives null. For selection, a non-null ownerGender
    // wins; otherwise "any" is marked only when ownerGenderIsAnySelected is true. For example,
    // ownerGender = null with the flag true gives {"any"}, and with the flag false gives an empty
    // set.
    FilterGroup(
        title = R.string.discover_filter_owner_gender_title,
        description = R.string.discover_filter_owner_gender_description,
        options = state.contract.ownerGenders.map { DiscoveryFilterOption(it.wireValue, it.title()) } + DiscoveryFilterOption("any", filterText(R.string.discover_filter_any)),
        selected = setOfNotNull((state.ownerGender?.wireValue).takeIf { state.ownerGender != null } ?: if (state.ownerGenderIsAnySelected) "any" else null),
        singleSelect = true,
        onToggle = { value -> onAction(DiscoveryFilterAction.ToggleOwner(state.contract.ownerGenders.firstOrNull { it.wireValue == value })) },
    )
}

@Composable
private fun AgeGroup(state: DiscoveryFilterUiState, onAction: (DiscoveryFilterAction) -> Unit) {
    // The selected key is the enum name in lowercase, so DiscoveryAgeMode.Range becomes "range"
    // and matches the option key. Renaming the enum constants would stop any chip from showing as
    // selected. On tap, any key other than "range" is sent as DiscoveryAgeMode.Any.
    FilterGroup(
        title = R.string.discover_filter_age_title,
        description = R.string.discover_filter_age_description,
        options = listOf(
            DiscoveryFilterOption("any", filterText(R.string.discover_filter_age_any)),
            DiscoveryFilterOption("range", filterText(R.string.discover_filter_age_range)),
        ),
        selected = state.ageMode?.name?.lowercase()?.let { setOf(it) } ?: emptySet(),
        singleSelect = true,
        onToggle = { value -> onAction(DiscoveryFilterAction.ToggleAgeMode(if (value == "range") DiscoveryAgeMode.Range else DiscoveryAgeMode.Any)) },
    )
    // The from and to menus are composed only while the mode is Range, so switching to Any removes
    // them from the screen.
    if (state.ageMode == DiscoveryAgeMode.Range) AgeRangeFields(state, onAction)
}

@Composable
private fun AgeRangeFields(state: DiscoveryFilterUiState, onAction: (DiscoveryFilterAction) -> Unit) {
    // Builds one option per whole year in the inclusive range. A minimum of 18 and a maximum of 20
    // gives the keys "18", "19" and "20". If the minimum is above the maximum, the range is empty
    // and both menus have no options.
    val options = (state.contract.minimumAge..state.contract.maximumAge).map {
        DiscoveryFilterOption(it.toString(), discoveryFilterStringResource(R.string.discover_filter_age_value, it.toString()))
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 14.dp)
            .background(pulsingDiscoveryColors.searchSurface, RoundedCornerShape(20.dp))
            .padding(16.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // The shown value is formatted with the same resource as the options, so it reads the same
        // as the picked entry. The selected key is turned into an Int with toIntOrNull, and a null
        // or non-numeric key sends null. Both menus share the same option list, and nothing here
        // keeps "from" at or below "to". Equal weights split the row in half.
        DiscoveryFilterMenuField(filterText(R.string.discover_filter_age_from), state.ageFrom?.let { discoveryFilterStringResource(R.string.discover_filter_age_value, it.toString()) }, options, { onAction(DiscoveryFilterAction.AgeFromChanged(it?.toIntOrNull())) }, modifier = Modifier.weight(1f), strong = true)
        DiscoveryFilterMenuField(filterText(R.string.discover_filter_age_to), state.ageTo?.let { discoveryFilterStringResource(R.string.discover_filter_age_value, it.toString()) }, options, { onAction(DiscoveryFilterAction.AgeToChanged(it?.toIntOrNull())) }, modifier = Modifier.weight(1f), strong = true)
    }
}

@Composable
private fun TimingGroup(state: DiscoveryFilterUiState, onAction: (DiscoveryFilterAction) -> Unit, onOpenDate: (DiscoveryFilterDateBoundary) -> Unit) {
    // Single-select timing group. As with the other groups, a key missing from the contract sends
    // no action.
    FilterGroup(
        title = R.string.discover_filter_timing_title,
        description = R.string.discover_filter_timing_description,
        options = state.contract.timingValues.map { DiscoveryFilterOption(it.wireValue, it.title()) },
        selected = state.timing?.wireValue?.let { setOf(it) } ?: emptySet(),
        singleSelect = true,
        onToggle = { value -> state.contract.timingValues.firstOrNull { it.wireValue == value }?.let { onAction(DiscoveryFilterAction.ToggleTiming(it)) } },
    )
    // The date fields appear only for DateRange. Picking a date goes straight to onOpenDate with
    // the boundary, while clearing goes through onAction.
    if (state.timing == DiscoveryFilterTiming.DateRange) {
        DiscoveryFilterDateRange(
            language = state.language,
            date = state.eventFrom,
            dateTo = state.eventTo,
            onOpen = onOpenDate,
            onClear = { onAction(if (it == DiscoveryFilterDateBoundary.From) DiscoveryFilterAction.EventFromChanged(null) else DiscoveryFilterAction.EventToChanged(null)) },
            modifier = Modifier.padding(top = 14.dp),
        )
    }
}

@Composable
private fun ParticipationGroup(state: DiscoveryFilterUiState, onAction: (DiscoveryFilterAction) -> Unit) {
    // Multi-select group built the same way as companion gender, but over the contract's
    // participations.
    FilterGroup(
        title = R.string.discover_filter_participation_title,
        description = R.string.discover_filter_participation_description,
        options = state.contract.participations.map { DiscoveryFilterOption(it.wireValue, it.title()) },
        selected = state.participations.mapTo(linkedSetOf()) { it.wireValue },
        onToggle = { value -> state.contract.participations.firstOrNull { it.wireValue == value }?.let { onAction(DiscoveryFilterAction.ToggleParticipation(it)) } },
    )
}

@Composable
private fun TierGroup(state: DiscoveryFilterUiState, onAction: (DiscoveryFilterAction) -> Unit) {
    // Multi-select group over the contract's publication tiers. The chips appear in the contract's
    // order.
    FilterGroup(
        title = R.string.discover_filter_tier_title,
        description = R.string.discover_filter_tier_description,
        options = state.contract.publicationTiers.map { DiscoveryFilterOption(it.wireValue, it.title()) },
        selected = state.publicationTiers.mapTo(linkedSetOf()) { it.wireValue },
        onToggle = { value -> state.contract.publicationTiers.firstOrNull { it.wireValue == value }?.let { onAction(DiscoveryFilterAction.ToggleTier(it)) } },
    )
}

@Composable
private fun VisibilityGroup(state: DiscoveryFilterUiState, onAction: (DiscoveryFilterAction) -> Unit) {
    // Multi-select group over the contract's visibilities. The selection comes from
    // state.visibilities.
    FilterGroup(
        title = R.string.discover_filter_visibility_title,
        description = R.string.discover_filter_visibility_description,
        options = state.contract.visibilities.map { DiscoveryFilterOption(it.wireValue, it.title()) },
        selected = state.visibilities.mapTo(linkedSetOf()) { it.wireValue },
        onToggle = { value -> state.contract.visibilities.firstOrNull { it.wireValue == value }?.let { onAction(DiscoveryFilterAction.ToggleVisibility(it)) } },
    )
}

@Composable
private fun VerificationGroup(state: DiscoveryFilterUiState, onAction: (DiscoveryFilterAction) -> Unit) {
    // Multi-select group over the contract's verification statuses. Toggling sends the matched
    // enum value.
    FilterGroup(
        title = R.string.discover_filter_verification_title,
        description = R.string.discover_filter_verification_description,
        options = state.contract.verificationStatuses.map { DiscoveryFilterOption(it.wireValue, it.title()) },
        selected = state.verificationStatuses.mapTo(linkedSetOf()) { it.wireValue },
        onToggle = { value -> state.contract.verificationStatuses.firstOrNull { it.wireValue == value }?.let { onAction(DiscoveryFilterAction.ToggleVerification(it)) } },
    )
}

@Composable
private fun LocationGroup(state: DiscoveryFilterUiState, onAction: (DiscoveryFilterAction) -> Unit) {
    DiscoveryFilterSection(
        title = filterText(R.string.discover_filter_location_title),
        description = filterText(R.string.discover_filter_location_description),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(pulsingDiscoveryColors.locationGroupSurface, RoundedCornerShape(24.dp))
                .padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            DiscoveryFilterMenuField(
                title = filterText(R.string.discover_filter_location_province),
                selectedTitle = state.provinces.firstOrNull { it.id == state.provinceId }?.name,
                options = state.provinces.map { DiscoveryFilterOption(it.id, it.name) },
                onSelect = { onAction(DiscoveryFilterAction.ProvinceChanged(it)) },
                loading = state.provincesLoading,
                isLocation = true,
                allLabel = filterText(R.string.discover_filter_all),
            )
            DiscoveryFilterMenuField(
                title = filterText(R.string.discover_filter_location_city),
                selectedTitle = state.cities.firstOrNull { it.id == state.cityId }?.name,
                options = state.cities.map { DiscoveryFilterOption(it.id, it.name) },
                onSelect = { onAction(DiscoveryFilterAction.CityChanged(it)) },
                loading = state.citiesLoading,
                enabled = state.provinceId != null,
                isLocation = true,
                allLabel = filterText(R.string.discover_filter_all),
                modifier = Modifier.alpha(if (state.provinceId == null) 0.55f else 1f),
            )
        }
    }
}

/**
 * Takes string resource ids and resolves them inside the composition. Because singleSelect
 * defaults to false, a caller that leaves it out gets a multi-select chip group.
 */
@Composable
private fun FilterGroup(title: Int, description: Int, options: List<DiscoveryFilterOption>, selected: Set<String>, singleSelect: Boolean = false, onToggle: (String) -> Unit) {
    DiscoveryFilterSection(filterText(title), filterText(description)) {
        DiscoveryFilterChipGroup(options, selected, onToggle, singleSelect)
    }
}

/**
 * A short wrapper around discoveryFilterStringResource for resource ids that need no format
 * arguments.
 */
@Composable private fun filterText(id: Int): String = discoveryFilterStringResource(id)
/**
 * The when covers every constant, so adding a new companion gender will not compile until it is
 * given a label here.
 */
@Composable private fun DiscoveryCompanionGender.title(): String = filterText(when (this) {
    DiscoveryCompanionGender.Man -> R.string.discover_filter_companion_man
    DiscoveryCompanionGender.Woman -> R.string.discover_filter_companion_woman
    DiscoveryCompanionGender.Couple -> R.string.discover_filter_companion_couple
    DiscoveryCompanionGender.AnyGender -> R.string.discover_filter_companion_any
})
/**
 * Only Male gets the male label, and every other value gets the female label.
 */
@Composable private fun DiscoveryOwnerGender.title(): String = filterText(if (this == DiscoveryOwnerGender.Male) R.string.discover_filter_owner_male else R.string.discover_filter_owner_female)
/**
 * The when covers every timing constant, so each one needs its own label.
 */
@Composable private fun DiscoveryFilterTiming.title(): String = filterText(when (this) {
    DiscoveryFilterTiming.Now -> R.string.discover_filter_timing_now
    DiscoveryFilterTiming.Anytime -> R.string.discover_filter_timing_anytime
    DiscoveryFilterTiming.DateRange -> R.string.discover_filter_timing_date_range
})
/**
 * Solo gets its own label, and every other participation is labelled as group.
 */
@Composable private fun DiscoveryParticipation.title(): String = filterText(if (this == DiscoveryParticipation.Solo) R.string.discover_filter_participation_solo else R.string.discover_filter_participation_group)
/**
 * The when covers every tier constant.
 */
@Composable private fun DiscoveryTier.title(): String = filterText(when (this) {
    DiscoveryTier.Free -> R.string.discover_filter_tier_free
    DiscoveryTier.Featured -> R.string.discover_filter_tier_featured
    DiscoveryTier.Gold -> R.string.discover_filter_tier_gold
})
/**
 * Public gets its own label, and every other visibility is labelled private.
 */
@Composable private fun DiscoveryVisibility.title(): String = filterText(if (this == DiscoveryVisibility.Public) R.string.discover_filter_visibility_public else R.string.discover_filter_visibility_private)
/**
 * Verified gets its own label, and every other status is labelled unverified.
 */
@Composable private fun DiscoveryVerificationStatus.title(): String = filterText(if (this == DiscoveryVerificationStatus.Verified) R.string.discover_filter_verification_verified else R.string.discover_filter_verification_unverified)
