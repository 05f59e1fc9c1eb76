/*
 * Turns filter screen actions into new DiscoveryFilterUiState values held in one MutableStateFlow,
 * and exposes the result read-only as state and as DiscoveryFilters through appliedFilters. Every
 * action enters through onAction, which routes it to a private handler that rewrites the state
 * with update and copy. Province and city lists are fetched from the location catalog in
 * viewModelScope, and only for Persian. City requests carry a revision number so an older, slower
 * response cannot overwrite a newer selection. The screen calls activate to start the province
 * load, and receiveProvinces then reloads cities for a province carried over from the initial
 * filters.
 */
package com.app.pulsing.feature.discover.presentation.filter

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.discover.domain.model.DiscoveryFilterContract
import com.app.pulsing.feature.discover.domain.model.DiscoveryFilters
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.app.pulsing.feature.discover.domain.model.DiscoveryCompanionGender
import com.app.pulsing.feature.discover.domain.model.DiscoveryFilterTiming
import com.app.pulsing.feature.discover.domain.model.DiscoveryOwnerGender
import com.app.pulsing.feature.discover.domain.model.DiscoveryParticipation
import com.app.pulsing.feature.discover.domain.model.DiscoveryProvince
import com.app.pulsing.feature.discover.domain.model.DiscoveryTier
import com.app.pulsing.feature.discover.domain.model.DiscoveryVerificationStatus
import com.app.pulsing.feature.discover.domain.model.DiscoveryVisibility
import com.app.pulsing.feature.discover.domain.repository.DiscoveryLocationCatalogRepository
import com.app.pulsing.feature.discover.domain.repository.DiscoveryResult
import java.time.LocalDate
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * initialFilters are canonicalized once and mapped to UI state, and the contract supplies the age
 * bounds used for every clamp.
 */
