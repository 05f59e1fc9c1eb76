/*
 * Renders FirstPulseSuccessDialog in English and light mode inside PulsingTheme and
 * PulseCreateStringsProvider, then checks that its title and message are shown and that pressing
 * Great calls onDismiss exactly once.
 */
package com.app.pulsing.feature.pulse.presentation.create

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.theme.PulsingTheme
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The first-pulse celebration shows its message and closes through its own button. */
@RunWith(RobolectricTestRunner::class)
class FirstPulseSuccessDialogTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    @Test
    fun celebrationShowsItsMessageAndItsButtonDismissesIt() {
        var dismissed = 0
        // Both providers wrap the dialog so its texts resolve in English; the counter records each
        // onDismiss call.
        compose.setContent {
            PulsingTheme(language = AppLanguage.English, themeMode = ThemeMode.Light) {
                PulseCreateStringsProvider(language = AppLanguage.English) {
                    FirstPulseSuccessDialog(onDismiss = { dismissed++ })
                }
            }
        }
        // The exact English strings are matched, so a change to their wording breaks this test.
        compose.onNodeWithText("Well done!").assertExists()
        compose.onNodeWithText("We'll let you know when someone matches your pulse.").assertExists()
        compose.onNodeWithText("Great").performClick()
        // One press must give exactly one dismissal, not zero and not a repeated call.
        assertEquals(1, dismissed)
    }
}
