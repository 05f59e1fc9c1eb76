/*
 * Drives onboarding from phone entry through OTP verification and the numbered profile steps to
 * completion, publishing a single immutable UI state. User actions enter through onAction: phone
 * submit, OTP resend and verify, and profile save call the repository inside viewModelScope, while
 * other actions go to the local reducer reduceLocal, as do those four when no repository was
 * supplied. Each remote call first sets isSubmitting and a loading button and clears feedback.
 * Success then advances the stage or step, and failure goes through handleFailure, which clears
 * the flag. A fetched or initial user is copied into the state by hydrate, and
 * AppLanguageLockPolicy may lock the language, which is stored through the preferences repository.
 */
package com.app.pulsing.feature.onboarding.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.AppLanguageLockPolicy
import com.app.pulsing.core.common.AppPreferencesRepository
import com.app.pulsing.core.common.ProfileImageReader
import com.app.pulsing.core.common.profileUsernameDisplayValue
import com.app.pulsing.feature.onboarding.domain.CurrentUser
import com.app.pulsing.feature.onboarding.domain.OnboardingFailureKind
import com.app.pulsing.feature.onboarding.domain.OnboardingOutcome
import com.app.pulsing.feature.onboarding.domain.OnboardingRepository
import com.app.pulsing.feature.onboarding.domain.OnboardingStepPayload
import com.app.pulsing.feature.onboarding.domain.UserStatus
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * All collaborators are optional. Without a repository the remote actions fall back to local
 * reduction. Without a preferences repository, walkthrough completion and language locks are not
 * stored.
 */
