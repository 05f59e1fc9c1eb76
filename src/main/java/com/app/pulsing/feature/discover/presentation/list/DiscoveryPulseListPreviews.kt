/*
 * Builds design-time Compose previews of the discovery pulse list screen, its single cards and its
 * search field, each shown in Persian and in English. Every @Preview entry forwards to a private
 * helper that wraps its content in DiscoveryPreview with the light theme. The card and search
 * helpers place one component inside a full-width Column with the theme background and 24dp
 * padding, so it is not drawn edge to edge. Pulse data comes from DiscoveryPreviewFixtures, and
 * the list helpers get their destination from previewDestination. No state is kept, and every
 * callback is a no-op lambda, so tapping in a preview changes nothing.
 */
package com.app.pulsing.feature.discover.presentation.list

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.discover.presentation.common.DiscoveryGoalPathDestination
import com.app.pulsing.feature.discover.presentation.common.DiscoveryPreview
import com.app.pulsing.feature.discover.presentation.common.DiscoveryPreviewFixtures

/**
 * Each preview pairs Persian with isLtr = false and English with isLtr = true; DiscoveryPreview
 * takes its direction from the language.
 */
@Preview(name = "Discovery Pulse List Fa", showBackground = true)
@Composable
private fun DiscoveryPulseListFaPreview() {
    DiscoveryPulseListPreview(language = AppLanguage.Persian, isLtr = false)
}

@Preview(name = "Discovery Pulse List En", showBackground = true)
@Composable
private fun DiscoveryPulseListEnPreview() {
    DiscoveryPulseListPreview(language = AppLanguage.English, isLtr = true)
}

/**
 * These differ from the list previews above only in the state they build: they have no items.
 */
@Preview(name = "Discovery Pulse List Empty Fa", showBackground = true)
@Composable
private fun DiscoveryPulseListEmptyFaPreview() {
    DiscoveryPulseListEmptyPreview(language = AppLanguage.Persian, isLtr = false)
}

@Preview(name = "Discovery Pulse List Empty En", showBackground = true)
@Composable
private fun DiscoveryPulseListEmptyEnPreview() {
    DiscoveryPulseListEmptyPreview(language = AppLanguage.English, isLtr = true)
}

/**
 * The public and private variants share one helper, and the privateCard flag chooses both the
 * fixture and the expanded state.
 */
@Preview(name = "Discovery Pulse Card Public Fa", showBackground = true)
@Composable
private fun DiscoveryPublicPulseCardFaPreview() {
    DiscoveryPulseCardPreview(language = AppLanguage.Persian, isLtr = false, privateCard = false)
}

@Preview(name = "Discovery Pulse Card Public En", showBackground = true)
@Composable
private fun DiscoveryPublicPulseCardEnPreview() {
    DiscoveryPulseCardPreview(language = AppLanguage.English, isLtr = true, privateCard = false)
}

@Preview(name = "Discovery Pulse Card Private Fa", showBackground = true)
@Composable
private fun DiscoveryPrivatePulseCardFaPreview() {
    DiscoveryPulseCardPreview(language = AppLanguage.Persian, isLtr = false, privateCard = true)
}

@Preview(name = "Discovery Pulse Card Private En", showBackground = true)
@Composable
private fun DiscoveryPrivatePulseCardEnPreview() {
    DiscoveryPulseCardPreview(language = AppLanguage.English, isLtr = true, privateCard = true)
}

/**
 * The long weekly variants use their own fixture but the same Column frame as the other card
 * previews.
 */
@Preview(name = "Discovery Pulse Card Long Weekly Fa", showBackground = true)
@Composable
private fun DiscoveryLongWeeklyPulseCardFaPreview() {
    DiscoveryLongWeeklyPulseCardPreview(language = AppLanguage.Persian, isLtr = false)
}

@Preview(name = "Discovery Pulse Card Long Weekly En", showBackground = true)
@Composable
private fun DiscoveryLongWeeklyPulseCardEnPreview() {
    DiscoveryLongWeeklyPulseCardPreview(language = AppLanguage.English, isLtr = true)
}

/**
 * The Persian preview passes an empty query and the English one passes "running", so between them
 * they cover both an empty and a filled field.
 */
@Preview(name = "Discovery Search Field Fa", showBackground = true)
@Composable
private fun DiscoverySearchFaPreview() {
    DiscoverySearchPreview(language = AppLanguage.Persian, isLtr = false, query = "")
}

