/*
 * Runs a multi-step pulse-creation screen: picking a goal category (root list, drilling into
 * branches, or title search), an optional business-access step, and then a form flow with
 * catalogs, location search, a review step and publishing. All screen data lives in one immutable
 * PulseCreateUiState in mutableUiState, and every write goes through update. onAction is the
 * single entry point. Handlers change state synchronously and launch viewModelScope coroutines for
 * repository calls. A late result is applied only if the state it was meant for is still current,
 * checked against the selected leaf, the query text, the loading ids or the version counters.
 */
package com.app.pulsing.feature.pulse.presentation.create

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.pulse.domain.model.PulseCreationAnswers
import com.app.pulsing.feature.pulse.domain.model.PulseCreationForm
import com.app.pulsing.feature.pulse.domain.model.PulseFeatureKey
import com.app.pulsing.feature.pulse.domain.model.PulseGoalCategory
import com.app.pulsing.feature.pulse.domain.model.PulseLocationAnswer
import com.app.pulsing.feature.pulse.domain.model.PulsePlaceSuggestion
import com.app.pulsing.feature.pulse.domain.repository.PulseCreationFailureKind
import com.app.pulsing.feature.pulse.domain.repository.PulseCreationRepository
import com.app.pulsing.feature.pulse.domain.repository.PulseCreationResult
import com.app.pulsing.feature.pulse.domain.repository.PulseGoalCategoriesRepository
import com.app.pulsing.feature.pulse.domain.repository.PulseGoalCategoriesResult
import com.app.pulsing.feature.pulse.domain.repository.PulsePlaceSearchService
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.util.UUID
import com.app.pulsing.feature.pulse.domain.model.PulseCoordinate
import com.app.pulsing.feature.pulse.domain.model.PulseGoalCategoryType

/**
 * The language is fixed for the lifetime of this instance and is passed to every repository and
 * search call. The dependencies are nullable. When repository is null, loadRoots does nothing and
 * searches report a failure with no message. When creationRepository is null, the form never loads
 * and catalog, publish and deactivation calls return early.
 */
