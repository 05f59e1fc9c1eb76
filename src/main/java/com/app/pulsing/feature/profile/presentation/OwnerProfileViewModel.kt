/*
 * Backs the owner's profile screen: it loads the profile summary and the owner's managed pulses,
 * pages through the pulses, edits the profile vibe, and uploads or removes the profile image. All
 * screen data lives in one OwnerProfileState held in a MutableStateFlow, and every change replaces
 * it through update with copy. A generation counter throws away pulse responses that a newer
 * reload has overtaken, and an edit revision keeps text typed while the current vibe is still
 * loading. Results that leave the screen go out through the onSuccess and onError callbacks, and
 * replaced image URLs are evicted through invalidateImage.
 */
package com.app.pulsing.feature.profile.presentation

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ProfileImageReader
import com.app.pulsing.core.common.ProfileVibe
import com.app.pulsing.core.common.ProfileVibeInput
import com.app.pulsing.core.designsystem.component.PulsingRemoteImageCache
import com.app.pulsing.core.pulsefeed.PulseFeedFailureKind
import com.app.pulsing.core.pulsefeed.PulseFeedRepository
import com.app.pulsing.core.pulsefeed.PulseFeedResult
import com.app.pulsing.feature.profile.domain.repository.ProfileRepository
import com.app.pulsing.feature.profile.domain.repository.ProfileResult
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Screen state and the work behind it for the owner's profile; invalidateImage defaults to
 * PulsingRemoteImageCache::invalidate, and any other suspend function passed in takes its place
 * for every eviction below.
 */
