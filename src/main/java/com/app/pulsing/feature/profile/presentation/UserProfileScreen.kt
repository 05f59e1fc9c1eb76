/*
 * Shows another user's profile. The route gets a view model for this user and entry mode and
 * passes it visibility, refresh requests and relationship changes from outside. Its state goes to
 * a stateless screen that picks loading, error or profile content. The route also holds the tapped
 * avatar URL, and while that URL is set a full-screen image viewer is shown.
 */
package com.app.pulsing.feature.profile.presentation

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.designsystem.component.PulsingFullPageLoading
import com.app.pulsing.core.designsystem.component.PulsingProfileImageViewer
import com.app.pulsing.core.designsystem.component.PulsingPullToRefresh
import com.app.pulsing.feature.profile.domain.model.ProfileAccess
import com.app.pulsing.feature.profile.domain.model.Relationship
import com.app.pulsing.feature.profile.domain.repository.ConnectionsRepository
import com.app.pulsing.feature.profile.domain.repository.ProfileRepository

@Composable
fun UserProfileRoute(
    userId: String,
    language: AppLanguage,
    profileRepository: ProfileRepository,
    connectionsRepository: ConnectionsRepository,
    onDisconnected: (String) -> Unit,
    onReport: () -> Unit,
    entryMode: UserProfileEntryMode = UserProfileEntryMode.Standard,
    externalRelationship: Relationship? = null,
    onRelationshipChanged: (Relationship) -> Unit = {},
    refreshKey: Long = 0L,
    containerColor: Color = MaterialTheme.colorScheme.background,
) {
    val copy = profileCopy(language)
    // The key combines entry mode and userId, so each pair gets its own view model. The factory
    // runs only when no view model exists under that key, so later changes to language or
    // repositories don't reach an existing instance.
    val viewModel: UserProfileViewModel = viewModel(
        key = "${entryMode.name}:$userId",
        factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                UserProfileViewModel(userId, language, profileRepository, connectionsRepository, onRelationshipChanged) as T
        },
    )
    val state by viewModel.state.collectAsStateWithLifecycle()
    // The view model is built with the first onRelationshipChanged lambda. After every successful
    // recomposition this hands it the current one, so it doesn't call a stale callback.
    SideEffect { viewModel.updateRelationshipChanged(onRelationshipChanged) }
    // Keyed on the view model, so onVisible runs once per view model instance, not on every
    // recomposition.
    LaunchedEffect(viewModel) {
        viewModel.onVisible()
    }
    // Only refresh for keys newer than the last one handled by this view model.
    val handledRefreshKey = remember(viewModel) { mutableLongStateOf(refreshKey) }
    // The handled key starts at the value passed when the view model was created, so that first
    // key never triggers a refresh. For example, if the view model is created with 3, a later 4
    // refreshes once, while 3 again or 2 does nothing.
    LaunchedEffect(refreshKey) {
        if (refreshKey > handledRefreshKey.longValue) {
            handledRefreshKey.longValue = refreshKey
            viewModel.refresh()
        }
    }
    // Runs again whenever the outside relationship changes; null means there is nothing to
    // reconcile.
    LaunchedEffect(externalRelationship) {
        externalRelationship?.let(viewModel::reconcileExternalRelationship)
    }
    // Resets when userId changes, so an open viewer from the previous user doesn't stay open.
    var avatarUrl by remember(userId) { mutableStateOf<String?>(null) }
    ProfileVibeStringsProvider(language) {
        ActivityProfileStringsProvider(language) {
            UserProfileScreen(
                state = state,
                language = language,
                copy = copy,
                entryMode = entryMode,
                onRequest = viewModel::request,
                onAccept = viewModel::accept,
                onReject = viewModel::reject,
                onDisconnect = { viewModel.disconnect { onDisconnected(userId) } },
                onReport = onReport,
                onRetry = viewModel::refresh,
                onAvatarClick = { avatarUrl = it },
                containerColor = containerColor,
            )
        }
    }
    // Shown only while a URL is set; dismissing the viewer clears it.
    avatarUrl?.let { url ->
        PulsingProfileImageViewer(
            imagePath = url,
            contentDescription = url,
            backContentDescription = copy.back,
            onDismiss = { avatarUrl = null },
        )
    }
}

@Composable
fun UserProfileScreen(
    state: UserProfileState,
    language: AppLanguage,
    copy: ProfileCopy,
    entryMode: UserProfileEntryMode,
    onRequest: () -> Unit,
    onAccept: () -> Unit,
    onReject: () -> Unit,
    onDisconnect: () -> Unit,
    onReport: () -> Unit,
    onRetry: () -> Unit,
    onAvatarClick: (String) -> Unit,
    containerColor: Color = MaterialTheme.colorScheme.background,
) {
    // Cases are checked in order. Once a profile exists it stays on screen during reloads and
    // errors, and reloads appear as pull-to-refresh. With no profile, loading wins over an error
    // message. With no profile, no loading and no message, nothing is drawn.
    when {
        state.isLoading && state.profile == null ->
            PulsingFullPageLoading()
        state.message != null && state.profile == null ->
            ProfileError(copy = copy, onRetry = onRetry, errorMessage = state.message)
        state.profile != null ->
            PulsingPullToRefresh(
                isRefreshing = state.isLoading,
                refreshContentDescription = copy.refresh,
                onRefresh = onRetry,
                modifier = Modifier.fillMaxSize(),
            ) {
                UserProfileContent(
                    access = state.profile,
                    language = language,
                    copy = copy,
                    entryMode = entryMode,
                    relationshipLoading = state.relationshipLoading,
                    onRequest = onRequest,
                    onAccept = onAccept,
                    onReject = onReject,
                    onDisconnect = onDisconnect,
                    onReport = onReport,
                    onAvatarClick = onAvatarClick,
                    backgroundColor = containerColor,
                )
            }
    }
}

/**
 * Returns the display name only for full access; any other access, or a null receiver, gives null.
 */
private fun ProfileAccess?.displayNameOrNull(): String? =
    (this as? ProfileAccess.Full)?.profile?.displayName
