/*
 * Hosts the owner profile: the route creates OwnerProfileViewModel, collects its state, resolves
 * localized text and renders OwnerProfileScreen with three overlays, each shown from a state
 * field: the vibe composer, the photo picker and the removal confirmation. OwnerProfileScreen
 * holds no state of its own; it chooses between a full-page loader, an error, and a
 * pull-to-refresh list made of a header and a pulse section. Messages the view model may report
 * are resolved here and passed into its calls as plain strings, and each change of refreshKey
 * calls refreshFor.
 */
package com.app.pulsing.feature.profile.presentation

import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ProfileImageReader
import com.app.pulsing.core.designsystem.component.PulsingFullPageLoading
import com.app.pulsing.core.designsystem.component.PulsingProfileVibeBubble
import com.app.pulsing.core.designsystem.component.PulsingPullToRefresh
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.component.pulsingPressClickable
import com.app.pulsing.core.pulsefeed.PulseFeedRepository
import com.app.pulsing.feature.profile.R
import com.app.pulsing.feature.profile.domain.repository.ProfileRepository
import java.time.Instant

/**
 * My profile on the People tab. The view model's actions are handed to the screen through the
 * Reference wrappers; messages for saved vibes, uploads and removals go to onSuccess and onError.
 */
@Composable
fun OwnerProfileRoute(
    language: AppLanguage,
    repository: ProfileRepository,
    imageReader: ProfileImageReader,
    pulseFeedRepository: PulseFeedRepository,
    currentEpochMs: Long,
    onEditProfile: () -> Unit,
    onOpenConnections: () -> Unit,
    onCreatePulse: () -> Unit,
    onOpenPulse: (String) -> Unit,
    onSuccess: (String) -> Unit,
    onError: (String) -> Unit,
    refreshKey: Long = 0L,
) {
    // copy supplies button labels and also the changesSaved text passed to saveVibe and upload.
    val copy = profileCopy(language)
    // The factory runs only when no OwnerProfileViewModel exists yet for the current
    // ViewModelStoreOwner. Later calls return that instance, so the language, repositories and
    // callbacks captured at creation stay in use even if this route is called with new ones.
    val viewModel: OwnerProfileViewModel = viewModel(
        factory = profileViewModelFactory {
            OwnerProfileViewModel(language, repository, imageReader, pulseFeedRepository, onSuccess, onError)
        },
    )
    // Collection pauses while the lifecycle is below STARTED and resumes with the latest value.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // Runs once on entry and again whenever refreshKey changes; the key itself is handed to
    // refreshFor, and the default 0L still triggers the first run.
    LaunchedEffect(refreshKey) { viewModel.refreshFor(refreshKey) }
    // Each wrapper is built once per view model and kept across recompositions, so the screen gets
    // the same callback objects each time instead of new lambdas; a new view model instance gets
    // new wrappers.
    val onRefresh = remember(viewModel) { RefreshReference(viewModel) }
    val onRefreshPulses = remember(viewModel) { RefreshPulsesReference(viewModel) }
    val onLoadMorePulses = remember(viewModel) { LoadMorePulsesReference(viewModel) }
    // Takes the open flag: the avatar tap passes true and the picker's dismiss passes false.
    val onImagePickerOpen = remember(viewModel) { SetImagePickerOpenReference(viewModel) }
    val onRequestImageRemoval = remember(viewModel) { RequestImageRemovalReference(viewModel) }
    val onDismissImageRemoval = remember(viewModel) { DismissImageRemovalReference(viewModel) }
    val onVibeTextChanged = remember(viewModel) { UpdateVibeTextReference(viewModel) }
    val onDismissVibeComposer = remember(viewModel) { DismissVibeComposerReference(viewModel) }
    val onDismissVibeError = remember(viewModel) { DismissVibeErrorReference(viewModel) }
    val onFinishVibeSubmission = remember(viewModel) { FinishVibeSubmissionReference(viewModel) }
    // The string lookups below run inside both providers, which are given the route's language.
    ProfileVibeStringsProvider(language) {
        ProfilePulseStringsProvider(language) {
            // These five texts are resolved during composition and captured by the lambdas below,
            // which hand them to the view model as arguments.
            val vibeLoadError = profileVibeStringResource(R.string.profile_vibe_error_load)
            val vibeValidationError = profileVibeStringResource(R.string.profile_vibe_error_validation)
            val vibeSaveError = profileVibeStringResource(R.string.profile_vibe_error_save)
            val removalSuccess = profileVibeStringResource(R.string.profile_photo_remove_success)
            val removalError = profileVibeStringResource(R.string.profile_photo_remove_error)
            // now is built from the caller's currentEpochMs rather than read from a clock, so
            // whether the vibe counts as active changes only when the caller passes a new time.
            OwnerProfileScreen(
                state = state,
                language = language,
                copy = copy,
                now = Instant.ofEpochMilli(currentEpochMs),
                todayLabel = profilePulseStringResource(R.string.profile_pulses_today),
                yesterdayLabel = profilePulseStringResource(R.string.profile_pulses_yesterday),
                onRefresh = onRefresh,
                onRefreshPulses = onRefreshPulses,
                onLoadMorePulses = onLoadMorePulses,
                onEditProfile = onEditProfile,
                onOpenConnections = onOpenConnections,
                onCreatePulse = onCreatePulse,
                onOpenPulse = onOpenPulse,
                onAvatarClick = { onImagePickerOpen(true) },
                onVibeClick = { viewModel.openVibeComposer(vibeLoadError) },
            )
            // The composer is composed only while vibeComposer is non-null, and it gets that value
            // as its state; the vibe action opens it through openVibeComposer.
            state.vibeComposer?.let { composer ->
                ProfileVibeComposerDialog(
                    state = composer,
                    language = language,
                    onTextChanged = onVibeTextChanged,
                    onSubmit = { viewModel.saveVibe(vibeValidationError, vibeSaveError, copy.changesSaved) },
                    onSubmissionFinished = onFinishVibeSubmission,
                    onErrorDismiss = onDismissVibeError,
                    onDismiss = onDismissVibeComposer,
                )
            }
            // The picker stays composed and is toggled by visible; a chosen image arrives as a URI
            // string and is parsed back into a Uri for upload.
            OwnerProfileImagePicker(
                visible = state.imagePickerOpen,
                copy = copy,
                canDelete = state.hasProfileImage,
                onSelected = { uri -> viewModel.upload(Uri.parse(uri), copy.changesSaved) },
                onDismiss = { onImagePickerOpen(false) },
                onDelete = onRequestImageRemoval,
            )
            // Opened through the picker's delete action; while imageRemovalInProgress is true, the
            // cancel button is hidden.
            if (state.imageRemovalConfirmationOpen) {
                ProfileImageRemovalDialog(
                    title = profileVibeStringResource(R.string.profile_photo_remove_title),
                    message = profileVibeStringResource(R.string.profile_photo_remove_message),
                    cancelLabel = profileVibeStringResource(R.string.profile_photo_remove_cancel),
                    confirmLabel = profileVibeStringResource(R.string.profile_photo_remove_confirm),
                    onCancel = onDismissImageRemoval,
                    onConfirm = { viewModel.removeImage(removalSuccess, removalError) },
                    hideCancel = state.imageRemovalInProgress,
                )
            }
        }
    }
}

