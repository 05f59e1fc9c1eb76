/*
 * Shows a paged list of account authentication events that come from AccountSecurityRepository
 * through AuthHistoryViewModel. The route builds the view model from a factory, signals entry
 * once, and feeds the collected uiState into a stateless screen. Below a fixed header, the screen
 * renders one branch: loading, full-page error, empty, or the event list. The list branch adds one
 * card per event, then an optional pagination error, then the pagination item. Persian month names
 * are resolved in composable scope and passed down for date formatting.
 */
package com.app.pulsing.feature.settings.presentation.security

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.designsystem.component.PulsingListTypography
import com.app.pulsing.core.designsystem.component.PulsingPersianMonthNameResources
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.feature.settings.R
import com.app.pulsing.feature.settings.domain.model.AuthHistoryEvent
import com.app.pulsing.feature.settings.domain.repository.AccountSecurityRepository
import com.app.pulsing.feature.settings.presentation.common.SettingsDivider
import com.app.pulsing.feature.settings.presentation.common.SettingsMessage
import com.app.pulsing.feature.settings.presentation.common.SettingsPageScaffold
import com.app.pulsing.feature.settings.presentation.common.settingsPagination
import com.app.pulsing.feature.settings.presentation.profile.ProfileSettingsStringsProvider
import com.app.pulsing.feature.settings.presentation.profile.profileSettingsStringResource

@Composable
fun AuthHistoryRoute(
    language: AppLanguage,
    repository: AccountSecurityRepository,
    onBack: () -> Unit,
) {
    val factory = AuthHistoryViewModel.factory(language, repository)
    val viewModel: AuthHistoryViewModel = viewModel(factory = factory)
    // Keyed on the view model, so onEntered runs when this instance first enters composition and
    // again only if a different instance is returned. Recomposition alone does not repeat it.
    LaunchedEffect(viewModel) { viewModel.onEntered() }

    // The whole screen runs inside this provider, so every profileSettingsStringResource lookup
    // below happens within it for the given language.
    ProfileSettingsStringsProvider(language) {
        AuthHistoryScreen(
            language = language,
            state = viewModel.uiState.collectAsStateWithLifecycle().value,
            onBack = onBack,
            onRetry = viewModel::load,
            onLoadMore = viewModel::loadMore,
        )
    }
}

@Composable
internal fun AuthHistoryScreen(
    language: AppLanguage,
    state: AuthHistoryUiState,
    onBack: () -> Unit,
    onRetry: () -> Unit,
    onLoadMore: () -> Unit,
) {
    // This is resolved here because historyContent is a plain LazyListScope builder, not a
    // composable, and cannot call string resources itself.
    val persianMonthNames = authHistoryPersianMonthNames(language)
    SettingsPageScaffold(onBack = onBack) {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(bottom = 64.dp),
        ) {
            item(key = "auth-history-header") {
                with(AuthHistoryRouteLambdas) { headerItem() }
            }

            when {
                // Branch order matters. Loading wins even when items already exist, so a reload
                // replaces the list with the loading item until it finishes.
                state.loading -> item(key = "auth-history-loading") {
                    with(AuthHistoryRouteLambdas) { loadingItem() }
                }
                // The full-page error appears only with no items. With failed true and three
                // loaded items, the when falls through to the else branch and the items stay
                // visible.
                state.failed && state.items.isEmpty() -> item(key = "auth-history-error") {
                    SettingsMessage(
                        message = profileSettingsStringResource(R.string.settings_error),
                        actionLabel = profileSettingsStringResource(R.string.settings_retry),
                        onAction = onRetry,
                    )
                }
                // Reached only when not loading and not failed, so this is a completed load that
                // returned nothing.
                state.items.isEmpty() -> item(key = "auth-history-empty") {
                    with(AuthHistoryRouteLambdas) { emptyItem() }
                }
                else -> historyContent(
                    language = language,
                    state = state,
                    persianMonthNames = persianMonthNames,
                    onLoadMore = onLoadMore,
                )
            }
        }
    }
}

/** Emit the loaded history list — events, optional pagination error, and the load-more sentinel. */
private fun LazyListScope.historyContent(
    language: AppLanguage,
    state: AuthHistoryUiState,
    persianMonthNames: List<String>,
    onLoadMore: () -> Unit,
) {
    val items = state.items
    // Lazy list keys must be unique, so event ids must not repeat across loaded pages. Only index
    // 0 gets the highlighted dot.
    itemsIndexed(items, key = { _, event -> event.id }) { index, event ->
        HistoryCard(language, event, persianMonthNames, isFirst = index == 0)
    }
    // Retry here calls onLoadMore rather than onRetry, which re-requests the failed page without
    // reloading the list.
    if (state.loadMoreFailed) {
        item(key = "auth-history-pagination-error") {
            SettingsMessage(
                message = profileSettingsStringResource(R.string.settings_error),
                actionLabel = profileSettingsStringResource(R.string.settings_retry),
                onAction = onLoadMore,
            )
        }
    }
    // While the pagination error is shown, the pagination item gets a null cursor. Further loads
    // then come only from the retry message.
    settingsPagination(
        nextCursor = state.nextCursor.takeUnless { state.loadMoreFailed },
        loading = state.loadingMore,
        onLoadMore = onLoadMore,
    )
}

@Composable
private fun HistoryCard(
    language: AppLanguage,
    event: AuthHistoryEvent,
    persianMonthNames: List<String>,
    isFirst: Boolean,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 13.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // The background is applied before the 4dp padding, so it fills the padded size and draws
        // an 8dp circle, pushed 8dp down to line up with the title.
        Box(
            modifier = Modifier
                .padding(top = 8.dp)
                .background(
                    color = if (isFirst) {
                        MaterialTheme.colorScheme.onSurface
                    } else {
                        MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.6f)
                    },
                    shape = CircleShape,
                )
                .padding(4.dp),
        )
        // The weight gives this column all the width left over, which keeps the date pinned at the
        // row's end.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            PulsingText(
                text = event.event,
                style = PulsingListTypography.primary().copy(fontWeight = FontWeight.SemiBold),
            )
            // Null fields are dropped and repeated values removed. For example, platform
            // "Android", model null, osVersion "14", location "Tehran" gives "Android · 14 ·
            // Tehran". If every field is null, the text is empty but still laid out.
            val details = listOfNotNull(
                event.device.platform,
                event.device.model,
                event.device.osVersion,
                event.location,
            ).distinct().joinToString(" · ")
            PulsingText(
                text = details,
                modifier = Modifier.padding(top = 2.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = PulsingListTypography.supporting(),
            )
        }
        PulsingText(
            text = formatAuthHistoryDate(event.occurredAt, language, persianMonthNames),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = PulsingListTypography.compact(),
        )
    }
    SettingsDivider()
}

@Composable
private fun authHistoryPersianMonthNames(language: AppLanguage): List<String> = if (
    language != AppLanguage.Persian
) {
    // Non-Persian languages get an empty list, so no month-name resources are looked up for them.
    emptyList()
} else {
    // Each month resource id in PulsingPersianMonthNameResources is resolved in its list order.
    PulsingPersianMonthNameResources.map { profileSettingsStringResource(it) }
}
