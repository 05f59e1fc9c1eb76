/*
 * Renders the OTP field and the segmented control in a Robolectric ComponentActivity and drives
 * them through the Compose test rule. The empty rule does not create an activity; show builds one
 * and sets its content, and the rule finds nodes in whatever is shown.
 */
package com.app.pulsing.core.designsystem.component

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PulsingOtpAndSegmentedTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Builds, starts and resumes a new activity on each call, so every call shows content in a
     * fresh activity.
     */
    private fun show(content: @androidx.compose.runtime.Composable () -> Unit) {
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent { content() }
    }

    @Test
    fun otpFieldKeepsOnlySixDigits() {
        // Captures the last value the field reports through onValueChange.
        var code = ""
        show {
            // The value lives in remembered state, so the field re-renders with the filtered text
            // it reported.
            var value by remember { mutableStateOf("") }
            PulsingOtpCodeField(value = value, onValueChange = { value = it; code = it })
        }
        // The input mixes a letter, a space and a dash with ten digits; only the first six digits,
        // in order, are expected to remain.
        compose.onNode(hasSetTextAction()).performTextInput("12a3 4567-89")
        compose.waitForIdle()
        assertEquals("123456", code)
    }

    @Test
    fun segmentedControlReportsTappedKeyAndRejectsDuplicateKeys() {
        // A plain variable rather than Compose state: tapping does not recompose, and only the key
        // passed to onSelect is checked.
        var selected = "trends"
        show {
            PulsingSegmentedControl(
                items = listOf(PulsingSegmentedItem("trends", "Trends"), PulsingSegmentedItem("goals", "Goals")),
                selectedKey = selected,
                onSelect = { selected = it },
            )
        }
        compose.onNodeWithText("Goals").performClick()
        assertEquals("goals", selected)

        // Two items sharing the key a must make the content throw, and the test expects that
        // exception to surface from setContent.
        assertThrows(IllegalArgumentException::class.java) {
            val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
            activity.setContent {
                PulsingSegmentedControl(
                    items = listOf(PulsingSegmentedItem("a", "A"), PulsingSegmentedItem("a", "B")),
                    selectedKey = "a",
                    onSelect = {},
                )
            }
        }
    }
}
