package com.app.pulsing.feature.pulse.presentation.create

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.SemanticsNodeInteractionsProvider
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.theme.PulsingTheme
import com.app.pulsing.core.network.UrlConnectionApiClient
import com.app.pulsing.feature.pulse.data.DefaultPulseGoalCategoriesRepository
import java.time.Duration
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The create route against the stand-in server at localhost:3000, with the goal catalog read
 * through the app's own repository and HTTP client.
 */
@RunWith(RobolectricTestRunner::class)
class PulseCreateRouteTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    private fun showRoute() {
        val goals = DefaultPulseGoalCategoriesRepository(apiClientProvider = { UrlConnectionApiClient("http://localhost:3000") })
        compose.setContent {
            PulsingTheme(language = AppLanguage.English, themeMode = ThemeMode.Light) {
                PulseCreateRoute(
                    language = AppLanguage.English,
                    goalCategoriesRepository = goals,
                    canUseBusinessTools = false,
                    onBack = {},
                )
            }
        }
    }

    /** Waits for a node, letting the view model's delays on the main looper run meanwhile. */
    private fun SemanticsNodeInteractionsProvider.awaitText(text: String) {
        compose.waitUntil(10_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()
        }
    }

    @Test
    fun goalIsChosenLevelByLevelFromTheCategoryTree() {
        showRoute()
        compose.awaitText("Sports")
        // Business goals are left out of the English roots.
        compose.onNodeWithText("Business").assertDoesNotExist()
        compose.onNodeWithText("Sports").performClick()
        compose.awaitText("Running")
        compose.onNodeWithText("Running").performClick()
        compose.awaitText("Morning jog")
        compose.onNodeWithText("Continue").assertDoesNotExist()
        compose.onNodeWithText("Morning jog").performClick()
        compose.awaitText("Continue")
    }

    @Test
    fun goalIsFoundBySearchWithItsPath() {
        showRoute()
        compose.awaitText("Sports")
        compose.onNode(hasSetTextAction() and hasContentDescription("Search goals")).performTextInput("jo")
        compose.awaitText("Type at least 3 characters.")
        compose.onNode(hasSetTextAction() and hasContentDescription("Search goals")).performTextInput("g")
        compose.awaitText("Sports › Running › Morning jog")
        compose.onNodeWithText("Morning jog").performClick()
        compose.awaitText("Continue")
    }
}