internal class OwnerProfileViewModel(
    private val language: AppLanguage,
    private val repository: ProfileRepository,
    private val imageReader: ProfileImageReader,
    private val pulseFeedRepository: PulseFeedRepository,
    private val onSuccess: (String) -> Unit,
    private val onError: (String) -> Unit,
    private val invalidateImage: suspend (String?) -> Unit = PulsingRemoteImageCache::invalidate,
) : ViewModel() {
    /**
     * The only writable copy of the screen state; the public state flow is a read-only view of it.
     */
    private val mutableState = MutableStateFlow(OwnerProfileState())
    val state: StateFlow<OwnerProfileState> = mutableState.asStateFlow()
    /**
     * Raised by each full pulse reload; a response whose captured generation no longer matches is
     * dropped. Example: reload A takes generation 1, reload B takes 2, and when A finishes last, 1
     * != 2 so A's list is discarded.
     */
    private var pulseGeneration = 0L
    /**
     * Counts text edits since the composer was last opened; reset to 0 on open and compared by
     * loadCurrentVibe to detect typing during the fetch.
     */
    private var vibeEditRevision = 0
    /**
     * The caller's latest refresh key; the first one seen comes with the load in init, and only a
     * larger one reloads.
     */
    private var handledRefreshKey: Long? = null

    init {
        refresh()
    }

    /**
     * Example: the first key 5 is only recorded, because init already loaded; a later 5 does
     * nothing, 7 reloads and records 7, and a following 6 is ignored.
     */
    fun refreshFor(refreshKey: Long) {
        val handled = handledRefreshKey ?: refreshKey.also { handledRefreshKey = it }
        if (refreshKey > handled) {
            handledRefreshKey = refreshKey
            refresh()
        }
    }

    /**
     * The summary fetch runs through async while refreshPulses starts its own coroutine, which is
     * not awaited, so loading tracks only the summary. A failure keeps the previous summary and
     * sets message to the failure text, or to an empty string when there is none.
     */
    fun refresh(): Job = viewModelScope.launch {
        mutableState.update { it.copy(loading = true, message = null) }
        val profile = async { repository.summary(language) }
        refreshPulses()
        when (val result = profile.await()) {
            is ProfileResult.Success -> mutableState.update {
                it.copy(loading = false, summary = result.value, message = null)
            }

            is ProfileResult.Failure -> mutableState.update { it.copy(loading = false, message = result.message.orEmpty()) }
        }
    }

    /**
     * Raising the generation first invalidates any earlier reload or page load still in flight.
     * Clearing the cursor blocks loadMorePulses until the new first page arrives.
     */
    fun refreshPulses() {
        val generation = ++pulseGeneration
        mutableState.update {
            it.copy(
                pulsesLoading = true,
                pulsesLoadingMore = false,
                pulseNextCursor = null,
                pulseErrorMessage = null,
            )
        }
        viewModelScope.launch {
            when (val result = pulseFeedRepository.managedPulses(language)) {
                is PulseFeedResult.Success -> if (generation == pulseGeneration) mutableState.update {
                    it.copy(
                        pulsesLoading = false,
                        managedPulses = result.value.items
                            .distinctBy { pulse -> pulse.pulse.id },
                        pulseNextCursor = result.value.nextCursor,
                        pulseErrorMessage = null,
                        pulseDisplayRevision = it.pulseDisplayRevision + 1L,
                    )
                }

                is PulseFeedResult.Failure -> if (generation == pulseGeneration) mutableState.update {
                    it.copy(pulsesLoading = false, pulseErrorMessage = result.message.orEmpty())
                }
            }
        }
    }

    /**
     * Appends the next page. It does nothing while a reload or another page load is running, or
     * when nextCursor is null because there are no more pages. The generation is captured but not
     * raised, so a reload started meanwhile causes this page to be dropped; that reload has
     * already reset pulsesLoadingMore.
     */
    fun loadMorePulses() {
        val current = mutableState.value
        if (current.pulsesLoading || current.pulsesLoadingMore) return
        val cursor = current.pulseNextCursor ?: return
        val generation = pulseGeneration
        mutableState.update { it.copy(pulsesLoadingMore = true, pulseErrorMessage = null) }
        viewModelScope.launch {
            when (val result = pulseFeedRepository.managedPulses(language, cursor)) {
                is PulseFeedResult.Success -> if (generation == pulseGeneration) mutableState.update {
                    it.copy(
                        pulsesLoadingMore = false,
                        managedPulses = (it.managedPulses + result.value.items)
                            .distinctBy { pulse -> pulse.pulse.id },
                        pulseNextCursor = result.value.nextCursor,
                    )
                }
                is PulseFeedResult.Failure -> if (generation == pulseGeneration) {
                    // A rejected cursor restarts from the first page; refreshPulses also clears
                    // pulsesLoadingMore and the stale cursor.
                    if (result.kind == PulseFeedFailureKind.InvalidCursor) {
                        refreshPulses()
                    } else {
                        mutableState.update {
                            it.copy(
                                pulsesLoadingMore = false,
                                pulseErrorMessage = result.message.orEmpty(),
                            )
                        }
                    }
                }
            }
        }
    }

    fun setImagePickerOpen(open: Boolean) {
        mutableState.update { it.copy(imagePickerOpen = open) }
    }

    /**
     * Does nothing if a composer is already open. It shows the summary's active vibe at once, with
     * a null baseline when there is none, marks the composer loading, and then fetches the
     * server's current vibe.
     */
    fun openVibeComposer(loadFallback: String) {
        if (mutableState.value.vibeComposer != null) return
        val current = mutableState.value.summary?.profile?.vibe
            ?.takeIf(ProfileVibe::isActive)
            ?.text
        // Reset before the fetch starts, so loadCurrentVibe's snapshot counts only edits made
        // after this open.
        vibeEditRevision = 0
        mutableState.update {
            it.copy(vibeComposer = ProfileVibeComposerState(text = current.orEmpty(), baselineText = current, loading = true))
        }
        viewModelScope.launch {
            loadCurrentVibe(loadFallback)
        }
    }

    fun dismissVibeComposer() {
        val composer = mutableState.value.vibeComposer ?: return
        // A composer in the Saving phase stays open, because the save result is written into it.
        if (composer.phase == ProfileVibeSubmissionPhase.Saving) return
        mutableState.update { it.copy(vibeComposer = null) }
    }

    fun updateVibeText(value: String) {
        // Comparison uses the normalized text, so an edit that normalizes to the current text
        // neither bumps the revision nor clears the error.
        val input = ProfileVibeInput.editingText(value, language)
        val composer = mutableState.value.vibeComposer ?: return
        // Edits are accepted only in Idle, not while Saving or after Saved.
        if (composer.phase != ProfileVibeSubmissionPhase.Idle || composer.text == input) return
        vibeEditRevision += 1
        mutableState.update {
            it.copy(
                vibeComposer = composer.copy(
                    text = input,
                    errorMessage = null,
                ),
            )
        }
    }

    fun dismissVibeError() {
        mutableState.update { it.copy(vibeComposer = it.vibeComposer?.copy(errorMessage = null)) }
    }

    /**
     * Validation failure shows validationFallback without a call. Text equal to the normalized
     * baseline is marked Saved with successFallback and no network request. Otherwise the phase
     * moves to Saving until the repository answers: success stores the vibe and marks Saved, and
     * failure returns to Idle with the server message or saveFallback.
     */
    fun saveVibe(
        validationFallback: String,
        saveFallback: String,
        successFallback: String,
    ) {
        val composer = mutableState.value.vibeComposer ?: return
        if (composer.phase != ProfileVibeSubmissionPhase.Idle) return
        val submission = ProfileVibeInput.submissionText(composer.text, language)
        if (submission == null) {
            mutableState.update {
                it.copy(vibeComposer = composer.copy(errorMessage = validationFallback))
            }
            return
        }
        // The baseline goes through the same submissionText normalization so both sides are
        // compared alike; a null baseline never equals the non-null submission.
        val baseline = composer.baselineText?.let { ProfileVibeInput.submissionText(it, language) }
        if (submission == baseline) {
            markVibeSaved(successFallback)
            return
        }
        mutableState.update {
            it.copy(
                vibeComposer = composer.copy(
                    phase = ProfileVibeSubmissionPhase.Saving,
                    errorMessage = null,
                ),
            )
        }
        viewModelScope.launch {
            when (val result = repository.saveVibe(language, submission)) {
                is ProfileResult.Success -> {
                    replaceVibe(result.value)
                    // A blank or null server message falls back to successFallback.
                    markVibeSaved(result.message.takeUnless { it.isNullOrBlank() } ?: successFallback)
                }
                is ProfileResult.Failure -> mutableState.update {
                    val message = result.message.takeUnless { it.isNullOrBlank() } ?: saveFallback
                    it.copy(
                        vibeComposer = it.vibeComposer?.copy(
                            phase = ProfileVibeSubmissionPhase.Idle,
                            errorMessage = message,
                        ),
                    )
                }
            }
        }
    }

    /**
     * Closes a composer that reached Saved and reports its stored success message, or an empty
     * string if none was set; any other phase is ignored.
     */
    fun finishVibeSubmission() {
        val composer = mutableState.value.vibeComposer ?: return
        if (composer.phase != ProfileVibeSubmissionPhase.Saved) return
        mutableState.update { it.copy(vibeComposer = null) }
        onSuccess(composer.successMessage.orEmpty())
    }

    /**
     * Fetches the current vibe when the composer opens. The fetched text
     * replaces the composer text only if nothing was typed meanwhile; a fetch
     * failure only shows an error message.
     */
    private suspend fun loadCurrentVibe(loadFallback: String) {
        val revisionAtStart = vibeEditRevision
        when (val result = repository.currentVibe(language)) {
            is ProfileResult.Success -> {
                // An inactive vibe counts as no vibe, so the composer starts empty with a null
                // baseline.
                val current = result.value?.takeIf(ProfileVibe::isActive)?.text
                // If the composer was dismissed during the fetch, vibeComposer stays null and the
                // result is discarded.
                mutableState.update { state ->
                    state.copy(
                        vibeComposer = state.vibeComposer?.let { composer ->
                            if (revisionAtStart == vibeEditRevision) {
                                composer.copy(
                                    loading = false,
                                    text = current.orEmpty(),
                                    baselineText = current,
                                )
                            } else {
                                // Preserve anything typed while the fetch was
                                // in flight.
                                composer.copy(loading = false)
                            }
                        } ?: state.vibeComposer,
                    )
                }
            }
            is ProfileResult.Failure -> mutableState.update { state ->
                val message = result.message.takeUnless { it.isNullOrBlank() } ?: loadFallback
                state.copy(
                    vibeComposer = state.vibeComposer?.copy(
                        loading = false,
                        errorMessage = message,
                    ),
                )
            }
        }
    }

    /**
     * Writes the saved vibe into the summary when one is loaded, and resets the composer text and
     * baseline to it, so saving the same text again counts as unchanged.
     */
    private fun replaceVibe(vibe: ProfileVibe?) {
        mutableState.update { state ->
            val summary = state.summary
            state.copy(
                summary = summary?.copy(profile = summary.profile.copy(vibe = vibe)),
                vibeComposer = state.vibeComposer?.copy(text = vibe?.text.orEmpty(), baselineText = vibe?.text),
            )
        }
    }

    /**
     * Saved holds the composer open with its message until finishVibeSubmission closes it.
     */
    private fun markVibeSaved(message: String) {
        mutableState.update {
            it.copy(
                vibeComposer = it.vibeComposer?.copy(
                    phase = ProfileVibeSubmissionPhase.Saved,
                    successMessage = message,
                    errorMessage = null,
                ),
            )
        }
    }

    /**
     * Opens the removal confirmation only when the profile has an image and
     * no removal is already running.
     */
    fun requestImageRemoval() {
        val current = mutableState.value
        if (current.imageRemovalInProgress || !current.hasProfileImage) return
        mutableState.update {
            it.copy(imagePickerOpen = false, imageRemovalConfirmationOpen = true)
        }
    }

    fun dismissImageRemoval() {
        // The dialog cannot be dismissed while its removal request is running.
        if (mutableState.value.imageRemovalInProgress) return
        mutableState.update { it.copy(imageRemovalConfirmationOpen = false) }
    }

    /**
     * Runs only from an open confirmation and never twice at once. On success completeImageRemoval
     * finishes the job. On failure the progress flag is cleared, onError gets the server message
     * or errorFallback, and the summary is reloaded to decide whether the confirmation stays open.
     */
    fun removeImage(successFallback: String, errorFallback: String) {
        val current = mutableState.value
        if (!current.imageRemovalConfirmationOpen || current.imageRemovalInProgress) return
        mutableState.update {
            it.copy(imageRemovalInProgress = true)
        }
        viewModelScope.launch {
            when (val result = repository.removeImage(language)) {
                is ProfileResult.Success -> completeImageRemoval(result.message, successFallback)
                is ProfileResult.Failure -> {
                    mutableState.update {
                        it.copy(imageRemovalInProgress = false)
                    }
                    val message = result.message?.takeUnless { serverMessage ->
                        serverMessage.isBlank()
                    } ?: errorFallback
                    onError(message)
                    reconcileProfileImageAfterFailure()
                }
            }
        }
    }

    /**
     * Any picked image that imageReader cannot read sets message to invalid_image without an
     * upload. On success the old and new URLs are both evicted before refresh, so neither is
     * served from the cache; loading stays true until refresh's summary result clears it.
     */
    fun upload(uri: Uri, successMessage: String): Job = viewModelScope.launch {
        mutableState.update { it.copy(loading = true, imagePickerOpen = false) }
        val file = imageReader.read(uri.toString())
        if (file == null) {
            mutableState.update { it.copy(loading = false, message = "invalid_image") }
            return@launch
        }
        when (val result = repository.uploadImage(language, file)) {
            is ProfileResult.Success -> {
                // The old URL must be read here, before refresh replaces the summary.
                invalidateImage(mutableState.value.summary?.profile?.imageUrl)
                invalidateImage(result.value)
                onSuccess(successMessage)
                refresh()
            }
            is ProfileResult.Failure -> mutableState.update { it.copy(loading = false, message = "upload_failed") }
        }
    }

    /**
     * Clears the image from the local summary, closes the removal dialogs,
     * evicts the old image from the cache and reports success.
     */
    private suspend fun completeImageRemoval(
        serverMessage: String?,
        successFallback: String,
    ) {
        // Captured before the update below clears imageUrl, since the eviction needs the old
        // value.
        val previousImageUrl = mutableState.value.summary?.profile?.imageUrl
        mutableState.update { state ->
            val summary = state.summary
            state.copy(
                summary = summary?.copy(profile = summary.profile.copy(imageUrl = null)),
                imagePickerOpen = false,
                imageRemovalConfirmationOpen = false,
                imageRemovalInProgress = false,
            )
        }
        invalidateImage(previousImageUrl)
        onSuccess(serverMessage?.takeUnless { it.isBlank() } ?: successFallback)
    }

    /**
     * Reloads the summary after a failed removal and keeps the confirmation
     * open only if the profile still has an image.
     */
    private suspend fun reconcileProfileImageAfterFailure() {
        // When the reload itself fails, the state is left untouched, so the confirmation that
        // stayed open through the failed removal remains open.
        when (val result = repository.summary(language)) {
            is ProfileResult.Success -> mutableState.update { state ->
                state.copy(
                    summary = result.value,
                    imageRemovalConfirmationOpen = !result.value.profile?.imageUrl.isNullOrBlank(),
                )
            }
            is ProfileResult.Failure -> Unit
        }
    }
}
