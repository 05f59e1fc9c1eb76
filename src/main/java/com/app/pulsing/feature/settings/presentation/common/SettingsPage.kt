/*
 * Shared pieces for settings sub-pages. SettingsPageScaffold puts a back bar above a padded slot
 * that fills the rest of the screen. SettingsPageHeader, SettingsLoading and SettingsMessage are
 * composables that can be placed in that slot to give a page its title block, its loading state or
 * a message with an optional retry-style action.
 */
package com.app.pulsing.feature.settings.presentation.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.app.pulsing.core.designsystem.component.PulsingContentLoadingIndicator
import com.app.pulsing.core.designsystem.component.PulsingListTypography
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.navigation.PulsingModalTopNavigationBar
import com.app.pulsing.feature.settings.R
import com.app.pulsing.feature.settings.presentation.profile.profileSettingsStringResource

/**
 * A settings sub-page: a back bar over the page content, which gets the same 24dp side margins as
 * the settings menu.
 */
@Composable
internal fun SettingsPageScaffold(
    onBack: () -> Unit,
    content: @Composable () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
    ) {
        // The bar has its divider turned off, so the top bar and the page content read as one
        // surface, and its back description is resolved through profileSettingsStringResource.
        PulsingModalTopNavigationBar(
            onBack = onBack,
            backContentDescription = profileSettingsStringResource(R.string.settings_back),
            showDivider = false,
        )
        // weight(1f) gives this box all the height left below the bar. The box does not scroll, so
        // content taller than the screen has to handle its own scrolling.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .padding(horizontal = 24.dp),
        ) {
            content()
        }
    }
}

/**
 * Page title and lead text, styled like the settings menu header.
 */
@Composable
internal fun SettingsPageHeader(
    title: String,
    description: String,
) {
    // The 28dp above and 24dp below set the gap between the back bar and the title, and between
    // the lead text and whatever the page places next.
    Column(modifier = Modifier.padding(top = 28.dp, bottom = 24.dp)) {
        PulsingText(
            text = title,
            style = MaterialTheme.typography.headlineMedium.copy(
                fontSize = 24.sp,
                fontWeight = FontWeight.SemiBold,
                lineHeight = 36.sp,
            ),
            color = MaterialTheme.colorScheme.onSurface,
        )
        Spacer(modifier = Modifier.height(8.dp))
        PulsingText(
            text = description,
            style = PulsingListTypography.supporting(),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

@Composable
internal fun SettingsLoading() {
    // The 160dp minimum height keeps the slot from collapsing to the indicator's own size while
    // loading. Any extra height goes to the indicator, which stays centred.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 160.dp),
        contentAlignment = Alignment.Center,
    ) {
        PulsingContentLoadingIndicator()
    }
}

/**
 * A message, with an action button only when both a label and an action are given.
 */
@Composable
internal fun SettingsMessage(
    message: String,
    actionLabel: String? = null,
    onAction: (() -> Unit)? = null,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        PulsingText(
            text = message,
            style = PulsingListTypography.supporting(),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        // A label without an action, or an action without a label, shows the message alone. No
        // button is drawn that could do nothing or show no text.
        if (actionLabel != null && onAction != null) {
            TextButton(onClick = onAction, modifier = Modifier.padding(top = 8.dp)) {
                PulsingText(text = actionLabel)
            }
        }
    }
}
