package com.app.pulsing.feature.onboarding.presentation

import androidx.activity.ComponentActivity
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.app.pulsing.app.AndroidAppPreferencesRepository
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.LegalDocumentUrls
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.theme.PulsingTheme
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OnboardingRouteTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    @Test
    fun splashLeadsThroughTheWalkthroughOnceThenStraightToPhone() {
        val preferences = AndroidAppPreferencesRepository(compose.activity)
        val session = mutableIntStateOf(0)
        compose.setContent {
            PulsingTheme(AppLanguage.English, ThemeMode.Light) {
                OnboardingRoute(
                    language = AppLanguage.English,
                    appVersion = "1.0.1",
                    isDebugBuild = true,
                    legalDocumentUrls = LegalDocumentUrls.GooglePlay,
                    appPreferencesRepository = preferences,
                    sessionKey = "entry-${session.intValue}",
                )
            }
        }
        compose.onNodeWithText("Version 1.0.1").assertExists()
        compose.mainClock.advanceTimeBy(3_100)
        compose.onNodeWithText("Start with what you want").assertExists()
        repeat(4) { compose.onNodeWithText("Continue").performClick() }
        compose.onNodeWithText("Talk and meet up").assertExists()
        assertFalse(preferences.preferences.value.hasCompletedWalkthrough)
        compose.onNodeWithText("Get started").performClick()
        compose.onNodeWithText("What's your phone number?").assertExists()
        assertTrue(preferences.preferences.value.hasCompletedWalkthrough)

        // A later entry skips the walkthrough.
        session.intValue = 1
        compose.onNodeWithText("Version 1.0.1").assertExists()
        compose.mainClock.advanceTimeBy(3_100)
        compose.onNodeWithText("What's your phone number?").assertExists()
    }
}
