package com.app.pulsing.testing

import android.os.Looper
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import com.app.pulsing.app.AppContainer
import com.app.pulsing.feature.onboarding.domain.CurrentUser
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Test helper: the steps a person takes in MainActivity's signed-in shell, shared by the tests that start it. */

/** Signs in through the app's own container; the one-time verify prompt counts as seen. */
internal fun signedInToShell(container: AppContainer): CurrentUser = runBlocking { StandIn.signIn(container) }
    .also { container.preferencesRepository.markVerifyPromptSeen() }

internal fun ComposeTestRule.openTab(label: String) {
    waitUntil(20_000) { onAllNodesWithContentDescription(label).fetchSemanticsNodes().isNotEmpty() }
    onAllNodesWithContentDescription(label).onFirst().performClick()
}

internal fun ComposeTestRule.awaitText(text: String) = awaitNode(hasText(text, substring = true))

/** Lets the main looper run meanwhile: view models finish their network replies and delays there. */
internal fun ComposeTestRule.awaitNode(matcher: SemanticsMatcher) {
    waitUntil(20_000) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty()
    }
}