internal class OnboardingViewModel(
    language: AppLanguage = AppLanguage.Persian,
    private val preferencesRepository: AppPreferencesRepository? = null,
    private val repository: OnboardingRepository? = null,
    private val imageReader: ProfileImageReader? = null,
    initialUser: CurrentUser? = null,
) : ViewModel() {
    /**
     * Every write goes through this flow, and callers only see the read-only view below.
     */
    private val mutableUiState = MutableStateFlow(initialState(language))
    val uiState: StateFlow<OnboardingUiState> = mutableUiState.asStateFlow()

    init {
        // This runs after mutableUiState is initialized because Kotlin runs property initializers
        // and init blocks in declaration order. Placing it above that property would touch an
        // uninitialized field.
        if (initialUser != null) hydrate(initialUser)
    }

    fun onAction(action: OnboardingAction) {
        when (action) {
            OnboardingAction.SubmitPhone -> submitPhone()
            OnboardingAction.ResendOtp -> resendOtp()
            OnboardingAction.VerifyOtp -> verifyOtp()
            OnboardingAction.ProfileNext -> saveProfileStep()
            else -> handleLocalAction(action)
        }
    }

    private fun submitPhone() {
        val state = mutableUiState.value
        // isSubmitting is set before any request starts, so this guard blocks a second submit
        // while one is in flight.
        if (!state.hasValidPhone() || state.isSubmitting) return
        val activeRepository = repository
        if (activeRepository == null) {
            // Without a repository, the language lock for the phone number is still applied before
            // the local reducer runs.
            val language = lockRequestTimeExceptionalLanguage(state)
            mutableUiState.update { reduceLocal(it, OnboardingAction.SubmitPhone).copy(language = language) }
            return
        }
        mutableUiState.update {
            it.copy(isSubmitting = true, loadingButton = OnboardingLoadingButton.PhoneSubmit, failureFeedback = null)
        }
        viewModelScope.launch {
            // The request uses the snapshot taken before launch, so edits made while it is pending
            // are not sent.
            when (
                val result = activeRepository.requestOtp(state.country.dialCode, state.normalizedPhone(), state.language)
            ) {
                is OnboardingOutcome.Success -> {
                    // With a repository, the language is locked only after the server accepts the
                    // request.
                    val language = lockRequestTimeExceptionalLanguage(state)
                    mutableUiState.update {
                        it.copy(
                            language = language,
                            stage = OnboardingStage.Otp,
                            otpResendAfterSeconds = result.value.resendCountdownSeconds(),
                            otpTimerGeneration = it.otpTimerGeneration + 1,
                            otpCanResend = false,
                            isSubmitting = false,
                            loadingButton = null,
                        )
                    }
                }
                is OnboardingOutcome.Failure -> handleFailure(result)
            }
        }
    }

    private fun resendOtp() {
        val state = mutableUiState.value
        // Resending is allowed only after the previous countdown has enabled it. Without a
        // repository, only the countdown restarts.
        if (state.isSubmitting || !state.otpCanResend) return
        val activeRepository = repository
        if (activeRepository == null) {
            mutableUiState.update { it.restartOtpCountdown() }
            return
        }
        mutableUiState.update {
            it.copy(isSubmitting = true, loadingButton = OnboardingLoadingButton.OtpResend, failureFeedback = null)
        }
        viewModelScope.launch {
            when (
                val result = activeRepository.requestOtp(state.country.dialCode, state.normalizedPhone(), state.language)
            ) {
                is OnboardingOutcome.Success -> {
                    // The current state is used here rather than the snapshot, and the countdown
                    // restarts with the seconds returned by the server.
                    mutableUiState.update { current ->
                        current.restartOtpCountdown(result.value.resendCountdownSeconds())
                            .copy(isSubmitting = false, loadingButton = null)
                    }
                }
                is OnboardingOutcome.Failure -> handleFailure(result)
            }
        }
    }

    private fun verifyOtp() {
        val state = mutableUiState.value
        // Verification runs only with exactly six OTP characters.
        if (state.otp.length != 6 || state.isSubmitting) return
        val activeRepository = repository ?: return handleLocalAction(OnboardingAction.VerifyOtp)
        mutableUiState.update {
            it.copy(isSubmitting = true, loadingButton = OnboardingLoadingButton.OtpVerify, failureFeedback = null)
        }
        viewModelScope.launch {
            val verifyOutcome = activeRepository.verifyOtp(
                state.country.dialCode,
                state.normalizedPhone(),
                state.otp,
                state.language,
            )
            // On failure, getMe is skipped and no language lock is applied.
            if (verifyOutcome is OnboardingOutcome.Failure) {
                handleFailure(verifyOutcome)
                return@launch
            }
            // The lock is applied and written to the state before getMe, so the user is fetched in
            // the locked language.
            val language = lockLanguageAfterSuccessfulOtp(state)
            mutableUiState.update { it.copy(language = language) }
            when (val result = activeRepository.getMe(language)) {
                is OnboardingOutcome.Success -> hydrate(result.value)
                is OnboardingOutcome.Failure -> handleFailure(result)
            }
        }
    }

    private fun saveProfileStep() {
        val state = mutableUiState.value
        if (!state.canContinueProfile() || state.isSubmitting) return
        val activeRepository = repository
        if (activeRepository == null) {
            handleLocalAction(OnboardingAction.ProfileNext)
            return
        }
        mutableUiState.update {
            it.copy(isSubmitting = true, loadingButton = OnboardingLoadingButton.ProfileSubmit, failureFeedback = null)
        }
        viewModelScope.launch {
            val payload = createPayload(state, activeRepository)
            if (payload == null) {
                // createIdentityPayload may already have reported an upload failure, which cleared
                // isSubmitting. This check keeps that feedback instead of replacing it with
                // InvalidPayload. A null payload without a reported failure, such as a missing
                // image reader, still ends here as InvalidPayload.
                if (mutableUiState.value.isSubmitting) {
                    handleFailure(
                        OnboardingOutcome.Failure(OnboardingFailureKind.InvalidPayload),
                        presentServerMessageLocally = true,
                    )
                }
                return@launch
            }
            when (val result = activeRepository.saveStep(payload, state.language)) {
                is OnboardingOutcome.Success -> {
                    // Step 7 is the last one. Instead of advancing, it calls complete, and
                    // isSubmitting stays true until that call returns.
                    if (payload.step != 7) {
                        mutableUiState.update {
                            it.copy(
                                profileStep = nextProfileStepAfterSave(payload.step, result.value.currentStep),
                                isSubmitting = false,
                                loadingButton = null,
                                failureFeedback = null,
                            )
                        }
                    } else {
                        completeOnboarding(activeRepository)
                    }
                }
                is OnboardingOutcome.Failure -> handleFailure(result)
            }
        }
    }

    private suspend fun createPayload(
        state: OnboardingUiState,
        activeRepository: OnboardingRepository,
    ): OnboardingStepPayload? = when (state.profileStep) {
        1 -> createIdentityPayload(state, activeRepository)
        // checkNotNull throws IllegalStateException inside the coroutine when no gender is set.
        // The enum name is lowercased with Locale.ROOT, so the result does not depend on the
        // device locale.
        2 -> OnboardingStepPayload.Gender(checkNotNull(state.gender).name.lowercase(Locale.ROOT))
        // Each part is left-padded to two digits, so year 1370, month 7, day 3 becomes 1370-07-03.
        // The year is already longer than two characters and is unchanged.
        3 -> OnboardingStepPayload.BirthDate(
            date = listOf(state.birthYear, state.birthMonth, state.birthDay)
                .joinToString("-") { it.padStart(2, '0') },
            calendar = if (state.language == AppLanguage.Persian) "solar_hijri" else "gregorian",
        )
        4 -> OnboardingStepPayload.Visibility(checkNotNull(state.visibility).name.lowercase(Locale.ROOT))
        // Surrounding whitespace is removed before the bio is sent.
        5 -> OnboardingStepPayload.Bio(state.bio.trim())
        6 -> OnboardingStepPayload.Links(state.links.toApiLinks())
        7 -> OnboardingStepPayload.Terms
        else -> null
    }

    private suspend fun createIdentityPayload(
        state: OnboardingUiState,
        activeRepository: OnboardingRepository,
    ): OnboardingStepPayload.Identity? {
        // An image already uploaded in the state is reused. Otherwise a picked URI is read and
        // uploaded. A missing reader or unreadable URI makes the whole payload null, while having
        // no URI at all sends an identity with no image.
        val uploadedImage = state.uploadedImage() ?: state.profileImageUri?.let { uri ->
            val reader = imageReader ?: return null
            val upload = reader.read(uri) ?: return null
            // A failed upload is reported through handleFailure and the payload becomes null.
            when (val result = activeRepository.uploadProfileImage(upload, state.language)) {
                is OnboardingOutcome.Failure -> return handleFailure(result).let { null }
                is OnboardingOutcome.Success -> {
                    // The uploaded URL and key are stored in the state, so the upload survives if
                    // the later save fails.
                    mutableUiState.update {
                        it.copy(uploadedProfileImageUrl = result.value.url, uploadedProfileImageKey = result.value.key)
                    }
                    result.value
                }
            }
        }
        return OnboardingStepPayload.Identity(
            displayName = state.displayName.trim(),
            username = state.profileId.lowercase(Locale.ROOT),
            image = uploadedImage,
        )
    }

    private suspend fun completeOnboarding(activeRepository: OnboardingRepository) {
        // The language is read from the current state, which may differ from the snapshot taken
        // when the save started.
        when (val result = activeRepository.complete(mutableUiState.value.language)) {
            is OnboardingOutcome.Success -> mutableUiState.update {
                it.copy(
                    stage = OnboardingStage.Complete,
                    isSubmitting = false,
                    loadingButton = null,
                    failureFeedback = null,
                )
            }
            is OnboardingOutcome.Failure -> handleFailure(result)
        }
    }

    private fun hydrate(user: CurrentUser) {
        // A suspended user only has the submit state cleared and a suspension message set. No
        // profile data is copied and the stage is unchanged.
        if (user.status == UserStatus.Suspended) {
            mutableUiState.update { it.copy(isSubmitting = false, loadingButton = null, suspensionMessage = "") }
            return
        }
        val state = mutableUiState.value
        val birthParts = user.profile.birthDate?.toBirthParts(state.language)
        // The value is assigned directly from the state read above, replacing the whole profile
        // section at once.
        mutableUiState.value = state.copy(
            stage = if (user.onboarding.completed) OnboardingStage.Home else OnboardingStage.Profile,
            profileStep = user.onboarding.currentStep,
            displayName = user.profile.displayName,
            profileId = profileUsernameDisplayValue(user.profile.username.ifBlank {
                // A blank profile username falls back to the reserved username, but only for
                // pre-registered users.
                if (user.isPreRegistered) user.reservedUsername.orEmpty() else ""
            }),
            gender = user.profile.gender?.toGender(),
            birthDay = birthParts?.day.orEmpty(),
            birthMonth = birthParts?.month.orEmpty(),
            birthYear = birthParts?.year.orEmpty(),
            visibility = user.profile.visibility?.toVisibility(),
            bio = user.profile.bio,
            links = user.profile.links,
            linkDrafts = user.profile.links,
            termsAccepted = user.profile.termsAccepted,
            uploadedProfileImageUrl = user.profile.image?.url,
            uploadedProfileImageKey = user.profile.image?.key,
            isSubmitting = false,
            loadingButton = null,
            failureFeedback = null,
        )
    }

    private fun handleFailure(
        failure: OnboardingOutcome.Failure,
        presentServerMessageLocally: Boolean = false,
    ) {
        mutableUiState.update { state ->
            val feedback = if (failure.kind == OnboardingFailureKind.Suspended) {
                null
            } else {
                failure.toFeedback(presentServerMessageLocally)
            }
            when (failure.kind) {
                OnboardingFailureKind.Suspended -> state.copy(
                    isSubmitting = false,
                    loadingButton = null,
                    suspensionMessage = failure.message ?: "",
                    failureFeedback = feedback,
                )
                // An expired session returns the user to phone entry and discards the typed OTP.
                OnboardingFailureKind.SessionExpired -> state.copy(
                    stage = OnboardingStage.Phone,
                    otp = "",
                    isSubmitting = false,
                    loadingButton = null,
                    failureFeedback = feedback,
                )
                else -> state.copy(
                    isSubmitting = false,
                    loadingButton = null,
                    failureFeedback = feedback,
                )
            }
        }
    }

    private fun OnboardingOutcome.Failure.toFeedback(presentServerMessageLocally: Boolean): OnboardingFailureFeedback? {
        // The message is trimmed, a blank message counts as absent, and it is capped at 500
        // characters.
        val serverMessage = message?.trim()?.takeIf { it.isNotEmpty() }?.take(500)
        // A server message yields no local feedback unless the caller asks to present it locally.
        if (!presentServerMessageLocally && serverMessage != null) return null
        // With no server message, the feedback carries only the failure kind.
        return OnboardingFailureFeedback(kind, serverMessage)
    }

    private fun handleLocalAction(action: OnboardingAction) {
        // Leaving page 4 of the walkthrough stores completion before the reducer moves on.
        if (action == OnboardingAction.NextWalkthrough && isFinishingWalkthrough()) {
            preferencesRepository?.completeWalkthrough()
        }
        mutableUiState.update { reduceLocal(it, action) }
    }

    private fun lockRequestTimeExceptionalLanguage(state: OnboardingUiState): AppLanguage {
        // A null result means no lock applies to this number, and the current language is kept.
        val lockedLanguage = AppLanguageLockPolicy.languageForOtpRequest(state.country.dialCode, state.phone)
        lockedLanguage?.let { preferencesRepository?.lockLanguage(it) }
        return lockedLanguage ?: state.language
    }

    private fun lockLanguageAfterSuccessfulOtp(state: OnboardingUiState): AppLanguage {
        // After verification the lock depends only on the dial code, not on the phone number.
        val lockedLanguage = AppLanguageLockPolicy.languageAfterSuccessfulOtpVerification(state.country.dialCode)
        lockedLanguage?.let { preferencesRepository?.lockLanguage(it) }
        return lockedLanguage ?: state.language
    }

    private fun initialState(language: AppLanguage): OnboardingUiState = OnboardingUiState(
        language = language,
        hasCompletedWalkthrough = preferencesRepository?.preferences?.value?.hasCompletedWalkthrough == true,
        country = if (language == AppLanguage.Persian) Country.iran else Country.unitedArabEmirates,
    )

    private fun isFinishingWalkthrough(): Boolean = mutableUiState.value.let { state ->
        state.stage == OnboardingStage.Walkthrough &&
            state.walkthroughPage == 4
    }
}
