/*
 * Previews of PulsingTopNavigationBar rendered inside PulsingTheme, each with a fixed language and
 * theme mode. Every Persian preview uses the light theme and every English one the dark theme, so
 * both colour schemes appear across the set. The variants differ only in the arguments passed to
 * the bar: home, modal and close-only layouts, a loading back action on a handset, and a dialog
 * layout with a text trailing action. Each function is private and only configures arguments, so
 * it changes no state and has no effect beyond the preview tooling.
 */
package com.app.pulsing.core.designsystem.navigation

import androidx.compose.runtime.Composable
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.theme.PulsingTheme

/**
 * Home-style bar with a menu icon leading, a title and a search icon trailing, shown in Persian.
 */
@PreviewPulsingComponent
@Composable
private fun PulsingHomeTopNavigationBarPersianPreview() {
    PulsingTheme(
        language = AppLanguage.Persian,
        themeMode = ThemeMode.Light,
    ) {
        PulsingTopNavigationBar(
            leadingAction = PulsingTopNavigationAction(
                icon = PulsingIcons.Menu,
                contentDescription = "Open menu",
            ),
            title = "Feed",
            trailingAction = PulsingTopNavigationAction(
                icon = PulsingIcons.Search,
                contentDescription = "Search",
            ),
        )
    }
}

/**
 * Modal step bar: Close leads while the trailing Next action sets enabled to false, so the preview
 * shows a disabled trailing action; its content does not mirror the Persian home preview above.
 */
@PreviewPulsingComponent
@Composable
private fun PulsingModalTopNavigationBarEnglishPreview() {
    PulsingTheme(
        language = AppLanguage.English,
        themeMode = ThemeMode.Dark,
    ) {
        PulsingTopNavigationBar(
            leadingAction = PulsingTopNavigationAction(
                icon = PulsingIcons.Close,
                contentDescription = "Close",
            ),
            title = "Create",
            trailingAction = PulsingTopNavigationAction(
                icon = PulsingIcons.Next,
                contentDescription = "Next",
                enabled = false,
            ),
        )
    }
}

/**
 * Title and trailingAction are omitted, so this preview shows the bar with only a leading close
 * action.
 */
@PreviewPulsingComponent
@Composable
private fun PulsingModalCloseTopNavigationBarPersianPreview() {
    PulsingTheme(
        language = AppLanguage.Persian,
        themeMode = ThemeMode.Light,
    ) {
        PulsingTopNavigationBar(
            leadingAction = PulsingTopNavigationAction(
                icon = PulsingIcons.Close,
                contentDescription = "Close",
            ),
        )
    }
}

/**
 * Same close-only arguments as the Persian variant, so the two differ only in language and theme
 * mode.
 */
@PreviewPulsingComponent
@Composable
private fun PulsingModalCloseTopNavigationBarEnglishPreview() {
    PulsingTheme(
        language = AppLanguage.English,
        themeMode = ThemeMode.Dark,
    ) {
        PulsingTopNavigationBar(
            leadingAction = PulsingTopNavigationAction(
                icon = PulsingIcons.Close,
                contentDescription = "Close",
            ),
        )
    }
}

/**
 * The back action sets loading to true and isHandsetDevice is true, covering the handset case
 * while an action is busy.
 */
@PreviewPulsingComponent
@Composable
private fun PulsingBackLoadingPersianPreview() {
    PulsingTheme(
        language = AppLanguage.Persian,
        themeMode = ThemeMode.Light,
    ) {
        PulsingTopNavigationBar(
            leadingAction = PulsingTopNavigationAction(
                icon = PulsingIcons.Back,
                contentDescription = "Back",
                loading = true,
            ),
            title = "Chat",
            isHandsetDevice = true,
        )
    }
}

/**
 * English and dark counterpart of the loading back preview, with identical bar arguments.
 */
@PreviewPulsingComponent
@Composable
private fun PulsingBackLoadingEnglishPreview() {
    PulsingTheme(
        language = AppLanguage.English,
        themeMode = ThemeMode.Dark,
    ) {
        PulsingTopNavigationBar(
            leadingAction = PulsingTopNavigationAction(
                icon = PulsingIcons.Back,
                contentDescription = "Back",
                loading = true,
            ),
            title = "Chat",
            isHandsetDevice = true,
        )
    }
}

/**
 * The trailing action gets only a label and selected set to true, with no icon or content
 * description, and dialogLayout is true, covering a text action inside a dialog layout.
 */
@PreviewPulsingComponent
@Composable
private fun PulsingSubscriptionDialogActionPersianPreview() {
    PulsingTheme(
        language = AppLanguage.Persian,
        themeMode = ThemeMode.Light,
    ) {
        PulsingTopNavigationBar(
            leadingAction = PulsingTopNavigationAction(
                icon = PulsingIcons.Back,
                contentDescription = "Back",
            ),
            trailingAction = PulsingTopNavigationAction(
                label = "Subscribe",
                selected = true,
            ),
            dialogLayout = true,
        )
    }
}

@PreviewPulsingComponent
@Composable
private fun PulsingSubscriptionDialogActionEnglishPreview() {
    PulsingTheme(
        language = AppLanguage.English,
        themeMode = ThemeMode.Dark,
    ) {
        PulsingTopNavigationBar(
            leadingAction = PulsingTopNavigationAction(
                icon = PulsingIcons.Back,
                contentDescription = "Back",
            ),
            trailingAction = PulsingTopNavigationAction(
                label = "Subscribe",
                selected = true,
            ),
            dialogLayout = true,
        )
    }
}
