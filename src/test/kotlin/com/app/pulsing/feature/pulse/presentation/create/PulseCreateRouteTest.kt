/*
 * Drives PulseCreateRoute through goal choice, the answer pages and publishing, with goal
 * categories read through the container's repository once StandIn.bootstrap has run. Tests that
 * only browse goals pass no creation repository; the publishing test passes one belonging to a
 * freshly signed-in user. awaitText polls for up to 10 seconds and idles the main looper 50 ms
 * each round, so the view model's delayed work runs while the test waits. A published counter,
 * bumped by onPublished, is the only signal that publishing finished.
 */
package com.app.pulsing.feature.pulse.presentation.create

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.isEnabled
import com.app.pulsing.feature.pulse.domain.repository.PulseCreationRepository
import com.app.pulsing.testing.StandIn
import kotlinx.coroutines.runBlocking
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
import java.time.Duration
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The create route against the stand-in server at localhost:3000, with the goal catalog read
 * through the app's own repository and HTTP client. A tall screen keeps every choice in view.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class PulseCreateRouteTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    /**
     * Counts onPublished calls; the publishing test waits for it to reach 1.
     */
    private var published = 0

    /**
     * JUnit 4 creates a new instance for each test, so every test gets its own container with a
     * distinct name.
     */
    private val container = StandIn.container("creator" + System.nanoTime())

    private fun showRoute(creation: PulseCreationRepository? = null) {
        // bootstrap finishes before the route is composed, so the goal catalog can be read as soon
        // as it appears.
        runBlocking { StandIn.bootstrap(container) }
        compose.setContent {
            PulsingTheme(language = AppLanguage.English, themeMode = ThemeMode.Light) {
                PulseCreateRoute(
                    language = AppLanguage.English,
                    goalCategoriesRepository = container.pulseGoalCategoriesRepository,
                    creationRepository = creation,
                    canUseBusinessTools = false,
                    onBack = {},
                    onPublished = { published++ },
                )
            }
        }
    }

    /** A fresh user signed in through the app's own OTP flow; the creation repository sends as them. */
    private fun signedInCreationRepository(): PulseCreationRepository {
        // signIn runs before the repository is handed to the route.
        runBlocking { StandIn.signIn(container) }
        return container.pulseCreationRepository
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
        // Continue appears only once a leaf goal has been picked.
        compose.onNodeWithText("Continue").assertDoesNotExist()
        compose.onNodeWithText("Morning jog").performClick()
        compose.awaitText("Continue")
    }

    private fun click(text: String) {
        compose.awaitText(text)
        // Waits first, then presses the first match, since a text such as Continue can appear on
        // more than one node.
        compose.onAllNodes(hasText(text))[0].performClick()
    }

    @Test
    fun pulseIsFilledInPreviewedAndPublishedByHoldingTheButton() {
        showRoute(signedInCreationRepository())
        click("Sports")
        click("Running")
        click("Morning jog")
        click("Continue")
        // Each group answers one page, in order: audience (Anyone, Any age, Solo), timing Now and
        // location Anywhere, each followed by Continue.
        click("Anyone")
        click("Any age")
        click("Solo")
        click("Continue")
        click("Now")
        click("Continue")
        click("Anywhere")
        click("Continue")
        // The locked intent page only passes on to the preview of the pulse.
        click("Continue to review")
        // The preview shows the chosen goal as its path joined with " | ".
        compose.awaitText("Sports | Running | Morning jog")
        // The Publish node can be present while disabled, so the test waits until an enabled one
        // exists before clicking.
        compose.waitUntil(10_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            compose.onAllNodes(hasContentDescription("Publish") and isEnabled()).fetchSemanticsNodes().isNotEmpty()
        }
        compose.onNode(hasContentDescription("Publish")).performClick()
        // Publishing ends only when onPublished has run once.
        compose.waitUntil(10_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            published == 1
        }
    }

    @Test
    fun goalIsFoundBySearchWithItsPath() {
        showRoute()
        compose.awaitText("Sports")
        // "jo" has two characters and shows the length hint; typing "g" appends to make "jog",
        // three characters, which runs the search.
        compose.onNode(hasSetTextAction() and hasContentDescription("Search goals")).performTextInput("jo")
        compose.awaitText("Type at least 3 characters.")
        compose.onNode(hasSetTextAction() and hasContentDescription("Search goals")).performTextInput("g")
        // Search results show the goal's full path joined with "›".
        compose.awaitText("Sports › Running › Morning jog")
        compose.onNodeWithText("Morning jog").performClick()
        compose.awaitText("Continue")
    }
}
