/*
 * Shows the discovery help, immediate help and subscription dialogs in IDE previews, each in a
 * Persian or English layout with a light or dark theme. Each preview passes its language and theme
 * to DiscoveryPreview and draws one dialog inside its trailing lambda. Subscription previews get
 * their upgrade contract from discoveryUpgradeContract, where only the enabled flag changes. The
 * map variants also pass isMapDestination = true. The callbacks are empty lambdas, so taps in a
 * preview do nothing, and no preview shares state with another.
 */
package com.app.pulsing.feature.discover.presentation.dialog

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.designsystem.component.PulsingSubscriptionUpgradeSurfaceContract
import com.app.pulsing.feature.discover.presentation.common.DiscoveryPreview

/**
 * The canvas height is fixed at 1200 dp, and the preview does not size itself to the dialog's
 * content.
 */
@Preview(
    name = "Help FA Light",
    showBackground = true,
    heightDp = 1200,
)
@Composable
private fun DiscoveryHelpDialogFaPreview() {
    // The same AppLanguage value goes to the wrapper and to the dialog. If only one of them is
    // changed, the preview pairs one language's surroundings with the other language's dialog.
    DiscoveryPreview(
        language = AppLanguage.Persian,
        darkTheme = false,
    ) {
        DiscoveryHelpDialog(language = AppLanguage.Persian, onDismiss = {})
    }
}

@Preview(
    name = "Help EN Dark",
    showBackground = true,
    heightDp = 1200,
)
@Composable
private fun DiscoveryHelpDialogEnPreview() {
    DiscoveryPreview(
        language = AppLanguage.English,
        darkTheme = true,
    ) {
        DiscoveryHelpDialog(language = AppLanguage.English, onDismiss = {})
    }
}

/**
 * The canvas is 1000 dp tall, which is shorter than the 1200 dp used by the help and subscription
 * previews.
 */
@Preview(
    name = "Plugin FA Light",
    showBackground = true,
    heightDp = 1000,
)
@Composable
private fun DiscoveryImmediateDialogFaPreview() {
    DiscoveryPreview(
        language = AppLanguage.Persian,
        darkTheme = false,
    ) {
        DiscoveryImmediateHelpDialog(language = AppLanguage.Persian, onDismiss = {})
    }
}

@Preview(
    name = "Plugin EN Dark",
    showBackground = true,
    heightDp = 1000,
)
@Composable
private fun DiscoveryImmediateDialogEnPreview() {
    DiscoveryPreview(
        language = AppLanguage.English,
        darkTheme = true,
    ) {
        DiscoveryImmediateHelpDialog(language = AppLanguage.English, onDismiss = {})
    }
}

/**
 * Passing true gives a contract with the upgrade action enabled. isMapDestination is omitted, so
 * the dialog uses its own default for it.
 */
@Preview(
    name = "Subscription Locked FA Light",
    showBackground = true,
    heightDp = 1200,
)
@Composable
private fun DiscoverySubscriptionDialogFaPreview() {
    DiscoveryPreview(
        language = AppLanguage.Persian,
        darkTheme = false,
    ) {
        DiscoverySubscriptionDialog(
            language = AppLanguage.Persian,
            upgradeContract = discoveryUpgradeContract(true),
            onUpgrade = {},
            onDismiss = {},
        )
    }
}

/**
 * The only difference from the Persian light subscription preview is isMapDestination = true,
 * which isolates the map-destination variant.
 */
@Preview(
    name = "Subscription Map Locked FA Light",
    showBackground = true,
    heightDp = 1200,
)
@Composable
private fun DiscoveryMapSubscriptionDialogFaPreview() {
    DiscoveryPreview(
        language = AppLanguage.Persian,
        darkTheme = false,
    ) {
        DiscoverySubscriptionDialog(
            language = AppLanguage.Persian,
            upgradeContract = discoveryUpgradeContract(true),
            onUpgrade = {},
            onDismiss = {},
            isMapDestination = true,
        )
    }
}

/**
 * This is the only Persian preview in the dark theme. It pairs with the Persian light map preview,
 * so the same dialog can be checked in both themes.
 */
@Preview(
    name = "Subscription Map Locked FA Dark",
    showBackground = true,
    heightDp = 1200,
)
@Composable
private fun DiscoveryMapSubscriptionDialogFaDarkPreview() {
    DiscoveryPreview(
        language = AppLanguage.Persian,
        darkTheme = true,
    ) {
        DiscoverySubscriptionDialog(
            language = AppLanguage.Persian,
            upgradeContract = discoveryUpgradeContract(true),
            onUpgrade = {},
            onDismiss = {},
            isMapDestination = true,
        )
    }
}

