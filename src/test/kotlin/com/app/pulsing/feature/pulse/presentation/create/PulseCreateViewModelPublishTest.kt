/*
 * Each test builds a PulseCreateViewModel placed straight on the review step with a chosen number
 * of active pulses, then fires actions and reads uiState. Publish calls wait on deferreds that the
 * test queues and completes, so a request can be held in flight. With an unconfined Main
 * dispatcher, coroutines launched on Main run inside onAction up to their first suspension.
 * Completing a deferred resumes them at once, so each assertion can follow its action directly.
 */
package com.app.pulsing.feature.pulse.presentation.create

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.pulse.domain.model.ActivePulseItem
import com.app.pulsing.feature.pulse.domain.model.ActivePulseSummary
import com.app.pulsing.feature.pulse.domain.model.PublishedPulse
import com.app.pulsing.feature.pulse.domain.model.PulseCityCatalog
import com.app.pulsing.feature.pulse.domain.model.PulseCreationAnswers
import com.app.pulsing.feature.pulse.domain.model.PulseCreationCategory
import com.app.pulsing.feature.pulse.domain.model.PulseCreationForm
import com.app.pulsing.feature.pulse.domain.model.PulseInterestCatalog
import com.app.pulsing.feature.pulse.domain.model.PulseProfessionCatalog
import com.app.pulsing.feature.pulse.domain.model.PulseProvinceCatalog
import com.app.pulsing.feature.pulse.domain.repository.PulseCreationFailureKind
import com.app.pulsing.feature.pulse.domain.repository.PulseCreationRepository
import com.app.pulsing.feature.pulse.domain.repository.PulseCreationResult
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Publishing and replacing an active pulse on the review step, driven through the view model's
 * actions. The repository answers are scripted per test.
 */
@RunWith(RobolectricTestRunner::class)
@OptIn(ExperimentalCoroutinesApi::class)
class PulseCreateViewModelPublishTest {

    /**
     * A fake whose publish and deactivate answers are set from the test, while every other call
     * answers with a fixed value.
     */
    private class ScriptedRepository : PulseCreationRepository {
        val publishKeys = mutableListOf<String>()
        val publishResults = ArrayDeque<CompletableDeferred<PulseCreationResult<PublishedPulse>>>()
        var deactivateResult: PulseCreationResult<Unit> = PulseCreationResult.Success(Unit, 200)

        override suspend fun publish(
            form: PulseCreationForm,
            answers: PulseCreationAnswers,
            idempotencyKey: String,
            language: AppLanguage,
        ): PulseCreationResult<PublishedPulse> {
            // The key is recorded before the wait, so a request still in flight already counts in
            // publishKeys.
            publishKeys += idempotencyKey
            // removeFirst throws on an empty queue, so a test must queue a deferred before every
            // Publish that reaches the repository.
            return publishResults.removeFirst().await()
        }

        override suspend fun deactivate(pulseId: String, language: AppLanguage) = deactivateResult

        /**
         * Always answers with one active pulse, p1.
         */
        override suspend fun fetchActivePulses(categoryId: String, limit: Int, language: AppLanguage) =
            PulseCreationResult.Success(ActivePulseSummary(true, 1, listOf(ActivePulseItem("p1", "Old pulse"))), 200)

        /**
         * Every call these tests do not script answers with a failure of kind Other.
         */
        private fun unused() = PulseCreationResult.Failure(PulseCreationFailureKind.Other)
        override suspend fun fetchForm(categoryId: String, language: AppLanguage) = unused()
        override suspend fun fetchProvinces(language: AppLanguage): PulseCreationResult<PulseProvinceCatalog> = unused()
        override suspend fun fetchCities(provinceId: String, language: AppLanguage): PulseCreationResult<PulseCityCatalog> = unused()
        override suspend fun fetchProfessions(query: String?, language: AppLanguage): PulseCreationResult<PulseProfessionCatalog> = unused()
        override suspend fun fetchInterests(query: String?, language: AppLanguage): PulseCreationResult<PulseInterestCatalog> = unused()
        override suspend fun delete(pulseId: String, language: AppLanguage): PulseCreationResult<Unit> = unused()
    }

    /**
     * A minimal form: one category and no required features, optional steps or data sources.
     */
    private val form = PulseCreationForm(
        category = PulseCreationCategory("cycling", "Cycling", "normal", emptyList()),
        featureContractVersion = "1",
        featureAssignmentRevision = 1,
        requiredFeatures = emptyList(),
        optionalSteps = emptyList(),
        professionDataSource = null,
        interestsDataSource = null,
        locationCatalogVersion = "1",
    )
    private val repository = ScriptedRepository()

    /**
     * Coroutines launched on Main run eagerly on the test thread, so no scheduler needs advancing.
     */
    @Before
    fun setUp() = Dispatchers.setMain(UnconfinedTestDispatcher())

