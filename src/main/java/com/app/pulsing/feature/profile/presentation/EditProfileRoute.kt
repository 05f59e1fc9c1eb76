/*
 * Shows the profile editing flow as a root menu plus child edit pages, switched with a horizontal
 * push animation keyed on the destination. EditProfileRoute builds an EditProfileViewModel through
 * an inline factory, collects its state with lifecycle awareness, and hands that state to either
 * the root or a child scaffold. A saveable state holder keyed by destination name keeps each
 * page's saved UI state while another page is shown. The root scaffold picks loading, error or
 * menu content depending on whether an editor has been loaded.
 */
package com.app.pulsing.feature.profile.presentation

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.saveable.rememberSaveableStateHolder
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.designsystem.component.PulsingFullPageLoading
import com.app.pulsing.core.designsystem.navigation.PulsingModalTopNavigationBar
import com.app.pulsing.core.designsystem.navigation.pulsingHorizontalPushTransition
import com.app.pulsing.feature.profile.R
import com.app.pulsing.feature.profile.domain.repository.ProfileRepository

@Composable
internal fun EditProfileRoute(
    language: AppLanguage,
    destination: ProfileEditDestination,
    repository: ProfileRepository,
    onBack: () -> Unit,
    onOpenSettings: () -> Unit,
    onNavigate: (ProfileEditDestination) -> Unit,
    onSuccess: (String) -> Unit,
    onError: (String) -> Unit,
) {
    val copy = profileCopy(language)
    val closeContent = profileStringResource(language, R.string.profile_edit_close)
    val bioTooShort = profileStringResource(language, R.string.profile_bio_too_short)
    // The factory runs only when no stored view model exists, so language, repository and
    // callbacks are captured at creation; later recompositions with other values reuse the
    // existing instance.
    val viewModel: EditProfileViewModel = viewModel(
        factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = EditProfileViewModel(
                language = language,
                repository = repository,
                onSuccess = onSuccess,
                onError = onError,
            ) as T
        },
    )
    val state by viewModel.state.collectAsStateWithLifecycle()
    val holder = rememberSaveableStateHolder()
    // Keyed on the view model, this runs once per instance and refreshes only when the state
    // already holds an editor; an empty state is not refreshed here.
    LaunchedEffect(viewModel) {
        if (viewModel.state.value.editor != null) {
            viewModel.refresh()
        }
    }
    // A destination declared later in the enum than the current one pushes forward; an earlier one
    // pushes back.
    AnimatedContent(
        targetState = destination,
        transitionSpec = { pulsingHorizontalPushTransition(targetState.ordinal > initialState.ordinal) },
        label = "ProfileEditPushNavigation",
    ) { target ->
        holder.SaveableStateProvider(target.name) {
            // Child pages need a loaded editor, so while it is null even a child destination falls
            // back to the root scaffold, which shows loading or error.
            if (target == ProfileEditDestination.Root || state.editor == null) {
                EditProfileRootScaffold(
                    state = state,
                    copy = copy,
                    title = closeContent,
                    onBack = onBack,
                    onOpenSettings = onOpenSettings,
                    onNavigate = onNavigate,
                    onRefresh = viewModel::refresh,
                )
            } else {
                // The save callback adds the bio-too-short message resolved above, so the view
                // model receives localized text; the lambda's own copy parameter shadows the outer
                // one.
                EditProfileChildScaffold(
                    destination = target,
                    language = language,
                    state = state,
                    copy = copy,
                    onBack = onBack,
                    onOpenSettings = onOpenSettings,
                    onSave = { page, draft, copy, onSaved -> viewModel.save(page, draft, copy, bioTooShort, onSaved) },
                )
            }
        }
    }
}

@Composable
private fun EditProfileRootScaffold(
    state: EditProfileState,
    copy: ProfileCopy,
    title: String,
    onBack: () -> Unit,
    onOpenSettings: () -> Unit,
    onNavigate: (ProfileEditDestination) -> Unit,
    onRefresh: () -> Unit,
) {
    // Zero content insets mean the padding passed down covers only the top bar, not system bars.
    Scaffold(
        topBar = {
            PulsingModalTopNavigationBar(
                title = title,
                settingsContentDescription = copy.settings,
                onBack = onBack,
                onSettings = onOpenSettings,
            )
        },
        containerColor = MaterialTheme.colorScheme.background,
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
    ) { padding ->
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            // Order matters: the spinner shows only while no editor exists, so a refresh with an
            // editor keeps the menu visible. If loading has stopped with no editor, the error view
            // offers a retry through refresh. In the last branch the editor is non-null because
            // the earlier branches caught null.
            when {
                state.loading && state.editor == null -> PulsingFullPageLoading()
                state.editor == null -> ProfileError(copy, onRefresh)
                else -> EditProfileMenu(state.editor!!, copy, padding, onNavigate)
            }
        }
    }
}
