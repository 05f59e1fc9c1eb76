/*
 * Renders the subscription screen in Compose previews for the purchase and checkout pages: the
 * Persian variants use the light theme and the English variants use the dark theme. Each preview
 * passes its language, theme mode and page to one shared frame. The frame wraps the screen in the
 * theme and a strings provider, and builds a preview state from the language and page. All
 * callbacks are empty, so taps do nothing in the preview.
 */
package com.app.pulsing.feature.subscription.presentation

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.theme.PulsingTheme

@Preview(name = "Subscription Persian purchase", showBackground = true)
@Composable
private fun PurchasePersianPreview() {
    SubscriptionPreviewFrame(AppLanguage.Persian, ThemeMode.Light, SubscriptionPage.Purchase)
}

@Preview(name = "Subscription English purchase dark", showBackground = true)
@Composable
private fun PurchaseEnglishDarkPreview() {
    SubscriptionPreviewFrame(AppLanguage.English, ThemeMode.Dark, SubscriptionPage.Purchase)
}

@Preview(name = "Subscription Persian checkout", showBackground = true)
@Composable
private fun CheckoutPersianPreview() {
    SubscriptionPreviewFrame(AppLanguage.Persian, ThemeMode.Light, SubscriptionPage.Checkout)
}

@Preview(name = "Subscription English checkout dark", showBackground = true)
@Composable
private fun CheckoutEnglishDarkPreview() {
    SubscriptionPreviewFrame(AppLanguage.English, ThemeMode.Dark, SubscriptionPage.Checkout)
}

@Composable
private fun SubscriptionPreviewFrame(
    language: AppLanguage,
    mode: ThemeMode,
    page: SubscriptionPage,
) {
    // The same language value goes to the theme, the strings provider, the screen and the preview
    // state, so all of them render one consistent locale.
    PulsingTheme(language, mode) {
        SubscriptionStringsProvider(language) {
            SubscriptionScreen(
                language = language,
                store = subscriptionPreviewState(language = language, page = page),
                onAction = {},
                onOpenSupport = {},
                onOpenRenewalHelp = {},
            )
        }
    }
}