@Preview(name = "Discovery Search Field En", showBackground = true)
@Composable
private fun DiscoverySearchEnPreview() {
    DiscoverySearchPreview(language = AppLanguage.English, isLtr = true, query = "running")
}

@Composable
private fun DiscoveryPulseListPreview(language: AppLanguage, isLtr: Boolean) {
    // The destination is computed before the DiscoveryPreview call and captured by its content
    // lambda.
    val destination = previewDestination(language)
    // darkTheme is fixed to false in every helper, so these previews show only the light theme.
    DiscoveryPreview(language = language, darkTheme = false) {
        // The seven empty lambdas are passed by position, so they must follow the order of the
        // screen's callback parameters.
        DiscoveryPulseListScreen(
            language = language,
            state = DiscoveryPulseListUiState(
                language = language,
                destination = destination,
                items = listOf(
                    DiscoveryPreviewFixtures.publicPulse(language),
                    DiscoveryPreviewFixtures.privatePulse(language)
                ),
                initialLoading = false
            ),
            {},
            {},
            {},
            {},
            {},
            {},
            {}
        )
    }
}

@Composable
private fun DiscoveryPulseListEmptyPreview(language: AppLanguage, isLtr: Boolean) {
    // Building the state inline with previewDestination gives the same destination as the
    // populated list, so the two previews differ only in their items.
    DiscoveryPreview(language = language, darkTheme = false) {
        DiscoveryPulseListScreen(
            language = language,
            state = DiscoveryPulseListUiState(
                language = language,
                destination = previewDestination(language),
                initialLoading = false
            ),
            {},
            {},
            {},
            {},
            {},
            {},
            {}
        )
    }
}

@Composable
private fun DiscoveryPulseCardPreview(language: AppLanguage, isLtr: Boolean, privateCard: Boolean) {
    // A Column frames one card, so the card is measured at full width minus 24dp of padding on
    // each side.
    DiscoveryPreview(language = language, darkTheme = false) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.background)
                .padding(24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // expanded follows privateCard, so only the private-card previews show the owner row.
            DiscoveryPulseCard(
                item = if (privateCard) {
                    // This fixture is shown expanded, because the same flag is passed as expanded
                    // below.
                    DiscoveryPreviewFixtures.privatePulse(language)
                } else {
                    // This fixture is shown collapsed, because expanded is false on this branch.
                    DiscoveryPreviewFixtures.publicPulse(language)
                },
                language = language,
                expanded = privateCard,
                onToggle = {},
                onOpenProfile = {},
                onOpenImmediateHelp = {}
            )
        }
    }
}

@Composable
private fun DiscoveryLongWeeklyPulseCardPreview(language: AppLanguage, isLtr: Boolean) {
    DiscoveryPreview(language = language, darkTheme = false) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.background)
                .padding(24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The card stays collapsed, as in the public card preview, so this one differs only in
            // the fixture passed.
            DiscoveryPulseCard(
                item = DiscoveryPreviewFixtures.longWeeklyPulse(language),
                language = language,
                expanded = false,
                onToggle = {},
                onOpenProfile = {},
                onOpenImmediateHelp = {}
            )
        }
    }
}

@Composable
private fun DiscoverySearchPreview(language: AppLanguage, isLtr: Boolean, query: String) {
    DiscoveryPreview(language = language, darkTheme = false) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.background)
                .padding(24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // onValueChange ignores its input, so the field keeps showing the query passed in for
            // the whole preview.
            DiscoverySearchField(
                value = query,
                language = language,
                onValueChange = {}
            )
        }
    }
}

/**
 * Returns a fixed destination for the list previews. Only the two titles depend on the language:
 * Persian gets the escaped strings, and any other AppLanguage gets the English titles.
 */
private fun previewDestination(language: AppLanguage): DiscoveryGoalPathDestination {
    // goalPathId is "running" for both languages, so the Persian and English list previews point
    // at the same path and differ only in their displayed titles.
    return DiscoveryGoalPathDestination(
        goalPathId = "running",
        rootTitle = if (language == AppLanguage.Persian) "\u0648\u0631\u0632\u0634" else "Sport",
        goalPathTitle = if (language == AppLanguage.Persian) "\u062f\u0648\u06cc\u062f\u0646" else "Running"
    )
}