internal class DiscoveryFilterViewModel(
    language: AppLanguage,
    initialFilters: DiscoveryFilters,
    contract: DiscoveryFilterContract,
    private val locations: DiscoveryLocationCatalogRepository,
) : ViewModel() {
    private val mutableState = MutableStateFlow(
        initialState(
            language = language,
            filters = initialFilters.canonical(),
            contract = contract,
        ),
    )
    /**
     * Job handles are kept so that a language change or a province switch can cancel a load that
     * is still running.
     */
    private var provinceLoad: Job? = null
    private var cityLoad: Job? = null

    // Bumped for every city request so that stale responses are ignored.
    private var cityRevision = 0

    /**
     * Read-only view for the UI; all writes go through mutableState inside this class.
     */
    val state = mutableState.asStateFlow()

    /**
     * Single entry point for UI events; each branch hands the action's payload to exactly one
     * private handler.
     */
    fun onAction(action: DiscoveryFilterAction) {
        when (action) {
            is DiscoveryFilterAction.LanguageChanged -> changeLanguage(action.language)
            is DiscoveryFilterAction.ToggleCompanion -> toggleCompanion(action.value)
            is DiscoveryFilterAction.ToggleOwner -> toggleOwner(action.value)
            is DiscoveryFilterAction.ToggleAgeMode -> toggleAge(action.value)
            is DiscoveryFilterAction.AgeFromChanged -> setAgeFrom(action.value)
            is DiscoveryFilterAction.AgeToChanged -> setAgeTo(action.value)
            is DiscoveryFilterAction.ToggleTiming -> toggleTiming(action.value)
            is DiscoveryFilterAction.EventFromChanged -> setEventFrom(action.value)
            is DiscoveryFilterAction.EventToChanged -> setEventTo(action.value)
            is DiscoveryFilterAction.ToggleParticipation -> toggleParticipation(action.value)
            is DiscoveryFilterAction.ToggleTier -> toggleTier(action.value)
            is DiscoveryFilterAction.ToggleVisibility -> toggleVisibility(action.value)
            is DiscoveryFilterAction.ToggleVerification -> toggleVerification(action.value)
            is DiscoveryFilterAction.ProvinceChanged -> selectProvince(action.id)
            is DiscoveryFilterAction.CityChanged -> selectCity(action.id)
            DiscoveryFilterAction.Reset -> reset()
        }
    }

    /**
     * Computed from the latest state on every call rather than cached, so it reflects the choices
     * as they stand at the moment of the call.
     */
    fun appliedFilters(): DiscoveryFilters = state.value.normalizedFilters()

    private fun changeLanguage(language: AppLanguage) {
        // Returns early for the same language, so provinces are not refetched and the current
        // location choice is not wiped.
        if (state.value.language == language) return
        // Both loads are cancelled before the lists are cleared; otherwise a late result could
        // refill them after the language changed.
        provinceLoad?.cancel()
        cityLoad?.cancel()
        mutableState.update {
            it.copy(
                language = language,
                provinceId = null,
                cityId = null,
                provinces = emptyList(),
                cities = emptyList(),
                provincesLoading = false,
                citiesLoading = false,
            )
        }
        // Only Persian has a location catalog here, so other languages end with empty province and
        // city lists.
        if (language == AppLanguage.Persian) loadProvinces()
    }

    /**
     * Does nothing for other languages or once provinces are present, so repeated calls are cheap;
     * after a failed load leaves the list empty, another call retries.
     */
    fun activate() {
        if (state.value.language == AppLanguage.Persian && state.value.provinces.isEmpty()) {
            loadProvinces()
        }
    }

    private fun loadProvinces() {
        // Skips while a load is running; both the success path and the failure path clear the
        // flag, and changeLanguage resets it after cancelling.
        if (state.value.provincesLoading) return
        provinceLoad = viewModelScope.launch {
            mutableState.update { it.copy(provincesLoading = true) }
            when (val result = locations.provinces(AppLanguage.Persian)) {
                is DiscoveryResult.Success -> receiveProvinces(result.value.items)
                is DiscoveryResult.Failure -> mutableState.update {
                    // On failure the city list and cityId are dropped as well, while provinceId is
                    // left as it was.
                    it.copy(
                        provinces = emptyList(),
                        cities = emptyList(),
                        cityId = null,
                        provincesLoading = false,
                    )
                }
            }
        }
    }

    private fun receiveProvinces(items: List<DiscoveryProvince>) {
        // Keeps the current provinceId only if the new list still contains it; an id from the
        // initial filters that is no longer offered becomes null and takes cityId with it.
        val currentId = state.value.provinceId?.takeIf { id -> items.any { it.id == id } }
        mutableState.update {
            it.copy(
                provinces = items,
                provinceId = currentId,
                cityId = if (currentId == null) null else it.cityId,
                provincesLoading = false,
            )
        }
        // preserveCity = true lets a city from the initial filters survive if the fetched city
        // list still contains it.
        currentId?.let { loadCities(it, preserveCity = true) }
    }

    private fun selectProvince(id: String?) {
        // An id missing from the loaded provinces is treated like null and clears the province.
        val province = id?.takeIf { requested -> state.value.provinces.any { it.id == requested } }
        cityLoad?.cancel()
        // Bumping the revision makes any city response already on its way fail the check in
        // loadCities, even if cancellation comes too late to stop it.
        cityRevision += 1
        mutableState.update {
            it.copy(
                provinceId = province,
                cityId = null,
                cities = emptyList(),
                citiesLoading = false,
            )
        }
        province?.let { loadCities(it, preserveCity = false) }
    }

    private fun loadCities(provinceId: String, preserveCity: Boolean) {
        // Pre-increment marks this request as the newest. For example, this request stores 3; if
        // selectProvince then bumps cityRevision to 4 and a new load takes 5, the response for 3
        // is discarded.
        val revision = ++cityRevision
        // Captured before launch, because the coroutine runs later and cityId in state may change
        // in the meantime.
        val retainedCity = state.value.cityId.takeIf { preserveCity }
        cityLoad = viewModelScope.launch {
            mutableState.update { it.copy(citiesLoading = true) }
            when (val result = locations.cities(provinceId, AppLanguage.Persian)) {
                is DiscoveryResult.Success -> {
                    // Drops the result if a newer request started or the province changed, leaving
                    // citiesLoading to that newer request.
                    if (revision != cityRevision || state.value.provinceId != provinceId) return@launch
                    // A retained city that is absent from the fetched list becomes null rather
                    // than an id with no matching city.
                    val city = retainedCity?.takeIf { id -> result.value.items.any { it.id == id } }
                    mutableState.update {
                        it.copy(
                            cities = result.value.items,
                            cityId = city,
                            citiesLoading = false,
                        )
                    }
                }
                is DiscoveryResult.Failure -> if (revision == cityRevision) mutableState.update {
                    it.copy(cities = emptyList(), cityId = null, citiesLoading = false)
                }
            }
        }
    }

    private fun selectCity(id: String?) {
        val current = state.value
        // A city is accepted only when a province is set and the id appears in the loaded cities;
        // any other id clears the city.
        val city = id?.takeIf { requested ->
            current.provinceId != null && current.cities.any { it.id == requested }
        }
        mutableState.update { it.copy(cityId = city) }
    }

    /**
     * A null value stands for "any": it flips ownerGenderIsAnySelected and clears the specific
     * gender. A specific gender turns "any" off, and tapping the gender already chosen deselects
     * it, so at most one of the two is ever set.
     */
    private fun toggleOwner(value: DiscoveryOwnerGender?) {
        mutableState.update {
            if (value == null) it.copy(
                ownerGenderIsAnySelected = !it.ownerGenderIsAnySelected,
                ownerGender = null,
            )
            else it.copy(
                ownerGenderIsAnySelected = false,
                ownerGender = if (it.ownerGender == value) null else value,
            )
        }
    }

    private fun toggleAge(value: DiscoveryAgeMode?) {
        mutableState.update {
            // Tapping the current mode deselects it. Age bounds survive only when the resulting
            // mode is Range, so tapping Range again or choosing another mode clears ageFrom and
            // ageTo.
            val selected = value.takeIf { requested -> requested != it.ageMode }
            it.copy(
                ageMode = selected,
                ageFrom = it.ageFrom.takeIf { selected == DiscoveryAgeMode.Range },
                ageTo = it.ageTo.takeIf { selected == DiscoveryAgeMode.Range },
            )
        }
    }

    /**
     * Clamped to the contract's age bounds, while null stays null.
     */
    private fun setAgeFrom(value: Int?) = mutableState.update {
        it.copy(ageFrom = value.clampedAge(it.contract))
    }

    private fun setAgeTo(value: Int?) = mutableState.update {
        it.copy(ageTo = value.clampedAge(it.contract))
    }

    /**
     * Choosing, switching or clearing timing always clears the custom event dates, so dates never
     * carry over from one timing choice to another.
     */
    private fun toggleTiming(value: DiscoveryFilterTiming) = mutableState.update {
        it.copy(
            timing = if (it.timing == value) null else value,
            eventFrom = null,
            eventTo = null,
        )
    }

    /**
     * Dates are stored exactly as given.
     */
    private fun setEventFrom(value: LocalDate?) = mutableState.update {
        it.copy(eventFrom = value)
    }

    private fun setEventTo(value: LocalDate?) = mutableState.update {
        it.copy(eventTo = value)
    }

    /**
     * Each multi-choice toggle adds the value if it is absent and removes it if it is present.
     */
    private fun toggleCompanion(value: DiscoveryCompanionGender) = mutableState.update {
        it.copy(companionGenders = it.companionGenders.toggled(value))
    }

    private fun toggleParticipation(value: DiscoveryParticipation) = mutableState.update {
        it.copy(participations = it.participations.toggled(value))
    }

    private fun toggleTier(value: DiscoveryTier) = mutableState.update {
        it.copy(publicationTiers = it.publicationTiers.toggled(value))
    }

    private fun toggleVisibility(value: DiscoveryVisibility) = mutableState.update {
        it.copy(visibilities = it.visibilities.toggled(value))
    }

    private fun toggleVerification(value: DiscoveryVerificationStatus) = mutableState.update {
        it.copy(verificationStatuses = it.verificationStatuses.toggled(value))
    }

    /**
     * Rebuilds the defaults from a DiscoveryFilters holding only the query, keeping language,
     * contract and the loaded provinces so the province list need not be fetched again.
     */
    private fun reset() {
        mutableState.update { current ->
            initialState(
                language = current.language,
                filters = DiscoveryFilters(current.query),
                contract = current.contract,
            ).copy(
                provinces = current.provinces,
            )
        }
    }

    companion object {
        /**
         * The factory ignores modelClass and always builds this view model, so it must only be
         * asked for DiscoveryFilterViewModel.
         */
        fun factory(
            language: AppLanguage,
            initialFilters: DiscoveryFilters,
            contract: DiscoveryFilterContract,
            locations: DiscoveryLocationCatalogRepository,
        ): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            // The cast is unchecked because create is generic over T.
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                DiscoveryFilterViewModel(language, initialFilters, contract, locations) as T
        }
    }
}

