/*
 * Shows a scrollable list of a user's connections. ConnectionsRoute gets a ConnectionsViewModel
 * through a factory, collects its state and refreshes it when the model is created and whenever a
 * newer refreshKey arrives. It also passes a removed user id to the model, which takes that row
 * out. ConnectionsScreen picks a full-page loader, an error view or a pull-to-refresh list,
 * depending on whether any items are loaded. The list asks for the next page once scrolling nears
 * the end and a cursor remains, and each row shows an avatar, a name or username, a badge and a
 * chevron.
 */
package com.app.pulsing.feature.profile.presentation

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.profileUsernameDisplayValue
import com.app.pulsing.core.designsystem.component.PulsingFullPageLoading
import com.app.pulsing.core.designsystem.component.PulsingHorizontalDivider
import com.app.pulsing.core.designsystem.component.PulsingListTypography
import com.app.pulsing.core.designsystem.component.PulsingProfileAvatarDefaults
import com.app.pulsing.core.designsystem.component.PulsingPullToRefresh
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.component.PulsingVerificationBadge
import com.app.pulsing.core.designsystem.component.pulsingEmptyStateTextWidth
import com.app.pulsing.core.designsystem.navigation.LocalPulsingMainNavigationBarBottomPadding
import com.app.pulsing.core.designsystem.theme.PulsingColors
import com.app.pulsing.core.designsystem.theme.pulsingActivityProfileColors
import com.app.pulsing.feature.profile.R
import com.app.pulsing.feature.profile.domain.model.ConnectionItem
import com.app.pulsing.feature.profile.domain.model.ProfileTier
import com.app.pulsing.feature.profile.domain.model.VerificationBadge
import com.app.pulsing.feature.profile.domain.repository.ConnectionsRepository
import com.app.pulsing.feature.profile.domain.repository.ProfileRepository

@Composable
fun ConnectionsRoute(
    language: AppLanguage,
    repository: ConnectionsRepository,
    profileRepository: ProfileRepository,
    removedUserId: String?,
    onOpenProfile: (String) -> Unit,
    refreshKey: Long = 0L,
) {
    // viewModel() returns the instance already held by the current ViewModelStoreOwner, so this
    // factory runs only the first time, and later values of language or the repositories do not
    // reach an existing model.
    val viewModel: ConnectionsViewModel = viewModel(
        factory = object : ViewModelProvider.Factory {
            // The cast is unchecked because the factory ignores modelClass and always builds a
            // ConnectionsViewModel.
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                ConnectionsViewModel(language, repository, profileRepository) as T
        },
    )
    val state by viewModel.state.collectAsStateWithLifecycle()
    // Keyed on the model instance, so this initial refresh runs once per model, not on every
    // recomposition.
    LaunchedEffect(viewModel) { viewModel.refresh() }
    // Only refresh again when the caller hands in a newer key than the one already handled.
    val handledRefreshKey = remember(viewModel) { mutableLongStateOf(refreshKey) }
    // The handled key starts at the first refreshKey, so the first composition does not refresh a
    // second time alongside the effect above. For example, created with key 3 gives handled 3 and
    // no extra call, key 4 later refreshes, and a key that drops back to 2 is ignored.
    LaunchedEffect(refreshKey) {
        if (refreshKey > handledRefreshKey.longValue) {
            handledRefreshKey.longValue = refreshKey
            viewModel.refresh()
        }
    }
    // Keyed on the id, so passing the same id again does not remove twice, and null does nothing.
    LaunchedEffect(removedUserId) { removedUserId?.let(viewModel::remove) }
    ConnectionsScreen(
        state = state,
        language = language,
        copy = profileCopy(language),
        onOpenProfile = onOpenProfile,
        onLoadMore = viewModel::loadMore,
        onRetry = viewModel::refresh,
    )
}

