/*
 * Drives a multi-stage account verification screen in which the server's status names the next
 * action. Each user step sends a revision-stamped command through the repository, and the returned
 * status is adopted into a single StateFlow of UI state. Status requests and payment calls share
 * one submitting lock, so at most one runs at a time and later taps are dropped until it clears. A
 * failure that may have committed on the server is reconciled by refreshing the status and
 * comparing it with the status seen before the request. Payment returns are queued and drained
 * once the lock frees, and countdowns and catalog loads restart whenever a new status is accepted.
 */
package com.app.pulsing.feature.verification.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.app.pulsing.core.billing.BillingDistributionChannel
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.verification.domain.model.VerificationBirthDate
import com.app.pulsing.feature.verification.domain.model.VerificationInterestCatalog
import com.app.pulsing.feature.verification.domain.model.VerificationInterestSelection
import com.app.pulsing.feature.verification.domain.model.VerificationLevel
import com.app.pulsing.feature.verification.domain.model.VerificationLevelTwoOffer
import com.app.pulsing.feature.verification.domain.model.VerificationNextAction
import com.app.pulsing.feature.verification.domain.model.VerificationProfessionSelection
import com.app.pulsing.feature.verification.domain.model.VerificationStatus
import com.app.pulsing.feature.verification.domain.payment.VerificationPaymentCoordinator
import com.app.pulsing.feature.verification.domain.payment.VerificationPaymentResult
import com.app.pulsing.feature.verification.domain.repository.VerificationFailureKind
import com.app.pulsing.feature.verification.domain.repository.VerificationRepository
import com.app.pulsing.feature.verification.domain.repository.VerificationResult
import com.app.pulsing.feature.verification.domain.store.VerificationUiProgressStore
import java.time.Instant
import java.time.LocalDate
import java.util.UUID
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Printable ASCII only, '!' through '~', which leaves out spaces, control characters and non-ASCII
 * letters.
 */
private fun Char.isAsciiEmailCharacter(): Boolean =
    this in '!'..'~'

/**
 * Holds the user's in-progress inputs (national code, email, OTP, location, profession, interests
 * and birth date) alongside the latest server status. clock supplies epoch milliseconds and drives
 * every countdown and delay calculation, so replacing it shifts all of them together.
 */