internal class PulseCreateViewModel(
    internal val language: AppLanguage,
    private val repository: PulseGoalCategoriesRepository?,
    private val creationRepository: PulseCreationRepository? = null,
    private val accessPolicy: PulseCreationAccessPolicy = PulseCreationAccessPolicy.Current,
    private val placeSearchService: PulsePlaceSearchService? = null,
    internal val onFeedback: (String) -> Unit = {}
) : ViewModel() {
    // searchJob runs the debounced goal-title search, and searchResultJob loads the subtree for a
    // chosen search result. Each new request cancels the previous job before storing its own.
    private var searchJob: Job? = null
    private var searchResultJob: Job? = null
    // Each counter is captured when a request starts, and a result is applied only if the counter
    // has not moved since. This drops a result whose suspend call had already returned when its
    // job was cancelled. Example: a search captures version 4, the user clears the field so
    // cancelSearchWork raises it to 5, and the result's check of 4 against 5 fails.
    private var searchRequestVersion = 0L
    private var searchResultRequestVersion = 0L
    // This is the single source of truth for the screen. Coroutine results merge into it through
    // update, so two writers never overwrite each other's unrelated fields with an old snapshot.
    internal val mutableUiState = MutableStateFlow(PulseCreateUiState())
    // Combined hash of the form and answers from the last publish attempt. Null means the next
    // publish always gets a fresh idempotency key.
    private var pendingRequestFingerprint: Int? = null
    // Passed to the repository's publish call. It stays the same across repeated publishes of an
    // unchanged request and is replaced by resetSession or when the fingerprint changes.
    private var idempotencyKey: String =
        UUID.randomUUID().toString()

    // The same flow as mutableUiState, exposed with the read-only StateFlow type.
    val uiState: StateFlow<PulseCreateUiState> =
        mutableUiState

    // Root categories start loading as soon as the instance is created, so the first screen can
    // show them without an explicit action.
    init {
        loadRoots()
    }

    // Maps each action to one handler. Close and CancelCurrentSession both end the session the
    // same way. Retry reloads root categories, RetryCreation reloads the form, and RetryCatalog
    // reruns the catalog of the current feature step.
    fun onAction(action: PulseCreateAction) {
        when (action) {
            PulseCreateAction.Back -> onBack()
            PulseCreateAction.Close -> cancelCurrentSession()
            PulseCreateAction.Continue -> onContinue()
            is PulseCreateAction.SelectCategory ->
                selectCategory(action.categoryId)
            is PulseCreateAction.UpdateSearchQuery ->
                updateSearchQuery(action.value)
            PulseCreateAction.ClearSearch -> clearSearch()
            is PulseCreateAction.SelectSearchResult ->
                selectSearchResult(action.categoryId)
            PulseCreateAction.RetrySearch -> retrySearch()
            PulseCreateAction.RetrySearchResultSubtree ->
                retrySearchResultSubtree()
            PulseCreateAction.ChangePreviousLevel ->
                changePreviousLevel()
            PulseCreateAction.OpenBusinessHint -> showBusinessHint()
            PulseCreateAction.DismissBusinessHint ->
                dismissBusinessHint()
            PulseCreateAction.OpenGoalSuggestionHelp ->
                showGoalSuggestionHelp()
            PulseCreateAction.DismissGoalSuggestionHelp ->
                dismissGoalSuggestionHelp()
            PulseCreateAction.Retry -> loadRoots()
            PulseCreateAction.RetryCreation -> retryCreation()
            is PulseCreateAction.UpdateCreationAnswers ->
                updateCreationAnswers(action.value)
            is PulseCreateAction.UpdateProfessionQuery ->
                updateProfessionQuery(action.value)
            is PulseCreateAction.UpdateInterestQuery ->
                updateInterestQuery(action.value)
            is PulseCreateAction.SelectProvince ->
                loadCities(action.provinceId)
            is PulseCreateAction.UpdatePlaceQuery ->
                updatePlaceQuery(action.value)
            is PulseCreateAction.SelectPlaceResult ->
                selectPlaceResult(action.index)
            PulseCreateAction.RetryCatalog ->
                retryCurrentCatalog()
            PulseCreateAction.Publish -> publish()
            PulseCreateAction.DismissPublishError -> dismissPublishError()
            is PulseCreateAction.RequestDeactivatePulse ->
                requestDeactivate(action.pulseId)
            PulseCreateAction.DismissDeactivatePulse -> dismissDeactivate()
            PulseCreateAction.ConfirmDeactivatePulse -> confirmDeactivate()
            PulseCreateAction.RetryActivePulses -> loadActivePulses()
            PulseCreateAction.CompletePublishedSession ->
                completePublishedSession()
            PulseCreateAction.CancelCurrentSession -> cancelCurrentSession()
        }
    }

    // Puts the publish state back to Idle and drops the message. publish only refuses while
    // Sending, so this clears the error display rather than unlocking anything.
    private fun dismissPublishError() {
        mutableUiState.update { current ->
            current.copy(
                creation = current.creation.copy(
                    publishState = PulsePublishState.Idle,
                    publishError = null
                )
            )
        }
    }

    // Debounce jobs for the profession, interest and place queries. Each new keystroke cancels the
    // job of the same kind before launching its replacement.
    private var interestSearchJob: Job? = null
    private var professionSearchJob: Job? = null
    private var placeSearchJob: Job? = null

    // A finished publish ends the session the same way a cancel does.
    private fun completePublishedSession() {
        resetSession()
    }

    private fun cancelCurrentSession() {
        resetSession()
    }

    // Cancels every outstanding job first, so no late result writes into the fresh session. It
    // then closes the place-search session, draws a new idempotency key, forgets the fingerprint
    // and resets the state.
    private fun resetSession() {
        searchJob?.cancel()
        searchResultJob?.cancel()
        professionSearchJob?.cancel()
        interestSearchJob?.cancel()
        placeSearchJob?.cancel()
        placeSearchService?.completeSession()
        idempotencyKey = UUID.randomUUID().toString()
        pendingRequestFingerprint = null
        // Read before the reset, so the check sees the root list held by the finished session.
        // Roots are refetched only when that list was empty.
        val shouldReloadRoots = mutableUiState.value.rootCategories.isEmpty()
        mutableUiState.update { current ->
            current.resetForNewPulse()
        }
        if (shouldReloadRoots) loadRoots()
    }

    // On the Goal step Back does nothing. On BusinessAccess it returns to Goal. Inside the form it
    // steps back one index, and from the first form step it returns to Goal while keeping the
    // creation state as it is.
    private fun onBack() {
        when (mutableUiState.value.step) {
            PulseCreateStep.Goal -> Unit
            PulseCreateStep.BusinessAccess ->
                mutableUiState.update { current ->
                    current.copy(step = PulseCreateStep.Goal)
                }
            PulseCreateStep.Creation -> {
                val creation = mutableUiState.value.creation
                // Moving back also clears any publish result, so a failure message from the review
                // step does not follow the user to an earlier step.
                if (creation.currentStepIndex > 0) {
                    mutableUiState.update { current ->
                        current.copy(
                            creation = creation.copy(
                                currentStepIndex = creation.currentStepIndex - 1,
                                publishState = PulsePublishState.Idle,
                                publishError = null
                            )
                        )
                    }
                } else {
                    mutableUiState.update { current ->
                        current.copy(step = PulseCreateStep.Goal)
                    }
                }
            }
        }
    }

    // Continue on the Goal step needs canContinue. It then goes either to the business-access step
    // or straight into loading the form, depending on requiresBusinessAccess for the current
    // policy. Continue is ignored on the BusinessAccess step, and inside the form it advances one
    // step.
    private fun onContinue() {
        when (mutableUiState.value.step) {
            PulseCreateStep.Goal -> {
                if (!mutableUiState.value.canContinue) return
                if (mutableUiState.value.requiresBusinessAccess(accessPolicy)) {
                    mutableUiState.update { current ->
                        current.copy(step = PulseCreateStep.BusinessAccess)
                    }
                } else {
                    loadCreation()
                }
            }
            PulseCreateStep.BusinessAccess -> Unit
            PulseCreateStep.Creation -> moveCreationForward()
        }
    }

    // Needs a selected leaf and a creation repository; without either the step does not change. It
    // switches to the Creation step with a fresh Loading state, which discards any answers from an
    // earlier form, and then fetches the form for the leaf.
    private fun loadCreation() {
        val leafId = mutableUiState.value.selectedLeafId ?: return
        val currentRepository =
            creationRepository ?: return
        val nextCreation = PulseCreationUiState(
            loadState = PulseCreationLoadState.Loading,
            accessPolicy = accessPolicy
        )
        mutableUiState.update { current ->
            current.copy(
                step = PulseCreateStep.Creation,
                creation = nextCreation
            )
        }
        viewModelScope.launch {
            // A result is dropped if another leaf was selected in the meantime; the creation
            // state then leaves Loading, so Continue works for the new leaf.
            when (val result = currentRepository.fetchForm(leafId, language)) {
                is PulseCreationResult.Success -> showCreationForm(result.value, leafId)
                is PulseCreationResult.Failure ->
                    mutableUiState.update { current ->
                        if (current.selectedLeafId != leafId) {
                            current.copy(creation = PulseCreationUiState(accessPolicy = accessPolicy))
                        } else current.copy(
                            creation = current.creation.copy(
                                loadState = PulseCreationLoadState.Failure,
                                loadError = result.message
                            )
                        )
                    }
            }
        }
    }

    // Catalogs load one after another before the form appears. A failed catalog still shows the
    // form, and a later failure overwrites an earlier catalogError.
    private suspend fun showCreationForm(form: PulseCreationForm, leafId: String) {
        // The repository is read again here because this suspending function is also entered from
        // the form result. When it is null nothing is shown.
        val currentRepository = creationRepository ?: return
        // The step list comes from the form and the access policy. The catalogs below are added to
        // this local copy before anything is published to the screen.
        var nextCreation = PulseCreationUiState(
            loadState = PulseCreationLoadState.Content,
            form = form,
            steps = form.flowSteps(accessPolicy),
            accessPolicy = accessPolicy
        )
        // A null query requests the full catalog. Both the full list and the visible result list
        // start from it, so an empty search field shows every entry.
        if (form.professionDataSource != null) {
            when (val result = currentRepository.fetchProfessions(null, language)) {
                is PulseCreationResult.Success ->
                    nextCreation = nextCreation.copy(
                        professions = result.value,
                        professionResults = result.value
                    )
                is PulseCreationResult.Failure ->
                    nextCreation = nextCreation.copy(
                        catalogError = result.message
                    )
            }
        }
        if (form.interestsDataSource != null) {
            when (val result = currentRepository.fetchInterests(null, language)) {
                is PulseCreationResult.Success ->
                    nextCreation = nextCreation.copy(
                        interests = result.value,
                        interestResults = result.value
                    )
                is PulseCreationResult.Failure ->
                    nextCreation = nextCreation.copy(
                        catalogError = result.message
                    )
            }
        }
        // Provinces are fetched only for Persian forms that require a location. This matches
        // loadCities, which ignores province selection in any other language.
        if (language == AppLanguage.Persian &&
            form.requiredFeatures.any { it.key == PulseFeatureKey.Location }
        ) {
            when (val result = currentRepository.fetchProvinces(language)) {
                is PulseCreationResult.Success ->
                    nextCreation = nextCreation.copy(
                        provinces = result.value
                    )
                is PulseCreationResult.Failure ->
                    nextCreation = nextCreation.copy(
                        catalogError = result.message
                    )
            }
        }
        // shown is set inside the update lambda, so it reflects the state the write was actually
        // applied to. If another leaf was selected while catalogs loaded, the creation state is
        // reset to empty and active pulses are not requested.
        var shown = false
        mutableUiState.update { current ->
            shown = current.selectedLeafId == leafId
            if (!shown) current.copy(creation = PulseCreationUiState(accessPolicy = accessPolicy))
            else current.copy(
                step = PulseCreateStep.Creation,
                creation = nextCreation
            )
        }
        // If the freshly built state already sits on the review step, active pulses load
        // immediately, as they would when reaching review through moveCreationForward.
        if (shown && nextCreation.isReview) {
            loadActivePulses()
        }
    }

    // Does nothing when the current step is incomplete or is already the review step. The next
    // index is capped at the last step. With four steps at index 3, for example, the index stays
    // 3.
    private fun moveCreationForward() {
        val creation = mutableUiState.value.creation
        if (!creation.canContinue || creation.isReview) return
        val nextIndex =
            (creation.currentStepIndex + 1)
                .coerceAtMost(creation.steps.lastIndex)
        // The update copies the snapshot read above rather than the state passed to the lambda, so
        // it carries the snapshot's other creation fields along.
        mutableUiState.update { current ->
            current.copy(
                creation = creation.copy(
                    currentStepIndex = nextIndex,
                    publishState = PulsePublishState.Idle,
                    publishError = null
                )
            )
        }
        // Reaching the Review step triggers the active-pulse load, so the review can list pulses
        // that are already running for the same category.
        if (creation.steps.getOrNull(nextIndex) == PulseFlowStep.Review) {
            loadActivePulses()
        }
    }

    // Needs the form's category id and a creation repository. It marks the list as Loading and
    // clears the error and any in-flight deactivation before handing off to the suspending
    // overload that takes the repository and the category id.
    private fun loadActivePulses() {
        val form = mutableUiState.value.creation.form ?: return
        val category = form.category ?: return
        val categoryId = category.id ?: return
        val currentRepository = creationRepository ?: return
        mutableUiState.update { current ->
            current.copy(
                creation = current.creation.copy(
                    activePulseLoadState = ActivePulseLoadState.Loading,
                    activePulseError = null,
                    deactivatingPulseId = null
                )
            )
        }
        viewModelScope.launch {
            loadActivePulses(currentRepository, categoryId)
        }
    }

    // Only records which pulse the user asked to deactivate, so a confirmation can follow. The
    // request is ignored while another deactivation is still running.
    private fun requestDeactivate(pulseId: String) {
        if (mutableUiState.value.creation.deactivatingPulseId != null) return
        mutableUiState.update { current ->
            current.copy(
                creation = current.creation.copy(pendingDeactivationPulseId = pulseId)
            )
        }
    }

    private fun dismissDeactivate() {
        mutableUiState.update { current ->
            current.copy(
                creation = current.creation.copy(
                    pendingDeactivationPulseId = null
                )
            )
        }
    }

    // Without a pending id the call does nothing. The pending id moves into deactivatingPulseId
    // before the coroutine starts, so a second confirm finds no pending id and returns, and a new
    // request is refused while this one runs.
    private fun confirmDeactivate() {
        val pulseId = mutableUiState.value.creation.pendingDeactivationPulseId ?: return
        val currentRepository = creationRepository ?: return

        mutableUiState.update { current ->
            current.copy(
                creation = current.creation.copy(
                    pendingDeactivationPulseId = null,
                    deactivatingPulseId = pulseId
                )
            )
        }
        viewModelScope.launch {
            confirmDeactivate(currentRepository, pulseId)
        }
    }

    // Internal, so it can be called from outside this class. The creation state's own
    // markPulseAsDeactivated decides how the pulse is removed from the list.
    internal fun markPulseAsDeactivated(pulseId: String) {
        // The in-flight marker is cleared too, so publishing and further deactivations are allowed
        // again.
        mutableUiState.update { current ->
            current.copy(
                creation = current.creation.markPulseAsDeactivated(pulseId).copy(deactivatingPulseId = null)
            )
        }
    }

    private fun retryCreation() {
        loadCreation()
    }

    // The language location policy is applied before anything is stored. Any answer change also
    // resets the publish state to Idle, so a stale failure does not stay beside edited answers.
    private fun updateCreationAnswers(
        answers: PulseCreationAnswers
    ) {
        val finalAnswers =
            answers.withPulseLocationLanguagePolicy(language)
        mutableUiState.update { current ->
            val clearedLocation = current.creation.answers.location != null &&
                finalAnswers.location == null
            // For English answers holding a Point, the province id is forced to the fixed
            // "ir-province-tehran" value. In every other case the previously selected province is
            // kept.
            val effectiveProvinceId =
                if (
                    language == AppLanguage.English &&
                    finalAnswers.location is PulseLocationAnswer.Point
                ) {
                    "ir-province-tehran"
                } else {
                    current.creation.selectedProvinceId
                }
            current.copy(
                creation = current.creation.copy(
                    answers = finalAnswers,
                    cities = if (clearedLocation) null else current.creation.cities,
                    selectedProvinceId =
                        if (clearedLocation) null else effectiveProvinceId,
                    placeQuery =
                        if (clearedLocation) "" else current.creation.placeQuery,
                    placeResults =
                        if (clearedLocation) emptyList() else current.creation.placeResults,
                    publishState = PulsePublishState.Idle,
                    publishError = null
                )
            )
        }
    }

    // The query is cut to 100 characters and stored at once, so the field reflects the typing. The
    // fetch runs after a 300 ms pause, and each keystroke cancels the pending job.
    private fun updateProfessionQuery(value: String) {
        val query = value.take(100)
        mutableUiState.update { current ->
            current.copy(
                creation = current.creation.copy(professionQuery = query)
            )
        }
        professionSearchJob?.cancel()
        professionSearchJob = viewModelScope.launch {
            delay(300)
            val currentRepository = creationRepository ?: return@launch
            val result = currentRepository.fetchProfessions(query, language)
            // The job can only be cancelled at suspension points. If the fetch returned just
            // before a newer keystroke, this comparison keeps the older result from replacing the
            // newer query's list. A success also clears catalogError.
            if (mutableUiState.value.creation.professionQuery != query) return@launch
            when (result) {
                is PulseCreationResult.Success ->
                    mutableUiState.update { current ->
                        current.copy(
                            creation = current.creation.copy(
                                professionResults = result.value,
                                catalogError = null
                            )
                        )
                    }
                is PulseCreationResult.Failure ->
                    mutableUiState.update { current ->
                        current.copy(
                            creation = current.creation.copy(
                                catalogError = result.message
                            )
                        )
                    }
            }
        }
    }

    // Same debounce and staleness check as the profession search, applied to the interest catalog
    // and its own query field.
    private fun updateInterestQuery(value: String) {
        val query = value.take(100)
        mutableUiState.update { current ->
            current.copy(
                creation = current.creation.copy(interestQuery = query)
            )
        }
        interestSearchJob?.cancel()
        interestSearchJob = viewModelScope.launch {
            delay(300)
            val currentRepository = creationRepository ?: return@launch
            val result = currentRepository.fetchInterests(query, language)
            if (mutableUiState.value.creation.interestQuery != query) return@launch
            when (result) {
                is PulseCreationResult.Success ->
                    mutableUiState.update { current ->
                        current.copy(
                            creation = current.creation.copy(
                                interestResults = result.value,
                                catalogError = null
                            )
                        )
                    }
                is PulseCreationResult.Failure ->
                    mutableUiState.update { current ->
                        current.copy(
                            creation = current.creation.copy(
                                catalogError = result.message
                            )
                        )
                    }
            }
        }
    }

    private fun loadCities(provinceId: String) {
        // Province and city selection is only offered in Persian.
        if (language != AppLanguage.Persian) return

        // A blank id means the province was deselected. The cities and the province are cleared at
        // once and no fetch is made.
        if (provinceId.isBlank()) {
            mutableUiState.update { current ->
                current.copy(
                    creation = current.creation.copy(
                        cities = null,
                        selectedProvinceId = null
                    )
                )
            }
            return
        }
        // selectedProvinceId changes only when the cities arrive, so on failure the previous
        // province and cities stay and only catalogError is set. The null branch is taken when
        // there is no creation repository.
        viewModelScope.launch {
            when (val result = creationRepository?.fetchCities(provinceId, language)) {
                is PulseCreationResult.Success ->
                    mutableUiState.update { current ->
                        current.copy(
                            creation = current.creation.copy(
                                cities = result.value,
                                selectedProvinceId = provinceId,
                                catalogError = null
                            )
                        )
                    }
                is PulseCreationResult.Failure ->
                    mutableUiState.update { current ->
                        current.copy(
                            creation = current.creation.copy(
                                catalogError = result.message
                            )
                        )
                    }
                null -> Unit
            }
        }
    }

    // Caps the query at 120 characters and always drops the old results. The request goes out only
    // when the trimmed query has at least two characters. Example: " a " trims to "a", so the
    // searching flag stays false and nothing is sent.
    private fun updatePlaceQuery(value: String) {
        val query = value.take(120)
        placeSearchJob?.cancel()
        mutableUiState.update { current ->
            current.copy(
                creation = current.creation.copy(
                    placeQuery = query,
                    placeResults = emptyList(),
                    isSearchingPlaces = query.trim().length >= 2,
                    placeSearchError = null
                )
            )
        }
        if (query.trim().length < 2) return
        placeSearchJob = viewModelScope.launch {
            delay(300)
            // The center is read after the debounce, so a location chosen during the pause is
            // used. It is the current Point or Area position, or the language's default map
            // center.
            val center = mutableUiState.value.creation.answers.location.searchCenter(language)
            // runCatching turns any exception from the search into a result, and failures are
            // shown with a null message. A missing search service yields an empty list through
            // orEmpty.
            runCatching {
                placeSearchService?.search(query.trim(), center).orEmpty()
            }.onSuccess { results ->
                showPlaceResults(query, results)
            }.onFailure {
                showPlaceSearchError(query, null)
            }
        }
    }

    // The untrimmed query captured at launch must still equal the stored query. Otherwise a newer
    // search owns the field and these results are dropped.
    private fun showPlaceResults(
        query: String,
        results: List<PulsePlaceSuggestion>
    ) {
        if (mutableUiState.value.creation.placeQuery != query) return
        mutableUiState.update { current ->
            current.copy(
                creation = current.creation.copy(
                    placeResults = results,
                    isSearchingPlaces = false,
                    placeSearchError = null
                )
            )
        }
    }

    // Same staleness guard as for results. On failure the list is emptied and the searching flag
    // is turned off.
    private fun showPlaceSearchError(query: String, message: String?) {
        if (mutableUiState.value.creation.placeQuery != query) return
        mutableUiState.update { current ->
            current.copy(
                creation = current.creation.copy(
                    placeResults = emptyList(),
                    isSearchingPlaces = false,
                    placeSearchError = message
                )
            )
        }
    }

    // An index outside the current results is ignored. Picking a result closes the place-search
    // session and keeps the kind of location the user already has.
    private fun selectPlaceResult(index: Int) {
        val creation = mutableUiState.value.creation
        val selected = creation.placeResults.getOrNull(index) ?: return
        placeSearchService?.completeSession()
        // A Point keeps its other fields and takes the new coordinate and title. An Area is
        // rebuilt around the new center with the same radius and administrative fields. With no
        // location, a new Point is created.
        val location = when (val current = creation.answers.location) {
            is PulseLocationAnswer.Point -> current.copy(
                coordinate = selected.coordinate,
                label = selected.title
            )
            is PulseLocationAnswer.Area -> PulseLocationAnswer.Area(
                center = selected.coordinate,
                radiusMeters = current.radiusMeters,
                provinceId = current.provinceId,
                cityId = current.cityId,
                provinceName = current.provinceName,
                cityName = current.cityName
            )
            else -> PulseLocationAnswer.Point(
                coordinate = selected.coordinate,
                label = selected.title
            )
        }
        // The new location is merged into the current answers inside the update and passes through
        // the language policy again. The query field then shows the chosen title.
        mutableUiState.update { current ->
            val answers =
                current.creation.answers.copy(location = location)
                    .withPulseLocationLanguagePolicy(language)
            current.copy(
                creation = current.creation.copy(
                    answers = answers,
                    placeQuery = selected.title,
                    placeResults = emptyList(),
                    placeSearchError = null
                )
            )
        }
    }

    // Reruns the catalog behind the current feature step. Profession and interests reissue their
    // current query through the normal debounced path. Location refetches provinces for Persian
    // only and ignores a failure.
    private fun retryCurrentCatalog() {
        val current = mutableUiState.value.creation.currentStep
        when ((current as? PulseFlowStep.Feature)?.key) {
            PulseFeatureKey.Profession ->
                updateProfessionQuery(mutableUiState.value.creation.professionQuery)
            PulseFeatureKey.Interests ->
                updateInterestQuery(mutableUiState.value.creation.interestQuery)
            PulseFeatureKey.Location ->
                viewModelScope.launch {
                    if (language != AppLanguage.Persian) return@launch
                    val currentRepository = creationRepository ?: return@launch
                    when (val result = currentRepository.fetchProvinces(language)) {
                        is PulseCreationResult.Success ->
                            mutableUiState.update { state ->
                                state.copy(
                                    creation = state.creation.copy(
                                        provinces = result.value
                                    )
                                )
                            }
                        is PulseCreationResult.Failure -> Unit
                    }
                }
            else -> Unit
        }
    }

    // Only allowed on the review step and not while a send is running. The answers first pass the
    // publication location policy, and the same transformed answers are fingerprinted and sent.
    private fun publish() {
        val creation = mutableUiState.value.creation
        val form = creation.form ?: return
        if (!creation.isReview || creation.publishState == PulsePublishState.Sending) {
            return
        }
        val finalAnswers =
            creation.answers.withPulsePublicationLocationPolicy(language)
        // The two hash codes are combined as form * 31 + answers, with normal Int overflow.
        // Example: a form hash of 10 and an answers hash of 5 give 315. The same form and answers
        // produce the same number, so a retry after a failure keeps the key.
        val fingerprint = form.hashCode() * 31 + finalAnswers.hashCode()
        // A changed request gets a fresh idempotency key; a retried one keeps it.
        if (pendingRequestFingerprint != fingerprint) {
            idempotencyKey = UUID.randomUUID().toString()
            pendingRequestFingerprint = fingerprint
        }
        // Sending is set before the coroutine starts, so a second Publish tap returns at the check
        // above instead of sending twice.
        mutableUiState.update { current ->
            current.copy(
                creation = current.creation.copy(
                    publishState = PulsePublishState.Sending,
                    publishError = null
                )
            )
        }
        viewModelScope.launch {
            val currentRepository =
                creationRepository ?: return@launch
            when (
                val result = currentRepository.publish(
                    form = form,
                    answers = finalAnswers,
                    idempotencyKey = idempotencyKey,
                    language = language
                )
            ) {
                is PulseCreationResult.Success ->
                    mutableUiState.update { current ->
                        current.copy(
                            creation = current.creation.copy(
                                publishState = PulsePublishState.Succeeded
                            )
                        )
                    }
                is PulseCreationResult.Failure ->
                    when (result.kind) {
                        // These three failure kinds realign the form or a catalog before showing
                        // the message. Every other failure only sets Failure with the repository's
                        // message.
                        PulseCreationFailureKind.FeatureConfigChanged ->
                            reconcileForm(result.message)
                        PulseCreationFailureKind.ProfessionCatalogStale ->
                            refreshProfession(result.message)
                        PulseCreationFailureKind.InterestsCatalogStale ->
                            refreshInterests(result.message)
                        else ->
                            mutableUiState.update { current ->
                                current.copy(
                                    creation = current.creation.copy(
                                        publishState = PulsePublishState.Failure,
                                        publishError = result.message
                                    )
                                )
                            }
                    }
            }
        }
    }

    // Refetches the form for the same category id. It keeps only the answers for features still
    // required. It also drops profession or interest answers whose catalog revision changed, which
    // includes a data source appearing or disappearing, since a null revision compares unequal to
    // a set one. A failed refetch leaves the flow as it was and just shows the message.
    private suspend fun reconcileForm(message: String?) {
        val creation = mutableUiState.value.creation
        val previous = creation.form ?: return
        val category = previous.category ?: return
        val categoryId = category.id ?: return
        val currentRepository = creationRepository ?: return
        when (val result = currentRepository.fetchForm(categoryId, language)) {
            is PulseCreationResult.Success -> {
                val form = result.value
                val featureKeys =
                    form.requiredFeatures.map { it.key }.toSet()
                // Example: the old form required Timing and Location and the new one only
                // Location. The timing answer is cleared, and if the profession revision went from
                // 3 to 4 the profession answer goes too.
                var answers =
                    creation.answers.clearRemoved(featureKeys)
                if (previous.professionDataSource?.revision !=
                    form.professionDataSource?.revision
                ) {
                    answers = answers.copy(profession = null)
                }
                if (previous.interestsDataSource?.revision !=
                    form.interestsDataSource?.revision
                ) {
                    answers = answers.copy(interests = null)
                }
                val steps = form.flowSteps(accessPolicy)
                // indexOfFirst gives -1 when every feature step is complete. The flow then opens
                // on the last step, and otherwise on the first incomplete feature.
                val firstIncomplete =
                    steps.indexOfFirst { step ->
                        when (step) {
                            is PulseFlowStep.Feature -> !answers.isComplete(step.key)
                            else -> false
                        }
                    }
                // Forgetting the fingerprint makes the next publish draw a new idempotency key,
                // since the form has changed.
                pendingRequestFingerprint = null
                var refreshed = creation.copy(
                    form = form,
                    steps = steps,
                    currentStepIndex =
                        if (firstIncomplete >= 0) firstIncomplete else steps.lastIndex,
                    answers = answers,
                    publishState = PulsePublishState.Failure,
                    publishError = message
                )
                // A catalog is refetched only when its revision changed and the new form still
                // uses it. On failure the old list is kept and catalogError is not touched.
                if (previous.professionDataSource?.revision !=
                    form.professionDataSource?.revision &&
                    form.professionDataSource != null
                ) {
                    when (val catalog = currentRepository.fetchProfessions(null, language)) {
                        is PulseCreationResult.Success ->
                            refreshed = refreshed.copy(
                                professions = catalog.value,
                                professionResults = catalog.value
                            )
                        is PulseCreationResult.Failure -> Unit
                    }
                }
                if (previous.interestsDataSource?.revision !=
                    form.interestsDataSource?.revision &&
                    form.interestsDataSource != null
                ) {
                    when (val catalog = currentRepository.fetchInterests(null, language)) {
                        is PulseCreationResult.Success ->
                            refreshed = refreshed.copy(
                                interests = catalog.value,
                                interestResults = catalog.value
                            )
                        is PulseCreationResult.Failure -> Unit
                    }
                }
                // Provinces are fetched only if none are loaded yet, the language is Persian and
                // the new form requires a location.
                if (
                    language == AppLanguage.Persian &&
                    PulseFeatureKey.Location in featureKeys &&
                    refreshed.provinces == null
                ) {
                    when (
                        val provinces = currentRepository.fetchProvinces(language)
                    ) {
                        is PulseCreationResult.Success ->
                            refreshed = refreshed.copy(
                                provinces = provinces.value
                            )
                        is PulseCreationResult.Failure -> Unit
                    }
                }
                // The whole creation state is replaced by the rebuilt copy. It stays in Failure
                // with the original message, so the user sees why the flow moved.
                mutableUiState.update { current ->
                    current.copy(creation = refreshed)
                }
            }
            is PulseCreationResult.Failure ->
                mutableUiState.update { current ->
                    current.copy(
                        creation = current.creation.copy(
                            publishState = PulsePublishState.Failure,
                            publishError = message
                        )
                    )
                }
        }
    }

    // Loads the full profession catalog, clears the profession answer and jumps to the profession
    // step. If the flow has no such step, -1 is raised to 0. The else branch covers both a failed
    // fetch and a missing repository and only shows the message.
    private suspend fun refreshProfession(message: String?) {
        when (
            val result = creationRepository?.fetchProfessions(null, language)
        ) {
            is PulseCreationResult.Success ->
                mutableUiState.update { current ->
                    val index = current.creation.steps.indexOfFirst {
                        it == PulseFlowStep.Feature(PulseFeatureKey.Profession)
                    }.coerceAtLeast(0)
                    current.copy(
                        creation = current.creation.copy(
                            currentStepIndex = index,
                            answers = current.creation.answers.copy(
                                profession = null
                            ),
                            professions = result.value,
                            professionResults = result.value,
                            publishState = PulsePublishState.Failure,
                            publishError = message
                        )
                    )
                }
            else ->
                mutableUiState.update { current ->
                    current.copy(
                        creation = current.creation.copy(
                            publishState = PulsePublishState.Failure,
                            publishError = message
                        )
                    )
                }
        }
    }

    // Same recovery as refreshProfession, for the interest catalog, the interest answer and the
    // Interests step.
    private suspend fun refreshInterests(message: String?) {
        when (
            val result = creationRepository?.fetchInterests(null, language)
        ) {
            is PulseCreationResult.Success ->
                mutableUiState.update { current ->
                    val index = current.creation.steps.indexOfFirst {
                        it == PulseFlowStep.Feature(PulseFeatureKey.Interests)
                    }.coerceAtLeast(0)
                    current.copy(
                        creation = current.creation.copy(
                            currentStepIndex = index,
                            answers = current.creation.answers.copy(
                                interests = null
                            ),
                            interests = result.value,
                            interestResults = result.value,
                            publishState = PulsePublishState.Failure,
                            publishError = message
                        )
                    )
                }
            else ->
                mutableUiState.update { current ->
                    current.copy(
                        creation = current.creation.copy(
                            publishState = PulsePublishState.Failure,
                            publishError = message
                        )
                    )
                }
        }
    }

    // Without a repository nothing changes. Otherwise the navigation is cleared and the loading
    // flag set before the fetch. A success fills both the cached roots and the visible list with
    // the language-filtered categories. A failure keeps the cached roots and shows the message.
    private fun loadRoots() {
        val currentRepository = repository ?: return
        mutableUiState.update { current ->
            current.copy(
                visibleCategories = emptyList(),
                selectedPath = emptyList(),
                selectedLeafId = null,
                isSearchSelection = false,
                isLoadingRoots = true,
                loadingTreeCategoryId = null,
                errorMessage = null
            )
        }
        viewModelScope.launch {
            when (val result = currentRepository.listRootCategories(language)) {
                is PulseGoalCategoriesResult.Success ->
                    mutableUiState.update { current ->
                        current.copy(
                            rootCategories = result.value.visibleAtRootFor(language),
                            visibleCategories = result.value.visibleAtRootFor(language),
                            isSearchSelection = false,
                            isLoadingRoots = false,
                            errorMessage = null
                        )
                    }
                is PulseGoalCategoriesResult.Failure ->
                    mutableUiState.update { current ->
                        current.copy(
                            visibleCategories = emptyList(),
                            isSearchSelection = false,
                            isLoadingRoots = false,
                            errorMessage = result.message
                        )
                    }
            }
        }
    }

    // Ignored while a deeper level is loading, during search mode, or when the id is not in the
    // visible list. A branch navigates down. A leaf only becomes the selected leaf, and the
    // visible list stays the same.
    private fun selectCategory(categoryId: String) {
        if (mutableUiState.value.isLoadingNextLevel) return
        if (mutableUiState.value.isSearchMode) return
        val category = mutableUiState.value.visibleCategories
            .firstOrNull { it.id == categoryId }
            ?: return
        if (category.hasChildren) {
            selectBranch(category)
            return
        }
        mutableUiState.update { current ->
            current.copy(selectedLeafId = category.id)
        }
    }

    // A branch that already carries its children opens at once. One marked as having children but
    // holding none is fetched from the repository.
    private fun selectBranch(category: PulseGoalCategory) {
        if (category.children.isNotEmpty()) {
            selectKnownTree(category)
            return
        }
        loadTree(category)
    }

    private fun selectKnownTree(category: PulseGoalCategory) {
        mutableUiState.update { current ->
            current.copy(
                visibleCategories = category.children,
                selectedPath = current.selectedPath + category,
                selectedLeafId = null,
                loadingTreeCategoryId = null,
                errorMessage = null
            )
        }
    }

    // The category is pushed onto the path and marked as loading before the fetch. Both the
    // success and the failure handler then check that this id is still the one loading.
    private fun loadTree(category: PulseGoalCategory) {
        val currentRepository = repository ?: return
        markBranchSelection(category)
        viewModelScope.launch {
            when (
                val result = currentRepository.getCategoryTree(category.id, language)
            ) {
                is PulseGoalCategoriesResult.Success ->
                    showTree(result.value)
                is PulseGoalCategoriesResult.Failure ->
                    restoreAfterTreeFailure(category.id, result.message)
            }
        }
    }

    private fun markBranchSelection(category: PulseGoalCategory) {
        mutableUiState.update { current ->
            current.copy(
                visibleCategories = emptyList(),
                selectedPath = current.selectedPath + category,
                selectedLeafId = null,
                loadingTreeCategoryId = category.id,
                errorMessage = null
            )
        }
    }

    // Ignored if another category has started loading meanwhile. Otherwise it pops the category
    // pushed by markBranchSelection and shows its parent's children, or the roots if the path
    // becomes empty. Example: path [A, B] and B fails, so the path becomes [A] and A's children
    // are shown.
    private fun restoreAfterTreeFailure(
        categoryId: String,
        message: String?
    ) {
        mutableUiState.update { current ->
            if (current.loadingTreeCategoryId != categoryId) current
            else {
                val path = current.selectedPath.dropLast(1)
                val parent = path.lastOrNull()
                current.copy(
                    visibleCategories =
                        parent?.children ?: current.rootCategories,
                    selectedPath = path,
                    loadingTreeCategoryId = null,
                    errorMessage = message
                )
            }
        }
    }

    // Makes at least 180 ms pass between selecting a search result and showing its tree. Example:
    // a response after 50 ms waits another 130 ms, and one after 200 ms does not wait. The elapsed
    // time is truncated to whole milliseconds.
    private suspend fun delayRemainingHighlight(startedAtNanos: Long) {
        val remaining = 180L - ((System.nanoTime() - startedAtNanos) / 1_000_000L)
        if (remaining > 0) delay(remaining)
    }

    // Only applied while this tree's id is still the one loading. The placeholder category at the
    // end of the path is swapped for the loaded tree, and the cached roots take the tree in place
    // of the matching entry.
    private fun showTree(tree: PulseGoalCategory) {
        mutableUiState.update { current ->
            if (current.loadingTreeCategoryId != tree.id) current
            else current.copy(
                rootCategories = current.rootCategories.replaceCategoryTree(tree),
                visibleCategories = tree.children,
                selectedPath = current.selectedPath.dropLast(1) + tree,
                loadingTreeCategoryId = null
            )
        }
    }

    // Compares only the top-level entries. A tree whose id matches no root leaves the list
    // unchanged.
    private fun List<PulseGoalCategory>.replaceCategoryTree(
        tree: PulseGoalCategory
    ): List<PulseGoalCategory> = map {
        if (it.id == tree.id) tree else it
    }

    // Search work is cancelled first, so a pending search cannot reopen results after the state's
    // own changePreviousLevel has moved up.
    private fun changePreviousLevel() {
        cancelSearchWork()
        mutableUiState.update { current -> current.changePreviousLevel() }
    }

    // Every keystroke cancels the earlier work and raises the version counters. The stored
    // searchQuery keeps the raw text, while the request uses the trimmed text. Example: " ab "
    // trims to "ab", which is under three characters, so the state shows MinimumCharacters and
    // nothing is sent.
    private fun updateSearchQuery(value: String) {
        cancelSearchWork()
        val query = value.trim()
        if (query.isEmpty()) {
            clearSearch()
            return
        }
        if (query.length < 3) {
            mutableUiState.update { current ->
                current.copy(
                    loadingTreeCategoryId = null,
                    searchQuery = value,
                    searchState = PulseGoalSearchState.MinimumCharacters,
                    loadingSearchResultId = null,
                    searchTreeErrorCategoryId = null,
                    searchTreeErrorMessage = null
                )
            }
            return
        }
        mutableUiState.update { current ->
            current.copy(
                loadingTreeCategoryId = null,
                searchQuery = value,
                searchState = PulseGoalSearchState.Loading,
                loadingSearchResultId = null,
                searchTreeErrorCategoryId = null,
                searchTreeErrorMessage = null
            )
        }
        // Captured after cancelSearchWork has raised the counter, so this request's version is the
        // newest one.
        val requestVersion = searchRequestVersion
        searchJob = viewModelScope.launch {
            delay(300)
            searchCategoryTitles(query, requestVersion)
        }
    }

    // Cancels outstanding work before the state's clearSearch, so no result arrives after the
    // search is closed.
    private fun clearSearch() {
        cancelSearchWork()
        mutableUiState.update { current -> current.clearSearch() }
    }

    // Both counters go up even when no job exists, which invalidates any result still on its way.
    private fun cancelSearchWork() {
        searchJob?.cancel()
        searchResultJob?.cancel()
        searchRequestVersion += 1
        searchResultRequestVersion += 1
    }

    // A missing repository is reported as a failure with no message. A success with no items
    // becomes Empty, and otherwise the items become Results, but only if this request is still
    // current.
    private suspend fun searchCategoryTitles(query: String, requestVersion: Long) {
        val currentRepository = repository
        if (currentRepository == null) {
            showSearchFailure(query, requestVersion, null)
            return
        }
        when (val result = currentRepository.searchCategoryTitles(query, language)) {
            is PulseGoalCategoriesResult.Success -> {
                if (!isCurrentSearchRequest(query, requestVersion)) return
                mutableUiState.update { current ->
                    current.copy(
                        searchState = if (result.value.items.isEmpty()) {
                            PulseGoalSearchState.Empty
                        } else {
                            PulseGoalSearchState.Results(result.value.items)
                        }
                    )
                }
            }
            is PulseGoalCategoriesResult.Failure ->
                showSearchFailure(query, requestVersion, result.message)
        }
    }

    private fun showSearchFailure(query: String, requestVersion: Long, message: String?) {
        if (isCurrentSearchRequest(query, requestVersion)) {
            mutableUiState.update { current ->
                current.copy(searchState = PulseGoalSearchState.Failure(message))
            }
        }
    }

    // Current means no newer search started and the stored query, once trimmed, still equals the
    // query that was sent.
    private fun isCurrentSearchRequest(query: String, requestVersion: Long): Boolean =
        requestVersion == searchRequestVersion &&
            mutableUiState.value.searchQuery.trim() == query

    // Reruns the search with the stored raw query, so the trimming and the length rules apply
    // again.
    private fun retrySearch() {
        updateSearchQuery(mutableUiState.value.searchQuery)
    }

    // Works only while results are on screen and the id is among them, and is refused while
    // another result's subtree is loading. It stops any title search, starts a new result version
    // and records the time for the highlight delay.
    private fun selectSearchResult(categoryId: String) {
        val items = (mutableUiState.value.searchState as? PulseGoalSearchState.Results)
            ?.items
            ?: return
        val result = items.firstOrNull { it.category.id == categoryId } ?: return
        if (mutableUiState.value.loadingSearchResultId != null) return
        searchJob?.cancel()
        searchRequestVersion += 1
        searchResultJob?.cancel()
        searchResultRequestVersion += 1
        val requestVersion = searchResultRequestVersion
        val selectionStartedAt = System.nanoTime()
        mutableUiState.update { current ->
            current.copy(
                loadingSearchResultId = result.category.id,
                searchTreeErrorCategoryId = null,
                searchTreeErrorMessage = null
            )
        }
        searchResultJob = viewModelScope.launch {
            val currentRepository = repository
            if (currentRepository == null) {
                showSearchTreeFailure(result.category.id, requestVersion, null)
                return@launch
            }
            when (
                val response = currentRepository.getSearchResultSubtree(
                    result.category.id,
                    language
                )
            ) {
                is PulseGoalCategoriesResult.Success -> {
                    // Only a success waits out the highlight. A failure is shown without delay.
                    delayRemainingHighlight(selectionStartedAt)
                    showSearchResultTree(result.category.id, requestVersion, response.value)
                }
                is PulseGoalCategoriesResult.Failure ->
                    showSearchTreeFailure(result.category.id, requestVersion, response.message)
            }
        }
    }

    // The failed id is retried through the normal selection path. This works because a subtree
    // failure leaves the Results state in place.
    private fun retrySearchResultSubtree() {
        val categoryId = mutableUiState.value.searchTreeErrorCategoryId ?: return
        selectSearchResult(categoryId)
    }

    // Keeps the search results on screen and records the failed id and message, which
    // retrySearchResultSubtree reads.
    private fun showSearchTreeFailure(
        categoryId: String,
        requestVersion: Long,
        message: String?
    ) {
        if (!isCurrentSearchResultRequest(categoryId, requestVersion)) return
        mutableUiState.update { current ->
            current.copy(
                loadingSearchResultId = null,
                searchTreeErrorCategoryId = categoryId,
                searchTreeErrorMessage = message
            )
        }
    }

    // A result with children opens as the first level with the path [tree]. A leaf is shown alone
    // and selected, with an empty path. In both cases search mode ends and isSearchSelection
    // records where the selection came from.
    private fun showSearchResultTree(
        categoryId: String,
        requestVersion: Long,
        tree: PulseGoalCategory
    ) {
        if (!isCurrentSearchResultRequest(categoryId, requestVersion)) return
        mutableUiState.update { current ->
            current.copy(
                rootCategories = current.rootCategories.replaceCategoryTree(tree),
                visibleCategories =
                    if (tree.hasChildren) tree.children else listOf(tree),
                selectedPath = if (tree.hasChildren) listOf(tree) else emptyList(),
                selectedLeafId = tree.takeUnless { it.hasChildren }?.id,
                isSearchSelection = true,
                searchState = PulseGoalSearchState.Idle,
                loadingSearchResultId = null,
                searchTreeErrorCategoryId = null,
                searchTreeErrorMessage = null
            )
        }
    }

    // A result is current only if no newer selection started and this category is still the one
    // marked as loading.
    private fun isCurrentSearchResultRequest(categoryId: String, requestVersion: Long): Boolean =
        requestVersion == searchResultRequestVersion &&
            mutableUiState.value.loadingSearchResultId == categoryId

    // These four handlers only toggle dialog visibility flags and have no other effect.
    private fun showBusinessHint() {
        mutableUiState.update { current -> current.copy(isBusinessHintDialogVisible = true) }
    }

    private fun dismissBusinessHint() {
        mutableUiState.update { current -> current.copy(isBusinessHintDialogVisible = false) }
    }

    private fun showGoalSuggestionHelp() {
        mutableUiState.update { current -> current.copy(isGoalSuggestionDialogVisible = true) }
    }

    private fun dismissGoalSuggestionHelp() {
        mutableUiState.update { current -> current.copy(isGoalSuggestionDialogVisible = false) }
    }
}