@Composable
fun ConnectionsScreen(
    state: ConnectionsState,
    language: AppLanguage,
    copy: ProfileCopy,
    onOpenProfile: (String) -> Unit,
    onLoadMore: () -> Unit,
    onRetry: () -> Unit,
) {
    Box(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        when {
            // Branch order matters. Loading with no items shows the full-page loader, and an error
            // with no items shows the error view. Once items exist, the list stays visible, any
            // error is not shown, and loading only drives the pull indicator.
            state.loading && state.items.isEmpty() -> ConnectionsLoading()
            state.error != null && state.items.isEmpty() -> ProfileError(copy, onRetry, state.error)
            else -> PulsingPullToRefresh(
                isRefreshing = state.loading,
                refreshContentDescription = copy.refresh,
                onRefresh = onRetry,
                modifier = Modifier.fillMaxSize(),
            ) {
                ConnectionsList(
                    state = state,
                    language = language,
                    copy = copy,
                    onOpenProfile = onOpenProfile,
                    onLoadMore = onLoadMore,
                )
            }
        }
    }
}

@Composable
private fun ConnectionsLoading() {
    PulsingFullPageLoading()
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun ConnectionsList(
    state: ConnectionsState,
    language: AppLanguage,
    copy: ProfileCopy,
    onOpenProfile: (String) -> Unit,
    onLoadMore: () -> Unit,
) {
    val listState = rememberLazyListState()
    val navBarBottomPadding = LocalPulsingMainNavigationBarBottomPadding.current
    // True once the last visible row is within two rows of the end of the list.
    val reachedEnd by remember(state.items) {
        derivedStateOf {
            val last = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            last >= state.items.lastIndex - 2
        }
    }
    // Runs again when either key changes, so a new nextCursor after a page load can trigger
    // another load even while reachedEnd stays true. A null cursor means no further page is
    // requested.
    LaunchedEffect(reachedEnd, state.nextCursor) {
        if (reachedEnd && state.nextCursor != null) onLoadMore()
    }
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopCenter) {
        LazyColumn(
            modifier = Modifier.widthIn(max = 560.dp).fillMaxSize(),
            state = listState,
            contentPadding = PaddingValues(start = 0.dp, top = 28.dp, end = 0.dp, bottom = maxOf(48.dp, navBarBottomPadding + 16.dp)),
        ) {
            // The header stays pinned while rows scroll, and its own background fill keeps rows
            // from showing through it.
            stickyHeader(key = "connections-header") {
                ConnectionsHeader(state, language, copy)
            }
            item(key = "connections-content-gap") { Spacer(Modifier.height(0.dp)) }
            // Shown only when no items are loaded. This includes the case where loading has
            // finished with neither items nor an error.
            if (state.items.isEmpty()) item { Box(Modifier.fillMaxWidth().padding(horizontal = 24.dp)) { ConnectionsEmptyState(copy) } }
            // Rows are keyed by connectionId so they keep their identity when the list changes.
            // LazyColumn requires these keys to be unique.
            items(state.items.size, key = { state.items[it].connectionId }) { index ->
                val item = state.items[index]
                ConnectionRow(item = item, onClick = { onOpenProfile(item.user.id) })
            }
            // The spinner is appended after the last row only while a further page is loading.
            if (state.loadingMore) item { Box(Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) { CircularProgressIndicator(strokeWidth = 2.5.dp, color = MaterialTheme.colorScheme.primary) } }
        }
    }
}

@Composable
private fun ConnectionsEmptyState(copy: ProfileCopy) {
    Column(
        Modifier.fillMaxWidth().padding(top = 40.dp, bottom = 24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            modifier = Modifier.size(64.dp),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_profile_connections_empty),
                contentDescription = null,
                modifier = Modifier.size(30.dp),
                tint = MaterialTheme.colorScheme.primary,
            )
        }
        PulsingText(
            text = copy.noConnections,
            modifier = Modifier.padding(top = 16.dp).pulsingEmptyStateTextWidth(),
            color = pulsingActivityProfileColors.primaryText,
            style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.SemiBold),
            textAlign = TextAlign.Center,
        )
        PulsingText(
            text = copy.noConnectionsDescription,
            modifier = Modifier.padding(top = 6.dp).pulsingEmptyStateTextWidth(),
            color = pulsingActivityProfileColors.secondaryText,
            style = MaterialTheme.typography.bodySmall,
            textAlign = TextAlign.Center,
        )
    }
}