internal class VerificationViewModel(
    private val language: AppLanguage,
    private val repository: VerificationRepository,
    private val paymentCoordinator: VerificationPaymentCoordinator,
    private val uiProgressStore: VerificationUiProgressStore,
    phoneE164: String,
    private val onCompleted: () -> Unit,
    private val clock: () -> Long = { System.currentTimeMillis() },
) : ViewModel() {
    // Starts with only the phone number; everything else arrives with the refresh launched in
    // init.
    private val mutableState = MutableStateFlow(
        VerificationUiState(
            phoneE164 = phoneE164,
        ),
    )
    val state: StateFlow<VerificationUiState> = mutableState.asStateFlow()
    // Each job is kept so that scheduling a new countdown, refresh or load first cancels the
    // previous one instead of running two loops side by side.
    private var deliveryRefreshJob: Job? = null
    private var otpCountdownJob: Job? = null
    private var retryCountdownJob: Job? = null
    private var professionSearchJob: Job? = null
    private var interestsLoadJob: Job? = null
    // Set when a payment return arrives and cleared once drainPaymentReturn actually starts
    // recovery, so a return that lands during another request waits instead of being lost.
    private var paymentReturnPending = false
    // True from the start of a recovery until its onFinished runs; recoverPayment ignores new
    // returns during that time.
    private var paymentReturnRecoveryInFlight = false
    // An idempotency key is reused across retries of the same input, so a repeated submission
    // carries the same key. It is regenerated when the related input changes or when the status
    // leaves the matching stage.
    private var identityIdempotencyKey: String = UUID.randomUUID().toString()
    private var levelTwoIdentityIdempotencyKey: String = UUID.randomUUID().toString()
    private var emailChangeIdempotencyKey: String = UUID.randomUUID().toString()
    private var resendIdempotencyKey: String = UUID.randomUUID().toString()
    // Read once from the persistent store; dismissLevelTwoIntro updates both this copy and the
    // store.
    private var levelTwoIntroDismissed = uiProgressStore.isLevelTwoIntroDismissed()

    // Loads the status right away. This takes the submitting lock, so actions that need the lock
    // are ignored until the first response lands.
    init {
        refresh()
    }

    // Single entry point for UI events. Most cases delegate to a helper, while city selection and
    // the privacy toggle only change local state and send nothing.
    fun onAction(action: VerificationAction) {
        when (action) {
            VerificationAction.Refresh -> refresh()
            // Clears only the message; a running retry countdown keeps ticking.
            VerificationAction.DismissError -> mutableState.update { current ->
                current.copy(
                    errorMessage = null,
                    showGenericError = false,
                )
            }
            VerificationAction.Continue -> continueFromVisibleStep()
            VerificationAction.RetryPayment -> startPayment()
            // The intro is dismissed first, so a payment stage that still has no offer starts
            // loading one alongside the recovery.
            VerificationAction.PaymentReturned -> {
                dismissLevelTwoIntro()
                recoverPayment()
            }
            is VerificationAction.NationalCodeChanged -> updateNationalCode(action.value)
            is VerificationAction.EmailChanged -> changeEmail(action.value)
            VerificationAction.SaveEmail -> saveEmail()
            VerificationAction.EditEmail -> editEmail()
            VerificationAction.CancelEditEmail -> cancelEmailEdit()
            is VerificationAction.OtpChanged -> updateOtp(action.value)
            VerificationAction.ResendOtp -> resendOtp()
            is VerificationAction.SelectProvince -> selectProvince(action.id)
            VerificationAction.ChangeProvince -> clearProvince()
            is VerificationAction.SelectCity -> mutableState.update { current ->
                current.copy(selectedCityId = action.id)
            }
            is VerificationAction.ProfessionQueryChanged -> searchProfessions(action.value)
            is VerificationAction.SelectProfession -> selectProfession(action.id)
            VerificationAction.ChangeProfession -> clearProfession()
            is VerificationAction.SelectProfessionLevel -> selectProfessionLevel(action.value)
            VerificationAction.ChangeProfessionLevel -> clearProfessionLevel()
            is VerificationAction.SelectExperience -> updateProfession(experience = action.value)
            is VerificationAction.ToggleInterest -> toggleInterest(action.categoryId, action.optionId)
            is VerificationAction.BirthDateChanged -> selectBirthDate(action.value)
            is VerificationAction.BirthDateInputChanged -> updateBirthDateInput(action.value)
            VerificationAction.TogglePrivacy -> mutableState.update { current ->
                current.copy(privacyAccepted = !current.privacyAccepted)
            }
        }
    }

    // Fetches the current status under the submitting lock. Ambiguous failures are not reconciled
    // here, but Conflict and ProviderUnavailable still trigger a reconciling refresh through
    // shouldReconcile.
    private fun refresh() {
        launchRequest(
            clearSensitive = false,
            reconcileAmbiguousFailure = false,
        ) {
            repository.refresh(language)
        }
    }

    // While the intro card is visible, Continue only dismisses it; the next Continue runs the
    // stage.
    private fun continueFromVisibleStep() {
        if (state.value.levelTwoIntroVisible) {
            dismissLevelTwoIntro()
            return
        }
        continueFlow()
    }

    // Persists the dismissal before hiding the card. The offer load is started here because
    // acceptStatus skips prepareStage while the intro shows, and without this step the payment
    // stage would be left with no offer.
    private fun dismissLevelTwoIntro() {
        levelTwoIntroDismissed = true
        uiProgressStore.dismissLevelTwoIntro()
        mutableState.update { it.copy(levelTwoIntroVisible = false) }
        if (
            state.value.nextAction == VerificationNextAction.LevelTwoPayment &&
            state.value.levelTwoOffer == null
        ) {
            prepareStage(VerificationNextAction.LevelTwoPayment)
        }
    }

    @Suppress("CyclomaticComplexMethod")
    private fun continueFlow() {
        val current = state.value
        val status = current.status ?: return
        when (status.nextAction) {
            VerificationNextAction.LevelOneIntro -> submit {
                repository.startLevelOne(status.revision, language)
            }
            VerificationNextAction.LevelOneIdentity -> if (current.canSubmitIdentity) {
                // clearSensitive wipes the national code and OTP from state once the server
                // accepts the submission.
                submit(clearSensitive = true) {
                    repository.submitLevelOneIdentity(
                        revision = status.revision,
                        nationalCode = current.nationalCode,
                        email = normalizeEmail(current.email),
                        idempotencyKey = identityIdempotencyKey,
                        language = language,
                    )
                }
            }
            VerificationNextAction.LevelOneEmailOtp -> if (current.canSubmitOtp) {
                submit(clearSensitive = true) {
                    repository.verifyEmailOtp(status.revision, current.otp, language)
                }
            }
            VerificationNextAction.LevelOneLocation -> saveLocation(status)
            VerificationNextAction.LevelOneProfession -> saveProfession(status)
            VerificationNextAction.LevelOneInterests -> saveInterests(status)
            // prepareNextStage is off, so no catalog or intro is prepared for the returned stage.
            // Completion fires once on success either way: acceptStatus calls onCompleted when
            // nextAction is None, and this callback covers every other outcome.
            VerificationNextAction.LevelOnePrivacy -> submit(prepareNextStage = false, onSuccess = { saved ->
                if (saved.nextAction != VerificationNextAction.None) onCompleted()
            }) {
                repository.completeLevelOne(status.revision, language)
            }
            // Runs only when an available offer is loaded; see startPayment.
            VerificationNextAction.LevelTwoPayment -> startPayment()
            VerificationNextAction.LevelTwoIdentity -> submitLevelTwoIdentity(status)
            // The user can only wait at this stage, so Continue just checks the status again.
            VerificationNextAction.LevelTwoUnderageWait -> refresh()
            VerificationNextAction.LevelTwoPrivacy -> submit {
                repository.completeLevelTwo(status.revision, language)
            }
            VerificationNextAction.None -> onCompleted()
        }
    }

    // Needs both a birth date and the state's canSubmitLevelTwoIdentity flag; otherwise it returns
    // without sending a request.
    private fun submitLevelTwoIdentity(status: VerificationStatus) {
        val current = state.value
        val birthDate = current.birthDate ?: return
        if (!current.canSubmitLevelTwoIdentity) return
        submit(clearSensitive = true) {
            repository.submitLevelTwoIdentity(
                revision = status.revision,
                nationalCode = current.nationalCode,
                birthDate = birthDate,
                idempotencyKey = levelTwoIdentityIdempotencyKey,
                language = language,
            )
        }
    }

    // Both a province and a city must be chosen; if either is missing, Continue does nothing.
    private fun saveLocation(status: VerificationStatus) {
        val provinceId = state.value.selectedProvinceId ?: return
        val cityId = state.value.selectedCityId ?: return
        submit {
            repository.saveLocation(status.revision, provinceId, cityId, language)
        }
    }

    // selectProfession creates the selection with an empty level and experience, so later actions
    // must fill both before it can be saved.
    private fun saveProfession(status: VerificationStatus) {
        val selection = state.value.profession ?: return
        if (selection.level.isBlank() || selection.experience.isBlank()) return
        submit {
            repository.saveProfession(status.revision, selection, language)
        }
    }

    // At least one interest is required, and the catalog is sent along with the selection.
    private fun saveInterests(status: VerificationStatus) {
        val catalog = state.value.interests ?: return
        val selected = state.value.selectedInterests
        if (selected.isEmpty()) return
        submit {
            repository.saveInterests(status.revision, catalog, selected, language)
        }
    }

    // Proceeds only in edit mode, when editing is permitted and the typed email is valid.
    private fun saveEmail() {
        val current = state.value
        val status = current.status ?: return
        if (!current.editingEmail || !current.canEditEmail || !isValidEmail(current.email)) return
        submit {
            repository.changeEmail(
                revision = status.revision,
                email = normalizeEmail(current.email),
                idempotencyKey = emailChangeIdempotencyKey,
                language = language,
            )
        }
        // Runs as soon as the request is launched, not when it returns, and also when
        // launchRequest returned early because the lock was held; the typed OTP is discarded along
        // with edit mode.
        mutableState.update { it.copy(editingEmail = false, otp = "") }
    }

    private fun editEmail() {
        if (state.value.canEditEmail) {
            mutableState.update { it.copy(editingEmail = true) }
        }
    }

    private fun changeEmail(value: String) {
        val current = state.value
        // Once the email OTP stage is reached, the email can only change in edit mode.
        if (
            current.nextAction == VerificationNextAction.LevelOneEmailOtp &&
            (!current.editingEmail || !current.canEditEmail)
        ) {
            return
        }
        updateEmail(value)
    }

    // Blocked while the resend countdown runs. The key is replaced only after a success, so a
    // retry after a failure sends the same key, and ambiguous failures are reconciled by comparing
    // the email OTP timestamps in the refreshed status.
    private fun resendOtp() {
        if (state.value.otpResendSeconds > 0) {
            return
        }
        val status = state.value.status ?: return
        submit(
            clearSensitive = true,
            otpResending = true,
            reconcileAmbiguousFailure = true,
            onSuccess = { resendIdempotencyKey = UUID.randomUUID().toString() },
        ) {
            repository.resendEmailOtp(status.revision, resendIdempotencyKey, language)
        }
    }

    // Needs a loaded offer that is available. onFinished drains any payment return that arrived
    // while this call held the lock.
    private fun startPayment() {
        val offer = state.value.levelTwoOffer ?: return
        if (!offer.available) return
        runPaymentAction(onFinished = { drainPaymentReturn() }) {
            paymentCoordinator.startOrResume(language)
        }
    }

    private fun recoverPayment() {
        // Returns arriving while a recovery is already running are ignored.
        if (paymentReturnRecoveryInFlight) return
        // Queues the return; the drain below runs it at once if no request holds the lock.
        paymentReturnPending = true
        drainPaymentReturn()
    }

    private fun drainPaymentReturn() {
        // A return is deferred while any request is submitting. It stays pending until
        // launchRequest or a payment action's onFinished calls this again.
        if (!paymentReturnPending || state.value.submitting) return
        // Clearing pending and setting in-flight together means a second return during recovery is
        // dropped by recoverPayment rather than queued.
        paymentReturnPending = false
        paymentReturnRecoveryInFlight = true
        runPaymentAction(
            reconcileVerificationAfterResult = true,
            onFinished = {
                paymentReturnRecoveryInFlight = false
                drainPaymentReturn()
            },
        ) {
            paymentCoordinator.recover(language)
        }
    }

    // Shares the submitting lock with launchRequest, so a payment call is skipped while any status
    // request runs, and the reverse also holds. reconcileVerificationAfterResult chooses between
    // refreshing the status to judge the result and handling the result directly.
    private fun runPaymentAction(
        reconcileVerificationAfterResult: Boolean = false,
        onFinished: () -> Unit = {},
        request: suspend () -> VerificationPaymentResult,
    ) {
        if (state.value.submitting) return
        mutableState.update {
            it.copy(
                submitting = true,
                otpResending = false,
                errorMessage = null,
                showGenericError = false,
            )
        }
        viewModelScope.launch {
            // Set only after the result handler returns without throwing; the finally block uses
            // it to decide whether it must release the lock itself.
            var handled = false
            try {
                val result = request()
                if (reconcileVerificationAfterResult) {
                    reconcilePaymentReturn(result)
                } else {
                    handlePaymentResult(result)
                }
                handled = true
            } finally {
                // If the request or its handler throws, the lock is released here. Otherwise every
                // result path has already released it, and a refresh started after Completed keeps
                // holding it. onFinished runs last, so a chained drain sees the current lock.
                if (!handled) mutableState.update { it.copy(submitting = false) }
                onFinished()
            }
        }
    }

    // Refreshes the status to see whether the payment took effect. A payment Failure is shown only
    // when the status did not move to a new level or next action, so a failure reported after the
    // server already advanced stays hidden. If the refresh fails as well, the payment failure is
    // shown in preference to the refresh error.
    private suspend fun reconcilePaymentReturn(result: VerificationPaymentResult) {
        // Baseline for hasAdvancedFrom, taken before the refresh replaces it.
        val previousStatus = state.value.status
        when (val refreshed = repository.refresh(language)) {
            is VerificationResult.Success -> {
                val hasAdvanced = hasAdvancedFrom(refreshed.value, previousStatus)
                acceptStatus(refreshed.value, clearSensitive = false)
                if (result is VerificationPaymentResult.Failure && !hasAdvanced) {
                    showPaymentFailure(result)
                }
            }
            is VerificationResult.Failure -> {
                if (result is VerificationPaymentResult.Failure) {
                    showPaymentFailure(result)
                } else {
                    showFailure(refreshed)
                }
            }
        }
    }

    // Handles a payment result without first refreshing the status; each branch leaves the
    // submitting lock released or hands it to the refresh it starts.
    private fun handlePaymentResult(result: VerificationPaymentResult) = when (result) {
        VerificationPaymentResult.Completed -> {
            // submitting must be cleared before refresh(), because launchRequest returns at once
            // while submitting is true. The finally block in runPaymentAction leaves it alone once
            // this handler returns.
            mutableState.update { it.copy(submitting = false) }
            refresh()
        }
        VerificationPaymentResult.Launched,
        VerificationPaymentResult.Pending,
        VerificationPaymentResult.Cancelled,
        -> {
            // Not a completion; only the submitting lock is released.
            mutableState.update { it.copy(submitting = false) }
        }
        is VerificationPaymentResult.Failure -> showPaymentFailure(result)
    }

    // A blank or missing message falls back to the generic error, and the lock is released here.
    private fun showPaymentFailure(
        result: VerificationPaymentResult.Failure,
    ) {
        mutableState.update {
            val message = result.message?.takeIf(String::isNotBlank)
            it.copy(
                submitting = false,
                otpResending = false,
                errorMessage = message,
                showGenericError = message == null,
            )
        }
    }

    // Resets the city and its list before it fetches the cities for the new province.
    private fun selectProvince(id: String) {
        mutableState.update {
            it.copy(
                selectedProvinceId = id,
                selectedCityId = null,
                cities = null,
                citiesLoading = true,
            )
        }
        viewModelScope.launch {
            val result = repository.cities(id, language)
            // Drops the response if the stage moved on or the user picked another province in the
            // meantime, so a slow reply for an earlier province cannot overwrite the current list.
            if (
                state.value.nextAction != VerificationNextAction.LevelOneLocation ||
                state.value.selectedProvinceId != id
            ) {
                return@launch
            }
            when (result) {
                is VerificationResult.Success -> mutableState.update { current ->
                    current.copy(cities = result.value, citiesLoading = false)
                }
                is VerificationResult.Failure -> {
                    mutableState.update { it.copy(citiesLoading = false) }
                    showFailure(result)
                }
            }
        }
    }

    // Returns to province selection with no city list and no load in progress.
    private fun clearProvince() {
        mutableState.update {
            it.copy(selectedProvinceId = null, selectedCityId = null, cities = null, citiesLoading = false)
        }
    }

    // Keeps at most 100 characters and waits 300 ms before fetching, and each keystroke cancels
    // the pending job. Typing three letters with gaps under 300 ms sends one request, for the full
    // three-letter query.
    private fun searchProfessions(query: String) {
        val normalized = query.take(MAX_PROFESSION_QUERY_LENGTH)
        mutableState.update {
            it.copy(professionQuery = normalized, professionsLoading = true)
        }
        professionSearchJob?.cancel()
        professionSearchJob = viewModelScope.launch {
            delay(PROFESSION_SEARCH_DEBOUNCE_MS)
            fetchProfessions(normalized)
        }
    }

    // Ignores ids that are not in the loaded catalog and records the catalog revision with the
    // choice; level and experience start empty.
    private fun selectProfession(id: String) {
        val catalog = state.value.professions ?: return
        if (catalog.items.none { it.id == id }) return
        mutableState.update {
            it.copy(
                profession = VerificationProfessionSelection(catalog.revision, id, "", ""),
            )
        }
    }

    private fun clearProfession() {
        mutableState.update { it.copy(profession = null) }
    }

    // Picking a level clears experience so the two stay consistent; with no profession chosen,
    // nothing changes.
    private fun selectProfessionLevel(level: String) {
        mutableState.update { current ->
            val profession = current.profession
            current.copy(
                profession = profession?.copy(level = level, experience = ""),
            )
        }
    }

    private fun clearProfessionLevel() {
        mutableState.update { current ->
            val profession = current.profession
            current.copy(
                profession = profession?.copy(level = "", experience = ""),
            )
        }
    }

    // A null argument keeps the current value; onAction only ever passes experience.
    private fun updateProfession(level: String? = null, experience: String? = null) {
        mutableState.update { current ->
            val profession = current.profession
            current.copy(
                profession = profession?.copy(
                    level = level ?: profession.level,
                    experience = experience ?: profession.experience,
                ),
            )
        }
    }

    // Ignores options missing from the loaded catalog. A selected option is removed, and a new one
    // is added only below the cap of 49, so at the cap removals still work but additions are
    // ignored.
    private fun toggleInterest(categoryId: String, optionId: String) {
        mutableState.update { current ->
            val catalog = current.interests ?: return@update current
            val optionExists = catalog.categories.any { category ->
                category.id == categoryId && category.options.any { it.id == optionId }
            }
            if (!optionExists) return@update current
            val selection = VerificationInterestSelection(categoryId, optionId)
            val selected = if (selection in current.selectedInterests) {
                current.selectedInterests - selection
            } else if (current.selectedInterests.size < MAX_INTERESTS) {
                current.selectedInterests + selection
            } else {
                current.selectedInterests
            }
            current.copy(selectedInterests = selected)
        }
    }

    // Keeps digits only, up to ten. A different code rotates both identity keys, so the next
    // submission carries a fresh key instead of retrying the old one.
    private fun updateNationalCode(value: String) {
        val code = value.filter { it in '0'..'9' }.take(10)
        if (code != state.value.nationalCode) {
            identityIdempotencyKey = UUID.randomUUID().toString()
            levelTwoIdentityIdempotencyKey = UUID.randomUUID().toString()
        }
        mutableState.update { it.copy(nationalCode = code) }
    }

    // Keeps printable ASCII without spaces, up to 254 characters, which fits under the upper bound
    // in isValidEmail. A change rotates the identity and email-change keys.
    private fun updateEmail(value: String) {
        val email = value.filter(Char::isAsciiEmailCharacter).take(254)
        if (email != state.value.email) {
            identityIdempotencyKey = UUID.randomUUID().toString()
            emailChangeIdempotencyKey = UUID.randomUUID().toString()
        }
        mutableState.update { it.copy(email = email) }
    }

    // Restores the server's address, or an empty string when the status has none.
    private fun cancelEmailEdit() {
        mutableState.update { current ->
            current.copy(
                editingEmail = false,
                email = current.status?.contactEmail.orEmpty(),
            )
        }
    }

    private fun updateOtp(value: String) {
        // Digits only, capped at six to match isValidOtp.
        val otp = value.filter { it in '0'..'9' }.take(6)
        mutableState.update { it.copy(otp = otp) }
    }

    // A changed date rotates only the level-two key, and this path does not run the age check.
    private fun selectBirthDate(value: VerificationBirthDate?) {
        if (value != state.value.birthDate) {
            levelTwoIdentityIdempotencyKey = UUID.randomUUID().toString()
        }
        mutableState.update { it.copy(birthDate = value) }
    }

    // Keeps digits and dashes, up to ten characters, and parses an ISO yyyy-MM-dd date. Input that
    // does not parse, or that is under eighteen, leaves birthDate null while the raw text stays
    // visible, which makes submitLevelTwoIdentity return without sending anything.
    private fun updateBirthDateInput(value: String) {
        val filtered = value.filter { it in '0'..'9' || it == '-' }.take(10)
        val parsed = runCatching { LocalDate.parse(filtered) }.getOrNull()
        val allowed = parsed?.takeIf { isAtLeastEighteen(it) }
        val selection = allowed?.let {
            VerificationBirthDate(it.toString(), "gregorian")
        }
        if (selection != state.value.birthDate) {
            levelTwoIdentityIdempotencyKey = UUID.randomUUID().toString()
        }
        mutableState.update {
            it.copy(
                birthDateInput = filtered,
                birthDate = selection,
            )
        }
    }

    // Same as launchRequest, but reconcileAmbiguousFailure defaults to true, so user commands
    // reconcile network, timeout, payload and other failures.
    private fun submit(
        clearSensitive: Boolean = false,
        otpResending: Boolean = false,
        prepareNextStage: Boolean = true,
        reconcileAmbiguousFailure: Boolean = true,
        onSuccess: (VerificationStatus) -> Unit = {},
        request: suspend () -> VerificationResult<VerificationStatus>,
    ) = launchRequest(
        clearSensitive = clearSensitive,
        otpResending = otpResending,
        prepareNextStage = prepareNextStage,
        reconcileAmbiguousFailure = reconcileAmbiguousFailure,
        onSuccess = onSuccess,
        request = request,
    )

    // Runs a status request under the submitting lock. On success the status is accepted and
    // onSuccess runs. On a failure that shouldReconcile selects, a refresh decides whether the
    // command took effect, and the error is shown only if it did not. Every path that completes
    // ends by draining a pending payment return.
    private fun launchRequest(
        clearSensitive: Boolean,
        otpResending: Boolean = false,
        prepareNextStage: Boolean = true,
        reconcileAmbiguousFailure: Boolean,
        onSuccess: (VerificationStatus) -> Unit = {},
        request: suspend () -> VerificationResult<VerificationStatus>,
    ) {
        // A second request while one is in flight is dropped, not queued.
        if (state.value.submitting) return
        mutableState.update {
            it.copy(
                submitting = true,
                otpResending = otpResending,
                errorMessage = null,
                showGenericError = false,
            )
        }
        viewModelScope.launch {
            // Captured before the request, so reconciliation compares against the status the
            // command was based on.
            val previousStatus = state.value.status
            when (val result = request()) {
                is VerificationResult.Success -> {
                    acceptStatus(result.value, clearSensitive, prepareNextStage)
                    onSuccess(result.value)
                }
                is VerificationResult.Failure -> if (
                    shouldReconcile(result, reconcileAmbiguousFailure)
                ) {
                    val reconciled = reconcileAfterFailure(
                        failureKind = result.kind,
                        previousStatus = previousStatus,
                        clearSensitiveOnReconcile = clearSensitive,
                        prepareNextStage = prepareNextStage,
                        onReconciled = onSuccess,
                    )
                    if (!reconciled) {
                        // An unresolved conflict empties the national code and OTP and marks the
                        // screen stale.
                        if (result.kind == VerificationFailureKind.Conflict) {
                            clearSensitiveInputs()
                        }
                        showFailure(result)
                    }
                } else {
                    showFailure(result)
                }
            }
            // The lock has been released by acceptStatus or showFailure by now, so a queued
            // payment return can start.
            drainPaymentReturn()
        }
    }

    // Adopts a server status and restarts everything derived from it: idempotency keys for stages
    // left behind, resend and expiry countdowns, the delivery refresh, intro visibility and stage
    // data. It also releases the submitting lock and clears errors and retry values.
    private fun acceptStatus(
        status: VerificationStatus,
        clearSensitive: Boolean,
        prepareNextStage: Boolean = true,
    ) {
        // An identity key survives only while the stage still expects that submission, so a retry
        // sends the same key.
        if (status.nextAction != VerificationNextAction.LevelOneIdentity) {
            identityIdempotencyKey = UUID.randomUUID().toString()
        }
        if (status.nextAction != VerificationNextAction.LevelTwoIdentity) {
            levelTwoIdentityIdempotencyKey = UUID.randomUUID().toString()
        }
        // Seconds until a resend is allowed, rounded up, or 0 when there is no OTP; with resendAt
        // 30.2 s ahead this gives 31.
        val nextResendSeconds = status.emailOtp?.resendAt?.let { remainingSeconds(it.toEpochMillis()) } ?: 0L
        val showLevelTwoIntro = prepareNextStage && shouldShowLevelTwoIntro(status)
        // Keeps the offer-loading flag only while the status is still on the payment stage,
        // prefers the server email over the typed one, and ends email editing while a resend
        // cooldown runs.
        mutableState.update { current ->
            current.copy(
                submitting = false,
                otpResending = false,
                loading = false,
                stale = false,
                status = status,
                errorMessage = null,
                showGenericError = false,
                levelTwoIntroVisible = showLevelTwoIntro,
                levelTwoOfferLoading = status.nextAction == VerificationNextAction.LevelTwoPayment &&
                    current.levelTwoOfferLoading,
                nationalCode = if (clearSensitive) "" else current.nationalCode,
                email = status.contactEmail ?: current.email,
                editingEmail = (nextResendSeconds <= 0L && current.editingEmail),
                otp = if (clearSensitive) "" else current.otp,
                otpResendSeconds = nextResendSeconds,
                retryAfterSeconds = null,
                retryAt = null,
            )
        }
        // Skipped while the intro is visible; dismissLevelTwoIntro loads the offer instead.
        if (prepareNextStage && !showLevelTwoIntro) {
            prepareStage(status.nextAction)
        }
        scheduleDeliveryRefresh(status)
        scheduleOtpCountdown(status)
        // Runs after state and schedules are updated, so onCompleted sees the final status.
        if (status.nextAction == VerificationNextAction.None) {
            onCompleted()
        }
    }

    // The intro shows only at level one on the payment stage, before any purchase id or payment
    // time exists, and only if it was never dismissed.
    private fun shouldShowLevelTwoIntro(status: VerificationStatus): Boolean =
        !levelTwoIntroDismissed &&
            status.level == VerificationLevel.LevelOne &&
            status.nextAction == VerificationNextAction.LevelTwoPayment &&
            status.payment.purchaseId == null &&
            status.payment.paidAt == null

    // Starts the catalog or offer load that the given stage needs; the other stages need nothing.
    private fun prepareStage(action: VerificationNextAction) = when (action) {
        VerificationNextAction.LevelOneLocation -> loadProvinces()
        VerificationNextAction.LevelOneProfession -> loadProfessions(query = null)
        VerificationNextAction.LevelOneInterests -> loadInterests()
        VerificationNextAction.LevelTwoPayment -> loadLevelTwoOffer()
        else -> Unit
    }

    // The loading flag doubles as a guard, so overlapping calls start a single request.
    private fun loadLevelTwoOffer() {
        if (state.value.levelTwoOfferLoading) return
        mutableState.update { it.copy(levelTwoOfferLoading = true) }
        viewModelScope.launch {
            val result = repository.levelTwoOffer(
                paymentCoordinator.distributionChannel,
                language,
            )
            // The result is discarded if the stage changed or the intro came back during the
            // request.
            if (
                state.value.nextAction != VerificationNextAction.LevelTwoPayment ||
                state.value.levelTwoIntroVisible
            ) {
                mutableState.update { it.copy(levelTwoOfferLoading = false) }
                return@launch
            }
            when (result) {
                is VerificationResult.Success -> acceptLevelTwoOffer(result.value)
                is VerificationResult.Failure -> {
                    mutableState.update { it.copy(levelTwoOfferLoading = false) }
                    showFailure(result)
                }
            }
        }
    }

    // For the BillingDistributionChannel.CafeBazaar channel, the offer counts as available only
    // when the store reported a price; without one it is marked unavailable with
    // STORE_PRODUCT_UNAVAILABLE. Other channels keep the server's availability and reason.
    private suspend fun acceptLevelTwoOffer(offer: VerificationLevelTwoOffer) {
        val storePrice = paymentCoordinator.authoritativeStorePrice()
        val storePriceAvailable = paymentCoordinator.distributionChannel !=
            BillingDistributionChannel.CafeBazaar || storePrice != null
        mutableState.update {
            it.copy(
                levelTwoOffer = offer.copy(
                    available = offer.available && storePriceAvailable,
                    unavailableReason = if (storePriceAvailable) {
                        offer.unavailableReason
                    } else {
                        STORE_PRODUCT_UNAVAILABLE
                    },
                ),
                levelTwoOfferLoading = false,
                authoritativeStorePrice = storePrice,
            )
        }
    }

    // Discards the result if the stage has moved on by the time the provinces arrive.
    private fun loadProvinces() {
        mutableState.update { it.copy(provincesLoading = true) }
        viewModelScope.launch {
            val result = repository.provinces(language)
            if (state.value.nextAction != VerificationNextAction.LevelOneLocation) return@launch
            when (result) {
                is VerificationResult.Success -> mutableState.update {
                    it.copy(provinces = result.value, provincesLoading = false)
                }
                is VerificationResult.Failure -> {
                    mutableState.update { it.copy(provincesLoading = false) }
                    showFailure(result)
                }
            }
        }
    }

    // Cancels any pending debounced search, so a search job cannot overwrite this unfiltered load.
    private fun loadProfessions(query: String?) {
        professionSearchJob?.cancel()
        mutableState.update { it.copy(professionsLoading = true) }
        professionSearchJob = viewModelScope.launch { fetchProfessions(query) }
    }

    // Drops the result if the stage changed, or if this was a search and the query has since
    // changed; a null query from the initial load is checked only against the stage.
    private suspend fun fetchProfessions(query: String?) {
        val result = repository.professions(query, language)
        if (
            state.value.nextAction != VerificationNextAction.LevelOneProfession ||
            query != null && state.value.professionQuery != query
        ) {
            return
        }
        when (result) {
            is VerificationResult.Success -> mutableState.update {
                it.copy(professions = result.value, professionsLoading = false)
            }
            is VerificationResult.Failure -> {
                mutableState.update { it.copy(professionsLoading = false) }
                showFailure(result)
            }
        }
    }

    // Cancels an earlier load, so only the latest catalog is applied.
    private fun loadInterests() {
        interestsLoadJob?.cancel()
        mutableState.update { it.copy(interestsLoading = true) }
        interestsLoadJob = viewModelScope.launch {
            val result = repository.interests(language)
            if (state.value.nextAction != VerificationNextAction.LevelOneInterests) return@launch
            when (result) {
                is VerificationResult.Success -> acceptInterests(result.value)
                is VerificationResult.Failure -> {
                    mutableState.update { it.copy(interestsLoading = false) }
                    showFailure(result)
                }
            }
        }
    }

    // Drops any selection whose category and option pair is missing from the new catalog, so saved
    // choices cannot refer to removed options.
    private fun acceptInterests(catalog: VerificationInterestCatalog) {
        val availableSelections = catalog.categories
            .flatMap { category ->
                category.options.map {
                    VerificationInterestSelection(category.id, it.id)
                }
            }
            .toSet()
        mutableState.update { current ->
            current.copy(
                interests = catalog,
                selectedInterests = current.selectedInterests.filter {
                    it in availableSelections
                },
                interestsLoading = false,
            )
        }
    }

    // Refreshes the status after a failure and returns true only when the refreshed status shows
    // the command took effect. A successful refresh is accepted either way, but sensitive inputs
    // are cleared only when reconciled. Returns false when the refresh also fails, leaving the
    // caller to show the original error.
    private suspend fun reconcileAfterFailure(
        failureKind: VerificationFailureKind,
        previousStatus: VerificationStatus?,
        clearSensitiveOnReconcile: Boolean,
        prepareNextStage: Boolean,
        onReconciled: (VerificationStatus) -> Unit,
    ): Boolean {
        if (failureKind == VerificationFailureKind.Timeout) {
            // A timed-out request may still commit on the server; give it a
            // short settling window before refreshing.
            delay(TIMEOUT_RECONCILIATION_SETTLE_DELAY_MS)
        }
        val refreshed = repository.refresh(language)
        if (refreshed is VerificationResult.Success) {
            val reconciled = isReconciledFrom(refreshed.value, previousStatus, failureKind)
            acceptStatus(refreshed.value, clearSensitiveOnReconcile && reconciled, prepareNextStage)
            if (reconciled) {
                onReconciled(refreshed.value)
                return true
            }
        }
        return false
    }

    // Marks the screen stale and empties the two secret inputs.
    private fun clearSensitiveInputs() {
        mutableState.update { it.copy(stale = true, nationalCode = "", otp = "") }
    }

    // Releases the lock and shows the server message, or the generic error when the message is
    // blank. A direct retryAfterSeconds wins over retryAt, and a retryAt 4.5 s away becomes 5.
    // Once stale is set this function never clears it, and ProviderUnavailable sets it.
    private fun showFailure(failure: VerificationResult.Failure) {
        val retryAfterSeconds = failure.retryAfterSeconds ?: failure.retryAt?.let { remainingSeconds(it.toEpochMillis()) }
        mutableState.update {
            it.copy(
                submitting = false,
                otpResending = false,
                loading = false,
                errorMessage = failure.message?.takeIf(String::isNotBlank),
                showGenericError = failure.message.isNullOrBlank(),
                stale = it.stale ||
                    failure.kind == VerificationFailureKind.ProviderUnavailable,
                retryAt = failure.retryAt,
                retryAfterSeconds = retryAfterSeconds,
            )
        }
        scheduleRetryCountdown(retryAfterSeconds)
    }

    // True when the level or next action differs; false if either status is null, so a first load
    // never counts as progress.
    private fun hasAdvancedFrom(
        current: VerificationStatus?,
        previous: VerificationStatus?,
    ): Boolean = current != null && previous != null &&
        (current.level != previous.level || current.nextAction != previous.nextAction)

    // Progress to a new level or action always counts; for ambiguous failure kinds, a changed
    // email OTP snapshot counts as well.
    private fun isReconciledFrom(
        current: VerificationStatus?,
        previous: VerificationStatus?,
        failureKind: VerificationFailureKind,
    ): Boolean = current != null && previous != null &&
        (
            hasAdvancedFrom(current, previous) ||
                isAmbiguousMutationFailure(failureKind) &&
                hasChangedEmailOtpMutationSnapshotFrom(current, previous)
            )

    // Applies only when both statuses sit on the email OTP stage with different revisions.
    private fun hasChangedEmailOtpMutationSnapshotFrom(
        current: VerificationStatus,
        previous: VerificationStatus,
    ): Boolean {
        if (
            current.nextAction != VerificationNextAction.LevelOneEmailOtp ||
            previous.nextAction != VerificationNextAction.LevelOneEmailOtp ||
            current.revision == previous.revision
        ) {
            return false
        }

        // Within the same email-OTP stage, a new revision with a changed email
        // or OTP schedule shows that the command took effect.
        return current.contactEmail != previous.contactEmail ||
            current.emailOtp?.expiresAt != previous.emailOtp?.expiresAt ||
            current.emailOtp?.resendAt != previous.emailOtp?.resendAt
    }

    // These kinds are treated as ambiguous, since the command may have committed despite the
    // error.
    private fun isAmbiguousMutationFailure(failureKind: VerificationFailureKind): Boolean =
        when (failureKind) {
            VerificationFailureKind.Network,
            VerificationFailureKind.Timeout,
            VerificationFailureKind.InvalidPayload,
            VerificationFailureKind.Other,
            -> true
            else -> false
        }

    // Conflict and ProviderUnavailable reconcile regardless of the flag; ambiguous kinds reconcile
    // only when the caller asks.
    private fun shouldReconcile(
        failure: VerificationResult.Failure,
        reconcileAmbiguousFailure: Boolean,
    ): Boolean = failure.kind == VerificationFailureKind.Conflict ||
        failure.kind == VerificationFailureKind.ProviderUnavailable ||
        reconcileAmbiguousFailure && isAmbiguousMutationFailure(failure.kind)

    // Fixes the deadline once and publishes the rounded-up remainder each second until it reaches
    // 0, so for 3 seconds the state shows 3, 2, 1 and then 0. A null or non-positive input only
    // cancels the previous countdown.
    private fun scheduleRetryCountdown(seconds: Long?) {
        retryCountdownJob?.cancel()
        if (seconds == null || seconds <= 0L) {
            return
        }
        val targetUptime = clock() + seconds * 1000L
        retryCountdownJob = viewModelScope.launch {
            while (true) {
                val remaining = remainingSeconds(targetUptime)
                mutableState.update { current ->
                    current.copy(retryAfterSeconds = remaining)
                }
                if (remaining == 0L) {
                    break
                }
                delay(1000L)
            }
        }
    }

    // Only a pending delivery with a parsable deliveryRetryAt schedules a refresh, and a time
    // already past refreshes at once. Any earlier scheduled refresh is cancelled first.
    private fun scheduleDeliveryRefresh(status: VerificationStatus) {
        deliveryRefreshJob?.cancel()
        val otp = status.emailOtp ?: return
        if (otp.deliveryStatus != "pending") return
        val retryAt = otp.deliveryRetryAt?.let {
            runCatching { Instant.parse(it).toEpochMilli() }.getOrNull()
        } ?: return
        val delayMs = (retryAt - clock()).coerceAtLeast(0L)
        deliveryRefreshJob = viewModelScope.launch {
            delay(delayMs)
            refresh()
        }
    }

    // With no OTP, both counters drop to 0. Otherwise the loop ticks every second, ends email
    // editing while the resend cooldown runs, and stops once both resend and expiry reach 0.
    private fun scheduleOtpCountdown(status: VerificationStatus) {
        otpCountdownJob?.cancel()
        val emailOtp = status.emailOtp
        if (emailOtp == null) {
            mutableState.update { it.copy(otpResendSeconds = 0L, otpExpiresSeconds = 0L) }
            return
        }
        val resendAt = emailOtp.resendAt.toEpochMillis()
        val expiresAt = emailOtp.expiresAt.toEpochMillis()
        otpCountdownJob = viewModelScope.launch {
            while (true) {
                val nextResend = remainingSeconds(resendAt)
                val nextExpires = remainingSeconds(expiresAt)
                mutableState.update { current ->
                    current.copy(
                        otpResendSeconds = nextResend,
                        otpExpiresSeconds = nextExpires,
                        editingEmail = nextResend <= 0 && current.editingEmail,
                    )
                }
                if (nextResend == 0L && nextExpires == 0L) {
                    break
                }
                delay(1000L)
            }
        }
    }

    // An unparsable timestamp is treated as now, so its countdown is 0.
    private fun String.toEpochMillis(): Long =
        runCatching { Instant.parse(this).toEpochMilli() }.getOrElse { clock() }

    // Rounds up to whole seconds: 1500 ms left gives 2, 1 ms gives 1, and a past target gives 0.
    // The input is compared with clock in epoch milliseconds.
    private fun remainingSeconds(targetUptime: Long): Long =
        ((targetUptime - clock()).coerceAtLeast(0L) + 999L) / 1000L

    companion object {
        /**
         * Cap on selected interests, enforced in toggleInterest.
         */
        private const val MAX_INTERESTS = 49
        private const val MAX_PROFESSION_QUERY_LENGTH = 100
        private const val PROFESSION_SEARCH_DEBOUNCE_MS = 300L
        private const val STORE_PRODUCT_UNAVAILABLE = "store_product_unavailable"
        /**
         * Wait before the reconciling refresh that follows a timeout.
         */
        private const val TIMEOUT_RECONCILIATION_SETTLE_DELAY_MS =
            2_500L

        /**
         * Builds the view model with the default clock. modelClass is not checked, so whatever
         * type is requested receives a VerificationViewModel.
         */
        fun factory(
            language: AppLanguage,
            repository: VerificationRepository,
            paymentCoordinator: VerificationPaymentCoordinator,
            uiProgressStore: VerificationUiProgressStore,
            phoneE164: String,
            onCompleted: () -> Unit,
        ): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = VerificationViewModel(
                language = language,
                repository = repository,
                paymentCoordinator = paymentCoordinator,
                uiProgressStore = uiProgressStore,
                phoneE164 = phoneE164,
                onCompleted = onCompleted,
            ) as T
        }
    }
}
