/*
 * Defines fixed pieces of the activity screen as top-level composable lambda values, each created
 * once and reused by every caller. Most take a LazyItemScope receiver, which matches the content
 * type of a lazy list item. The retry label takes a RowScope receiver, which matches a row-based
 * content slot. None of them takes parameters or reads state.
 */
package com.app.pulsing.feature.notifications.presentation.activity

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.app.pulsing.core.designsystem.component.PulsingHorizontalDivider
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.feature.notifications.R
import com.app.pulsing.feature.notifications.presentation.stringResource

/**
 * Supplies only the localized text; layout and styling come from the row that calls it.
 */
internal val activityRetryButtonLabel: @Composable (RowScope.() -> Unit) = {
    PulsingText(text = stringResource(R.string.activity_retry))
}

/**
 * The 24dp horizontal padding matches the 24dp start and end insets of the divider below.
 */
internal val activityHeaderItem: @Composable (LazyItemScope.() -> Unit) = {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
      ActivityHeader()
    }
}

internal val activitySpacerItem22: @Composable (LazyItemScope.() -> Unit) = {
    Spacer(modifier = Modifier.height(22.dp))
}

internal val activityMatchedSectionHeader: @Composable (LazyItemScope.() -> Unit) = {
    ActivitySectionTitle(titleRes = R.string.activity_matched_section)
}

/**
 * The vertical padding is uneven, 20dp above and 18dp below, so the line sits slightly closer to
 * what follows it.
 */
internal val activityDividerItem: @Composable (LazyItemScope.() -> Unit) = {
    PulsingHorizontalDivider(
        modifier = Modifier.padding(
            start = 24.dp,
            top = 20.dp,
            end = 24.dp,
            bottom = 18.dp
        )
    )
}

/**
 * The requests and system headers pass topPaddingEnabled = true, but the matched header keeps the
 * default.
 */
internal val activityRequestsSectionHeader: @Composable (LazyItemScope.() -> Unit) = {
    ActivitySectionTitle(titleRes = R.string.activity_requests_section, topPaddingEnabled = true)
}

internal val activitySpacerItem24: @Composable (LazyItemScope.() -> Unit) = {
    Spacer(modifier = Modifier.height(24.dp))
}

internal val activitySystemSectionHeader: @Composable (LazyItemScope.() -> Unit) = {
    ActivitySectionTitle(titleRes = R.string.activity_system_section, topPaddingEnabled = true)
}