    /**
     * Restores the real Main dispatcher so one test's dispatcher does not carry into the next.
     */
    @After
    fun tearDown() = Dispatchers.resetMain()

    private fun reviewModel(activePulses: Int): PulseCreateViewModel {
        val viewModel = PulseCreateViewModel(AppLanguage.English, null, repository)
        // State is written directly, skipping the form load. steps holds only Review, and
        // activePulses gets ids p1, p2 and so on.
        viewModel.mutableUiState.value = PulseCreateUiState(
            step = PulseCreateStep.Creation,
            creation = PulseCreationUiState(
                loadState = PulseCreationLoadState.Content,
                form = form,
                steps = listOf(PulseFlowStep.Review),
                activePulseLoadState = ActivePulseLoadState.Content,
                activePulses = List(activePulses) { ActivePulseItem("p${it + 1}", "Old pulse") },
                totalActivePulses = activePulses,
            ),
        )
        return viewModel
    }

    private fun PulseCreateViewModel.creation() = uiState.value.creation

    @Test
    fun publishSendsOnceAndRetriesWithTheSameKeyUntilTheAnswersChange() {
        val viewModel = reviewModel(activePulses = 0)
        val first = CompletableDeferred<PulseCreationResult<PublishedPulse>>()
        repository.publishResults += first

        // The first Publish reaches the repository and suspends on first.
        viewModel.onAction(PulseCreateAction.Publish)
        // A second hold while the first request is in flight sends nothing.
        viewModel.onAction(PulseCreateAction.Publish)
        assertEquals(1, repository.publishKeys.size)
        assertEquals(PulsePublishState.Sending, viewModel.creation().publishState)

        // Completing the deferred resumes the suspended publish at once on the unconfined
        // dispatcher.
        first.complete(PulseCreationResult.Failure(PulseCreationFailureKind.Network, "offline"))
        assertEquals(PulsePublishState.Failure, viewModel.creation().publishState)
        assertEquals("offline", viewModel.creation().publishError)

        // This deferred is queued already complete, so the retry finishes inside onAction.
        repository.publishResults += CompletableDeferred(PulseCreationResult.Failure(PulseCreationFailureKind.Timeout))
        viewModel.onAction(PulseCreateAction.Publish)
        // A retry with unchanged answers sends the same key as the failed request.
        assertEquals(repository.publishKeys[0], repository.publishKeys[1])

        // Editing the answers before the next Publish makes the view model send a fresh key.
        viewModel.onAction(PulseCreateAction.UpdateCreationAnswers(PulseCreationAnswers(intent = "Evening ride")))
        repository.publishResults += CompletableDeferred(
            PulseCreationResult.Success(PublishedPulse("new", "active", "cycling", false), 201),
        )
        viewModel.onAction(PulseCreateAction.Publish)
        assertNotEquals(repository.publishKeys[1], repository.publishKeys[2])
        assertEquals(PulsePublishState.Succeeded, viewModel.creation().publishState)
        // After a success the publish control is hidden, so it cannot send again.
        assertEquals(false, viewModel.creation().showsPublishControl)
    }

    @Test
    fun atTheActiveLimitDeactivatingOnePulseFreesThePlace() {
        // With one active pulse, the review is blocked until that pulse is replaced.
        val viewModel = reviewModel(activePulses = 1)
        assertEquals(false, viewModel.creation().canContinue)
        assertEquals(true, viewModel.creation().shouldShowActivePulseCard)

        // Any other failure keeps the pulse active and shows the message.
        repository.deactivateResult = PulseCreationResult.Failure(PulseCreationFailureKind.Network, "offline")
        // Deactivation takes two actions: Request names the pulse, and Confirm sends it to the
        // repository.
        viewModel.onAction(PulseCreateAction.RequestDeactivatePulse("p1"))
        viewModel.onAction(PulseCreateAction.ConfirmDeactivatePulse)
        assertEquals("offline", viewModel.creation().activePulseError)
        // deactivatingPulseId is cleared after the failure, so no deactivation is left pending.
        assertEquals(null, viewModel.creation().deactivatingPulseId)
        assertEquals(false, viewModel.creation().canContinue)

        // A pulse the server already reports inactive counts as replaced.
        repository.deactivateResult = PulseCreationResult.Failure(
            PulseCreationFailureKind.Validation,
            code = "errors.pulses.not_active",
        )
        // The same two-step request, now answered with the not_active validation code.
        viewModel.onAction(PulseCreateAction.RequestDeactivatePulse("p1"))
        viewModel.onAction(PulseCreateAction.ConfirmDeactivatePulse)
        assertEquals(listOf("p1"), viewModel.creation().deactivatedPulses.map { it.id })
        // The total drops from 1 to 0, and the freed place lets the review continue.
        assertEquals(0, viewModel.creation().totalActivePulses)
        assertEquals(true, viewModel.creation().canContinue)
    }
}