/**
 * Only the first owner gender is kept. Age mode becomes Range when either bound is present, so
 * ageFrom = 20 with ageTo = null gives Range. Province is kept only for Persian, and city only
 * when a province is also set.
 */
private fun initialState(
    language: AppLanguage,
    filters: DiscoveryFilters,
    contract: DiscoveryFilterContract,
): DiscoveryFilterUiState =
    DiscoveryFilterUiState(
        language = language,
        contract = contract,
        query = filters.query,
        companionGenders = filters.companionGenders,
        ownerGender = filters.ownerGenders.firstOrNull(),
        ageMode = if (filters.ageFrom != null || filters.ageTo != null) DiscoveryAgeMode.Range else null,
        ageFrom = filters.ageFrom.clampedAge(contract),
        ageTo = filters.ageTo.clampedAge(contract),
        timing = filters.timing,
        eventFrom = filters.eventFrom,
        eventTo = filters.eventTo,
        participations = filters.participations,
        publicationTiers = filters.publicationTiers,
        visibilities = filters.visibilities,
        verificationStatuses = filters.verificationStatuses,
        provinceId = filters.provinceId.takeIf { language == AppLanguage.Persian },
        cityId = filters.cityId.takeIf { language == AppLanguage.Persian && filters.provinceId != null },
    )

/**
 * The bounds are ordered with minOf and maxOf so coerceIn always gets min ≤ max. With bounds 18
 * and 99, for example, 15 becomes 18 and 120 becomes 99.
 */
private fun Int?.clampedAge(contract: DiscoveryFilterContract): Int? =
    this?.coerceIn(minOf(contract.minimumAge, contract.maximumAge), maxOf(contract.minimumAge, contract.maximumAge))

/**
 * Returns a new set and leaves the receiver unchanged, so earlier state snapshots keep their own
 * sets.
 */
private fun <T> Set<T>.toggled(value: T): Set<T> = if (value in this) this - value else this + value
