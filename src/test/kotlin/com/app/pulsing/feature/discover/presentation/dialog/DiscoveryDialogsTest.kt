/*
 * Checks discovery dialogs in Robolectric Compose: a subscription dialog whose visible parts
 * follow a PulsingSubscriptionUpgradeSurfaceContract, and two help dialogs that report dismissal.
 * Both tests keep their inputs in Compose mutableStateOf, so assigning a new value recomposes the
 * content already set, and the next assertion sees the updated dialog without another setContent.
 */
package com.app.pulsing.feature.discover.presentation.dialog

import androidx.activity.ComponentActivity
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.component.PulsingSubscriptionUpgradeSurfaceContract
import com.app.pulsing.core.designsystem.theme.PulsingTheme
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DiscoveryDialogsTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()

    @Test
    fun subscriptionPromptShowsOnlyWhatItsContractAllows() {
        // Starts with the surface hidden, so nothing of the dialog should be drawn even though
        // upgrading is enabled.
        var contract by mutableStateOf(PulsingSubscriptionUpgradeSurfaceContract.resolve(showSurface = false, upgradeActionEnabled = true))
        var upgrades = 0
        var dismissals = 0
        rule.setContent {
            PulsingTheme(AppLanguage.English, ThemeMode.Light) {
                DiscoverySubscriptionDialog(
                    language = AppLanguage.English,
                    upgradeContract = contract,
                    onUpgrade = { upgrades++ },
                    onDismiss = { dismissals++ },
                )
            }
        }
        // The dialog's title is the marker for whether the surface is shown.
        rule.onNodeWithText("Upgrade your plan").assertDoesNotExist()

        contract = PulsingSubscriptionUpgradeSurfaceContract.resolve(showSurface = true, upgradeActionEnabled = false)
        rule.onNodeWithText("Upgrade your plan").assertExists()
        // With the upgrade action disabled the dialog shows without its Upgrade button; exact text
        // matching keeps the title "Upgrade your plan" from counting as that button.
        rule.onNodeWithText("Upgrade").assertDoesNotExist()

        contract = PulsingSubscriptionUpgradeSurfaceContract.resolve(showSurface = true, upgradeActionEnabled = true)
        rule.onNodeWithText("Upgrade").performClick()
        rule.onNodeWithContentDescription("Close").performClick()
        // Each callback fired exactly once: one from the Upgrade button and one from the Close
        // icon.
        assertEquals(1 to 1, upgrades to dismissals)
    }

    @Test
    fun helpAndImmediateHelpCloseThroughTheirAcknowledgement() {
        // Starts on the general help dialog; setting this to true swaps in the immediate-pulse
        // help.
        var immediate by mutableStateOf(false)
        var dismissals = 0
        rule.setContent {
            PulsingTheme(AppLanguage.English, ThemeMode.Light) {
                if (immediate) {
                    DiscoveryImmediateHelpDialog(language = AppLanguage.English, onDismiss = { dismissals++ })
                } else {
                    DiscoveryHelpDialog(language = AppLanguage.English, onDismiss = { dismissals++ })
                }
            }
        }
        rule.onNodeWithText("Discover").assertExists()
        // The general dialog closes through Got it and the immediate one through its Close icon;
        // both feed the same counter.
        rule.onNodeWithText("Got it").performClick()
        immediate = true
        rule.onNodeWithText("Immediate pulse").assertExists()
        rule.onNodeWithContentDescription("Close").performClick()
        // One dismissal from each dialog.
        assertEquals(2, dismissals)
    }
}
