/*
 * Shows a preview of the user's public profile, backed by a view model built from the given
 * language and privacy repository. The route starts loading, collects the view model's UI state
 * with lifecycle awareness inside a profile-settings strings provider, and passes it to a
 * stateless screen. The screen shows a spinner, an error with retry, or the profile content, and
 * opens a full-image viewer when the avatar is tapped.
 */
package com.app.pulsing.feature.settings.presentation.preview

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.designsystem.component.PulsingFullPageLoading
import com.app.pulsing.feature.settings.R
import com.app.pulsing.feature.settings.domain.repository.ProfilePrivacyRepository
import com.app.pulsing.feature.settings.presentation.common.SettingsMessage
import com.app.pulsing.feature.settings.presentation.common.SettingsPageScaffold
import com.app.pulsing.feature.settings.presentation.profile.ProfileSettingsStringsProvider
import com.app.pulsing.feature.settings.presentation.profile.profileSettingsStringResource

@Composable
fun PublicProfilePreviewRoute(
    language: AppLanguage,
    repository: ProfilePrivacyRepository,
    currentUserId: Long,
    onBack: () -> Unit,
) {
    val viewModel: PublicProfilePreviewViewModel = viewModel(
        factory = PublicProfilePreviewViewModel.factory(language = language, repository = repository),
    )
    // The effect restarts, calling load again, whenever the view model instance or currentUserId
    // changes. The id itself is not passed to load.
    LaunchedEffect(viewModel, currentUserId) {
        viewModel.load()
    }
    // State collection and the whole screen run inside this provider, so the screen's
    // profileSettingsStringResource lookups happen within it.
    ProfileSettingsStringsProvider(language = language) {
        val state by viewModel.uiState.collectAsStateWithLifecycle()
        PublicProfilePreviewScreen(
            language = language,
            state = state,
            onBack = onBack,
            onRetry = viewModel::load,
            onLoadMore = viewModel::loadMore,
        )
    }
}

@Composable
fun PublicProfilePreviewScreen(
    language: AppLanguage,
    state: PublicProfilePreviewUiState,
    onBack: () -> Unit,
    onRetry: () -> Unit,
    onLoadMore: () -> Unit,
) {
    // The key resets the open viewer to null whenever the profile's image URL changes, for example
    // after a reload returns a different image.
    var viewerImageUrl by remember(state.profile?.imageUrl) { mutableStateOf<String?>(null) }

    SettingsPageScaffold(onBack = onBack) {
        // Branch order matters: while loading is true the spinner wins, even if failed is also
        // set. A null profile without a failure still falls to the retry message.
        when {
            state.loading -> PulsingFullPageLoading()
            state.failed || state.profile == null -> PreviewMessageContainer {
                SettingsMessage(
                    message = profileSettingsStringResource(R.string.settings_error),
                    actionLabel = profileSettingsStringResource(R.string.settings_retry),
                    onAction = onRetry,
                )
            }
            else -> PublicProfilePreviewContent(
                state = state,
                language = language,
                onLoadMore = onLoadMore,
                onAvatarClick = { viewerImageUrl = it },
            )
        }
    }

    // This is composed outside the scaffold and only while a URL is set. Dismissing clears the
    // URL, which removes the viewer.
    viewerImageUrl?.let { imageUrl ->
        PublicProfileImageViewer(
            imageUrl = imageUrl,
            contentDescription = state.profile?.displayName,
            onDismiss = { viewerImageUrl = null },
        )
    }
}

@Composable
private fun PreviewMessageContainer(content: @Composable () -> Unit) {
    // Messages sit at the top-start of the page rather than centred.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(top = 28.dp, bottom = 64.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        content()
    }
}