@Composable
private fun ConnectionsHeader(
    state: ConnectionsState,
    language: AppLanguage,
    copy: ProfileCopy,
) {
    Column(
        Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.background)
            .padding(horizontal = 24.dp)
            .padding(bottom = 8.dp),
    ) {
        PulsingText(copy.connections, color = pulsingActivityProfileColors.primaryText, style = MaterialTheme.typography.headlineSmall)
        // Uses totalCount when present, and otherwise the number of items loaded so far.
        PulsingText(
            text = connectionsCountLabel(state.totalCount ?: state.items.size, language),
            modifier = Modifier.padding(top = 2.dp),
            color = pulsingActivityProfileColors.secondaryText,
            style = PulsingListTypography.supporting(),
        )
    }
}

@Composable
fun ConnectionRow(item: ConnectionItem, onClick: () -> Unit) {
    // Free-tier rows get 4dp top padding and other tiers 12dp, matching the larger avatar frame
    // those tiers get.
    val verticalPadding = if (item.user.subscriptionTier == ProfileTier.Free) 4.dp else 12.dp
    Box(Modifier.fillMaxWidth()) {
        Row(
            Modifier
                .fillMaxWidth()
                .clickable(onClick = onClick)
                .padding(top = verticalPadding, bottom = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            ConnectionAvatar(item)
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(3.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                ConnectionName(item)
                // The username line appears only when its display value is not blank. It is forced
                // left-to-right so it reads the same in right-to-left languages.
                connectionProfileId(item)?.let { profileId ->
                    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                        PulsingText(
                            text = profileId,
                            color = pulsingActivityProfileColors.secondaryText,
                            style = PulsingListTypography.supporting(),
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                    }
                }
            }
            Icon(
                painter = painterResource(R.drawable.ic_profile_chevron),
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = PulsingColors.profileConnectionChevron,
            )
        }
        // The divider is drawn over the bottom edge of the Box, not below the row, so it adds no
        // height.
        PulsingHorizontalDivider(Modifier.align(Alignment.BottomCenter))
    }
}

@Composable
private fun ConnectionAvatar(item: ConnectionItem) {
    // The avatar itself is always 56dp. A 62dp frame for non-Free tiers leaves 3dp on each side.
    val frameSize = if (item.user.subscriptionTier == ProfileTier.Free) 56.dp else 62.dp
    Box(
        modifier = Modifier.size(frameSize),
        contentAlignment = Alignment.Center,
    ) {
        ProfileAvatar(
            profile = item.user,
            size = 56.dp,
            shape = PulsingProfileAvatarDefaults.StandardShape,
        )
    }
}

@Composable
private fun ConnectionName(item: ConnectionItem) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(5.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Falls back to the username display value, and to an empty string when neither the name
        // nor the username is available.
        PulsingText(
            text = item.user.displayName ?: connectionProfileId(item).orEmpty(),
            color = pulsingActivityProfileColors.primaryText,
            style = PulsingListTypography.primary().copy(fontWeight = FontWeight.SemiBold),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        // Blue and Gold draw the same 17dp badge and differ only in the gold flag. None draws
        // nothing.
        when (item.user.verificationBadge) {
            VerificationBadge.None -> Unit
            VerificationBadge.Blue -> PulsingVerificationBadge(
                gold = false,
                modifier = Modifier.size(17.dp),
            )
            VerificationBadge.Gold -> PulsingVerificationBadge(
                gold = true,
                modifier = Modifier.size(17.dp),
            )
        }
    }
}

/**
 * Returns null for a blank display value so callers can skip the line or fall back.
 */
private fun connectionProfileId(item: ConnectionItem): String? {
    return profileUsernameDisplayValue(item.user.username).takeIf { it.isNotBlank() }
}

/**
 * Right-to-left languages get the count followed by a fixed escaped string. All other languages
 * get the English label. Neither branch changes the wording for a count of one.
 */
private fun connectionsCountLabel(count: Int, language: AppLanguage): String =
    if (language.isRightToLeft) {
        "$count \u0627\u0631\u062a\u0628\u0627\u0637 \u0633\u0627\u062e\u062a\u0647\u200c\u0634\u062f\u0647"
    } else {
        "$count connections made"
    }