/**
 * In English, Business categories are hidden at the root. The filtered list also becomes the
 * cached roots, so restoreAfterTreeFailure falls back to the same filtered list.
 */
private fun List<PulseGoalCategory>.visibleAtRootFor(
    language: AppLanguage,
): List<PulseGoalCategory> = if (language == AppLanguage.English) {
    filterNot { it.categoryType == PulseGoalCategoryType.Business }
} else {
    this
}

/**
 * These named values match the literals written in the class: 180 ms highlight, 300 ms debounce, 3
 * and 2 characters as minimum query lengths, 100 and 120 characters as caps, and nanoseconds per
 * millisecond.
 */
private const val SELECTION_HIGHLIGHT_MS = 180L

private const val SEARCH_DEBOUNCE_MS = 300L

private const val MINIMUM_SEARCH_QUERY_LENGTH = 3

private const val MAX_CATALOG_QUERY_LENGTH = 100

private const val MAX_PLACE_QUERY_LENGTH = 120

private const val MINIMUM_PLACE_QUERY_LENGTH = 2

private const val NANOS_PER_MILLISECOND = 1_000_000L

// Keeps only the answers whose feature key is still in [keys].
private fun PulseCreationAnswers.clearRemoved(keys: Set<PulseFeatureKey>): PulseCreationAnswers =
    copy(
        audience = audience.takeIf { PulseFeatureKey.Audience in keys },
        companionSkill = companionSkill.takeIf { PulseFeatureKey.CompanionSkill in keys },
        timing = timing.takeIf { PulseFeatureKey.Timing in keys },
        location = location.takeIf { PulseFeatureKey.Location in keys },
        profession = profession.takeIf { PulseFeatureKey.Profession in keys },
        interests = interests.takeIf { PulseFeatureKey.Interests in keys }
    )

/**
 * A Point uses its coordinate and an Area its center. A null or any other location falls back to
 * the language's default map center.
 */
private fun PulseLocationAnswer?.searchCenter(language: AppLanguage): PulseCoordinate = when (this) {
    is PulseLocationAnswer.Point -> coordinate
    is PulseLocationAnswer.Area -> center
    else -> pulseDefaultMapCenter(language)
}
