/*
 * Holds the bodies of preview composables for the top navigation bars. The upgrade dialog action
 * is rendered once with English labels and once with Persian labels. Several variants of the modal
 * top bar each set different optional flags. One home top bar shows an unread notification count.
 * Every callback is an empty lambda.
 */
package com.app.pulsing.core.designsystem.navigation

import androidx.compose.runtime.Composable
import com.app.pulsing.core.common.AppLanguage

object `ComposableSingletons$PulsingTopNavigationBarPreviewsKt` {
  internal val `lambda$_1854892876`: @Composable () -> Unit = @Composable {
    PulsingSubscriptionUpgradeDialogAction(language = AppLanguage.English, title = "Upgrade", actionLabel = "Upgrade", onClick = {})
  }

  internal val `lambda$_1188639260`: @Composable () -> Unit = @Composable {
    PulsingSubscriptionUpgradeDialogAction(language = AppLanguage.Persian, title = "ارتقای اشتراک", actionLabel = "ارتقای اشتراک", onClick = {})
  }

  internal val `lambda$2091770956`: @Composable () -> Unit = @Composable {
    // Only this modal preview passes a progress value, 0.4f, along with its progress content
    // description. It leaves the divider and Done flags at their defaults.
    PulsingModalTopNavigationBar(closeLabel = "Back", title = "Settings", progressContentDescription = "Pulse progress", progress = 0.4f, onCloseClick = {}, onTrailingContentDoneClick = {})
  }

  internal val `lambda$1521638746`: @Composable () -> Unit = @Composable {
    // Uses the Close navigation icon and hides the divider.
    PulsingModalTopNavigationBar(closeLabel = "Close", title = "Settings", onCloseClick = {}, onTrailingContentDoneClick = {}, showDivider = false, navigationIconContentDescription = PulsingModalNavigationIcon.Close)
  }

  internal val `lambda$804926270`: @Composable () -> Unit = @Composable {
    // Done is hidden while still enabled, so visibility alone controls it here. This preview uses
    // Persian labels and the same flags as the English preview below.
    PulsingModalTopNavigationBar(closeLabel = "در حال ذخیره", title = "تنظیمات", onCloseClick = {}, onTrailingContentDoneClick = {}, isTrailingContentDoneVisible = false, isTrailingContentDoneEnabled = true, showDivider = false)
  }

  internal val `lambda$138672654`: @Composable () -> Unit = @Composable {
    PulsingModalTopNavigationBar(closeLabel = "Saving", title = "Settings", onCloseClick = {}, onTrailingContentDoneClick = {}, isTrailingContentDoneVisible = false, isTrailingContentDoneEnabled = true, showDivider = false)
  }

  internal val `lambda$_2107074934`: @Composable () -> Unit = @Composable {
    // Persian labels with the Close icon and no divider, matching the English Close preview above.
    PulsingModalTopNavigationBar(closeLabel = "بستن", title = "تنظیمات", onCloseClick = {}, onTrailingContentDoneClick = {}, showDivider = false, navigationIconContentDescription = PulsingModalNavigationIcon.Close)
  }

  internal val `lambda$_1379341834`: @Composable () -> Unit = @Composable {
    // The profile badge is visible, and unreadNotificationCount is 12, so the preview shows a
    // non-zero count.
    PulsingHomeTopNavigationBar(leadingContentDescription = "تنظیمات", trailingContentDescription = "اعلان\u200cها", profileBadgeContentDescription = "ارتقای اشتراک", isProfileBadgeVisible = true, onLeadingClick = {}, onTrailingClick = {}, onProfileBadgeClick = {}, unreadNotificationCount = 12)
  }
}