/**
 * Reads only its arguments and no view model, so it renders whatever OwnerProfileState and
 * callbacks it is handed.
 */
@Composable
internal fun OwnerProfileScreen(
    state: OwnerProfileState,
    language: AppLanguage,
    copy: ProfileCopy,
    now: Instant,
    todayLabel: String,
    yesterdayLabel: String,
    onRefresh: () -> Unit,
    onRefreshPulses: () -> Unit,
    onLoadMorePulses: () -> Unit,
    onEditProfile: () -> Unit,
    onOpenConnections: () -> Unit,
    onCreatePulse: () -> Unit,
    onOpenPulse: (String) -> Unit,
    onAvatarClick: () -> Unit,
    onVibeClick: () -> Unit,
) {
    // Null when there is no summary yet or the summary has no profile; either case leads to the
    // loader or error branch.
    val profile = state.summary?.profile
    // As on the other profile screens, the full-page loader and error show only while there is no
    // summary; afterwards loading is the pull-to-refresh indicator.
    when {
        profile == null && state.loading -> PulsingFullPageLoading()
        profile == null -> ProfileError(copy, onRefresh, state.message)
        else -> PulsingPullToRefresh(
            isRefreshing = state.loading,
            refreshContentDescription = copy.refresh,
            onRefresh = onRefresh,
            modifier = Modifier.fillMaxSize(),
        ) {
            // Regrouped only when the pulse list, the language or either label changes, compared
            // by equality; other state updates reuse the last sections.
            val sections = remember(state.managedPulses, language, todayLabel, yesterdayLabel) {
                managedPulseSections(state.managedPulses, language, todayLabel, yesterdayLabel)
            }
            // A vibe that is set but isn't active at now yields null, so no bubble is shown.
            val vibe = profile.vibe?.takeIf { it.isActive(now) }
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(start = 24.dp, top = 28.dp, end = 24.dp, bottom = 36.dp),
            ) {
                item(key = "owner-header") {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.Top,
                    ) {
                        // The avatar's edit action opens the photo picker, not the profile editor;
                        // onEditProfile goes to the metadata actions instead.
                        ProfileAvatar(profile = profile, size = 76.dp, onEdit = onAvatarClick, cameraLabel = copy.changeProfilePhoto)
                        Column(
                            modifier = Modifier.weight(1f).padding(start = 12.dp),
                            verticalArrangement = Arrangement.spacedBy(6.dp),
                        ) {
                            ProfileName(profile)
                            OwnerProfileMetadataActions(
                                profile = profile,
                                copy = copy,
                                onEdit = onEditProfile,
                                onVibe = onVibeClick,
                                vibeContentDescription = profileVibeStringResource(R.string.profile_vibe_action),
                            )
                        }
                        Column(
                            modifier = Modifier.padding(top = 18.dp).pulsingPressClickable(onClick = onOpenConnections),
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            PulsingText(text = profile.connectionCount.toString(), style = MaterialTheme.typography.titleMedium)
                            PulsingText(text = copy.connections, color = MaterialTheme.colorScheme.onSurfaceVariant)
                        }
                    }
                    if (vibe != null) {
                        PulsingProfileVibeBubble(
                            vibe = vibe,
                            title = profileVibeStringResource(R.string.profile_vibe_bubble_title),
                            accessibilityLabel = profileVibeStringResource(R.string.profile_vibe_accessibility),
                            modifier = Modifier.padding(top = 2.dp),
                        )
                    }
                    // A null, empty or whitespace-only bio adds nothing.
                    profile.bio?.takeIf { it.isNotBlank() }?.let { bio ->
                        PulsingText(
                            text = bio,
                            modifier = Modifier.padding(top = 14.dp),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodyMedium,
                        )
                    }
                    ProfileLinks(links = profile.links, modifier = Modifier.padding(top = 14.dp))
                }
                when {
                    // The loader and the error replace the pulse list only while it is empty. With
                    // five pulses shown, a reload or an error still falls to the else branch, and
                    // the list stays visible.
                    state.pulsesLoading && state.managedPulses.isEmpty() -> item(key = "pulses-loading") { OwnerPulseLoading() }
                    state.pulseErrorMessage != null && state.managedPulses.isEmpty() ->
                        item(key = "pulses-error") { ProfileError(copy, onRefreshPulses, state.pulseErrorMessage) }
                    state.managedPulses.isEmpty() -> item(key = "pulses-empty") { OwnerPulseEmptyState(onCreatePulse) }
                    else -> {
                        item(key = "pulses-heading") { OwnerPulseManagementHeading() }
                        // Keys must be unique in a LazyColumn, which throws on a repeat, so each
                        // section date and each pulse id may appear only once across all sections.
                        sections.forEach { section ->
                            item(key = "date-${section.date}") { OwnerPulseDateHeader(section.label) }
                            section.items.forEach { item ->
                                item(key = "pulse-${item.pulse.id}") {
                                    OwnerManagedPulseRow(item = item, language = language, onOpen = { onOpenPulse(item.pulse.id) })
                                }
                            }
                        }
                        // The load-more item exists only while pulseNextCursor is non-null; it
                        // receives that cursor along with the loading-more flag.
                        state.pulseNextCursor?.let { cursor ->
                            item(key = "pulses-more") { OwnerPulseLoadMore(cursor, state.pulsesLoadingMore, onLoadMorePulses) }
                        }
                    }
                }
            }
        }
    }
}
