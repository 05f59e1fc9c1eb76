/*
 * Builds AndroidOnboardingStrings for every AppLanguage from the Robolectric application context
 * and requires each OnboardingText entry to resolve to non-blank text, using the entry's name as
 * the failure message.
 */
package com.app.pulsing.feature.onboarding.presentation

import androidx.test.core.app.ApplicationProvider
import com.app.pulsing.core.common.AppLanguage
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AndroidOnboardingStringsTest {
    @Test
    fun everyOnboardingTextResolvesByNameInEachLanguage() {
        AppLanguage.entries.forEach { language ->
            val strings = AndroidOnboardingStrings(ApplicationProvider.getApplicationContext(), language)
            OnboardingText.entries.forEach { text -> assertTrue(text.name, strings.get(text).isNotBlank()) }
        }
    }
}
