/*
 * Renders design-time previews of the discovery root screen and its two sections, each in a
 * Persian light-theme and an English dark-theme variant. Root previews give DiscoveryRootScreen a
 * full DiscoveryRootUiState built from fixture trends and goals. Section previews show only the
 * trends or goals content. Both helpers wrap their content in DiscoveryPreview with the chosen
 * language and theme, and pass empty lambdas for every callback, so taps in a preview do nothing.
 */
package com.app.pulsing.feature.discover.presentation.root

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.discover.presentation.common.DiscoveryPreview
import com.app.pulsing.feature.discover.presentation.common.DiscoveryPreviewFixtures

@Composable
@Preview(name = "Discover Root FA", showBackground = true, locale = "fa")
private fun DiscoveryRootFaPreview() {
    // The Persian root preview uses the light theme and the English one at the next preview uses
    // dark, with both opening on the Trends segment.
    DiscoveryRootPreview(
        language = AppLanguage.Persian,
        darkTheme = false,
        segment = DiscoveryRootSegment.Trends,
    )
}

@Composable
@Preview(name = "Discover Root EN", showBackground = true, locale = "en")
private fun DiscoveryRootEnPreview() {
    DiscoveryRootPreview(
        language = AppLanguage.English,
        darkTheme = true,
        segment = DiscoveryRootSegment.Trends,
    )
}

@Composable
@Preview(name = "Discover Trends FA", showBackground = true, locale = "fa")
private fun DiscoveryTrendsFaPreview() {
    // The third argument true selects the trends section, while the goals previews below pass
    // false.
    DiscoveryRootSectionPreview(AppLanguage.Persian, false, true)
}

@Composable
@Preview(name = "Discover Trends EN", showBackground = true, locale = "en")
private fun DiscoveryTrendsEnPreview() {
    DiscoveryRootSectionPreview(AppLanguage.English, true, true)
}

@Composable
@Preview(name = "Discover Goals FA", showBackground = true, locale = "fa")
private fun DiscoveryGoalsFaPreview() {
    DiscoveryRootSectionPreview(AppLanguage.Persian, false, false)
}

@Composable
@Preview(name = "Discover Goals EN", showBackground = true, locale = "en")
private fun DiscoveryGoalsEnPreview() {
    DiscoveryRootSectionPreview(AppLanguage.English, true, false)
}

@Composable
private fun DiscoveryRootPreview(
    language: AppLanguage,
    darkTheme: Boolean,
    segment: DiscoveryRootSegment,
) {
    DiscoveryPreview(language, darkTheme) {
        // Both loading flags are false and both lists are filled from fixtures for the same
        // language, so the state describes a fully loaded screen whichever segment is shown.
        DiscoveryRootScreen(
            state = DiscoveryRootUiState(
                language = language,
                segment = segment,
                trends = DiscoveryPreviewFixtures.trends(language),
                goals = DiscoveryPreviewFixtures.goals(language),
                trendsLoading = false,
                goalsLoading = false,
                displayRevision = 1L,
            ),
            onAction = {},
            onOpenGoal = {},
            onOpenGoalPath = {},
        )
    }
}

@Composable
private fun DiscoveryRootSectionPreview(
    language: AppLanguage,
    darkTheme: Boolean,
    isTrendsSection: Boolean,
) {
    DiscoveryPreview(language, darkTheme) {
        // Section content is shown outside the screen here, so this box supplies full width, the
        // theme background and 24dp padding.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.background)
                .padding(24.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            // Each branch passes the constant entranceResetKey 1L, so the key never changes during
            // a preview.
            if (isTrendsSection) {
                DiscoveryTrendsContent(
                    trends = DiscoveryPreviewFixtures.trends(language),
                    entranceResetKey = 1L,
                    onOpenGoalPath = {},
                )
            } else {
                DiscoveryGoalsContent(
                    goals = DiscoveryPreviewFixtures.goals(language),
                    entranceResetKey = 1L,
                    onOpenGoal = {},
                )
            }
        }
    }
}