@Preview(
    name = "Subscription Map Locked EN Dark",
    showBackground = true,
    heightDp = 1200,
)
@Composable
private fun DiscoveryMapSubscriptionDialogEnPreview() {
    DiscoveryPreview(
        language = AppLanguage.English,
        darkTheme = true,
    ) {
        DiscoverySubscriptionDialog(
            language = AppLanguage.English,
            upgradeContract = discoveryUpgradeContract(true),
            onUpgrade = {},
            onDismiss = {},
            isMapDestination = true,
        )
    }
}

@Preview(
    name = "Subscription Locked EN Dark",
    showBackground = true,
    heightDp = 1200,
)
@Composable
private fun DiscoverySubscriptionDialogEnPreview() {
    DiscoveryPreview(
        language = AppLanguage.English,
        darkTheme = true,
    ) {
        DiscoverySubscriptionDialog(
            language = AppLanguage.English,
            upgradeContract = discoveryUpgradeContract(true),
            onUpgrade = {},
            onDismiss = {},
        )
    }
}

/**
 * This is the only single-dialog preview built with discoveryUpgradeContract(false), so it is the
 * only one that shows the disabled upgrade action on its own.
 */
@Preview(
    name = "Subscription Unlocked FA Without Upgrade",
    showBackground = true,
    heightDp = 1200,
)
@Composable
private fun DiscoverySubscriptionDialogFaWithoutUpgradePreview() {
    DiscoveryPreview(
        language = AppLanguage.Persian,
        darkTheme = false,
    ) {
        DiscoverySubscriptionDialog(
            language = AppLanguage.Persian,
            upgradeContract = discoveryUpgradeContract(false),
            onUpgrade = {},
            onDismiss = {},
        )
    }
}

@Preview(
    name = "Subscription Unlocked EN With Upgrade",
    showBackground = true,
    heightDp = 1200,
)
@Composable
private fun DiscoverySubscriptionDialogEnWithUpgradePreview() {
    DiscoveryPreview(
        language = AppLanguage.English,
        darkTheme = true,
    ) {
        DiscoverySubscriptionDialog(
            language = AppLanguage.English,
            upgradeContract = discoveryUpgradeContract(true),
            onUpgrade = {},
            onDismiss = {},
        )
    }
}

/**
 * No heightDp is set here, unlike the dialog previews, so the canvas height comes from the preview
 * tool's default.
 */
@Preview(
    name = "Subscription Upgrade Contract FA",
    showBackground = true,
)
@Composable
private fun DiscoveryDialogVisualsFaPreview() {
    // This wrapper and its English twin differ only in the language and theme they hand to the
    // shared helper.
    DiscoveryDialogVisualsPreview(language = AppLanguage.Persian, darkTheme = false)
}

@Preview(
    name = "Subscription Upgrade Contract EN",
    showBackground = true,
)
@Composable
private fun DiscoveryDialogVisualsEnPreview() {
    DiscoveryDialogVisualsPreview(language = AppLanguage.English, darkTheme = true)
}

/**
 * Taking language and darkTheme as parameters lets each wrapper reuse the same two-dialog layout
 * instead of repeating it.
 */
@Composable
private fun DiscoveryDialogVisualsPreview(language: AppLanguage, darkTheme: Boolean) {
    DiscoveryPreview(language = language, darkTheme = darkTheme) {
        // Both dialogs sit in one Column, so the second renders directly below the first and the
        // two can be compared in a single frame.
        Column {
            // The enabled contract is drawn first and the disabled one under it, so the two states
            // of the upgrade action appear in the same order in both languages.
            DiscoverySubscriptionDialog(language = language, upgradeContract = discoveryUpgradeContract(true), onUpgrade = {}, onDismiss = {})
            DiscoverySubscriptionDialog(
                language = language,
                upgradeContract = discoveryUpgradeContract(false),
                onUpgrade = {},
                onDismiss = {},
            )
        }
    }
}

/**
 * showSurface is fixed at true here, so the resolved contract varies only with enabled; callers
 * choose the enabled or disabled state.
 */
internal fun discoveryUpgradeContract(enabled: Boolean): PulsingSubscriptionUpgradeSurfaceContract {
    // showSurface is always true here, so none of these previews shows a contract that hides the
    // upgrade surface.
    return PulsingSubscriptionUpgradeSurfaceContract.resolve(
        showSurface = true,
        upgradeActionEnabled = enabled,
    )
}
