/*
 * Renders AboutRoute in English under Robolectric, with a UriHandler that records each opened URI
 * instead of launching anything, and checks the legal section. With showLegal on, tapping the two
 * legal rows must open the terms and privacy URLs of the passed LegalDocumentUrls entry, in tap
 * order. With it off, the About heading still shows, but the Legal heading and its rows are
 * absent.
 */
package com.app.pulsing.feature.settings.presentation.info

import androidx.activity.ComponentActivity
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.LegalDocumentUrls
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AboutRouteTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    /**
     * Filled by the fake UriHandler in show and compared as an ordered list, so the order of the
     * taps matters.
     */
    private val opened = mutableListOf<String>()

    private fun show(showLegal: Boolean) = compose.setContent {
        CompositionLocalProvider(LocalUriHandler provides object : UriHandler {
            override fun openUri(uri: String) { opened += uri }
        }) {
            AboutRoute(AppLanguage.English, showLegal, LegalDocumentUrls.GooglePlay, onBack = {})
        }
    }

    @Test
    fun legalRowsOpenTheDistributionsDocuments() {
        show(showLegal = true)
        // Each row is scrolled into view before the click, so the tap lands on a displayed node.
        compose.onNodeWithText("Terms of use").performScrollTo().performClick()
        compose.onNodeWithText("Privacy policy").performScrollTo().performClick()
        assertEquals(listOf(LegalDocumentUrls.GooglePlay.termsOfUse, LegalDocumentUrls.GooglePlay.privacyPolicy), opened)
    }

    @Test
    fun withoutLegalDocumentsTheSectionIsLeftOut() {
        show(showLegal = false)
        compose.onNodeWithText("About Pulsing").assertExists()
        compose.onNodeWithText("Legal").assertDoesNotExist()
        compose.onNodeWithText("Terms of use").assertDoesNotExist()
    }
}
