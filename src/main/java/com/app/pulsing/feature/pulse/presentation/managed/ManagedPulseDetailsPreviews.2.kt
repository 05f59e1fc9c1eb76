/*
 * Renders ManagedPulseDetailsScreen in Compose previews for an error state, a loaded dark state, a
 * pending delete confirmation and a help-text variant. The callbacks are empty lambdas, so taps do
 * nothing. Each preview wraps the screen in ManagedPulsePreviewTheme, which sets the app theme and
 * the string provider for one language and theme mode. Strings start from
 * PulseFeedStrings.fromStatic(), and copy overrides single fields to show specific text.
 * managedSourcePreview builds a fully populated ManagedSourcePulse around a given projection, and
 * one flag picks English or Persian display text.
 */
package com.app.pulsing.feature.pulse.presentation.managed

import android.content.res.Configuration
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.theme.PulsingTheme
import com.app.pulsing.core.pulsefeed.ManagedSourcePulse
import com.app.pulsing.core.pulsefeed.PulseFeedPulse
import com.app.pulsing.feature.pulse.presentation.feed.PulseFeedStrings
import com.app.pulsing.feature.pulse.presentation.feed.PulseFeedStringsProvider

/**
 * This locale only steers the preview tool; the app language comes from the AppLanguage passed to
 * the theme wrapper, so keep the two in step.
 */
@Preview(
  name = "Managed pulse - error",
  showBackground = true,
  uiMode = Configuration.UI_MODE_NIGHT_NO,
  locale = "fa",
)
@Composable
private fun ManagedPulseDetailsPersianPreview() {
  ManagedPulsePreviewTheme(AppLanguage.Persian, ThemeMode.Light) {
    ManagedPulseDetailsScreen(
      id = "pulse-1",
      state = ManagedPulseDetailsState(isLoading = false, error = UiMessage.Retry),
      strings = PulseFeedStrings.fromStatic(),
      onAction = {},
      onEdit = {},
      onBack = {},
    )
  }
}

@Preview(
  name = "Managed pulse - loaded dark",
  showBackground = true,
  uiMode = Configuration.UI_MODE_NIGHT_YES,
  locale = "en",
)
@Composable
private fun ManagedPulseDetailsEnglishDarkPreview() {
  ManagedPulsePreviewTheme(AppLanguage.English, ThemeMode.Dark) {
    ManagedPulseDetailsScreen(
      id = "pulse-1",
      state = ManagedPulseDetailsState(isLoading = false, pulse = previewManagedPulse()),
      strings = PulseFeedStrings.fromStatic().copy(
        managedPulsesIntro = "You can still review response details and share this pulse while it is being published.",
      ),
      onAction = {},
      onEdit = {},
      onBack = {},
    )
  }
}

/**
 * Wraps the given projection in a source pulse with every feature section filled in. The english
 * flag only switches the human-readable snapshot texts, while ids, slugs, revisions and enum
 * values stay the same in both languages.
 */
internal fun managedSourcePreview(
  pulse: PulseFeedPulse,
  english: Boolean = false,
): ManagedSourcePulse = ManagedSourcePulse(
  projection = pulse,
  schemaVersion = "v4",
  revision = 7,
  availableSections = ManagedSourcePulse.FeatureKey.entries,
  features = ManagedSourcePulse.Features(
    audience = ManagedSourcePulse.Audience(
      gender = ManagedSourcePulse.AudienceGender.AnyGender,
      age = ManagedSourcePulse.AudienceAge.Range(minAge = 25, maxAge = 35),
      participation = ManagedSourcePulse.Participation.Group,
    ),
    skill = ManagedSourcePulse.CompanionSkill(ManagedSourcePulse.SkillLevel.Professional),
    timing = ManagedSourcePulse.Timing.Anytime,
    location = ManagedSourcePulse.Location.Point(
      point = ManagedSourcePulse.GeoPoint(51.4, 35.7),
      displayName = if (english) "Technology Park" else "پارک فناوری",
    ),
    profession = previewProfession(english),
    interests = ManagedSourcePulse.Interests(
      schemaVersion = "v1",
      revision = 6,
      items = listOf(
        ManagedSourcePulse.InterestItem(
          "product",
          "experience-design",
          ManagedSourcePulse.InterestTitleSnapshot(if (english) "Product" else "محصول"),
          ManagedSourcePulse.InterestTitleSnapshot(if (english) "Experience design" else "طراحی تجربه"),
        ),
      ),
    ),
  ),
)

/**
 * Uses the same Professional skill level as the companion skill above. categoryId and the slug are
 * fixed, and english picks only the display and category names.
 */
private fun previewProfession(english: Boolean) = ManagedSourcePulse.Profession(
  categoryId = 4,
  professionSlug = "product-designer",
  skillLevel = ManagedSourcePulse.SkillLevel.Professional,
  experience = ManagedSourcePulse.Experience.ThreeToSix,
  snapshot = ManagedSourcePulse.ProfessionSnapshot(
    schemaVersion = "v1",
    revision = 4,
    slug = "product-designer",
    displayName = if (english) "Product designer" else "طراح محصول",
    categoryName = if (english) "Product experience design" else "طراحی تجربه محصول",
    icon = ManagedSourcePulse.ProfessionIcon(url = "https://cdn.example/profession.svg", kind = "template"),
  ),
)

@Preview(
  name = "Managed pulse - delete",
  showBackground = true,
  uiMode = Configuration.UI_MODE_NIGHT_NO,
  locale = "fa",
)
@Composable
private fun ManagedPulseDeleteDialogPreview() {
  ManagedPulsePreviewTheme(AppLanguage.Persian, ThemeMode.Light) {
    ManagedPulseDetailsScreen(
      id = "pulse-1",
      state = ManagedPulseDetailsState(
        isLoading = false,
        pulse = previewManagedPulse(),
        confirmation = ManagedPulseConfirmation.Delete,
      ),
      strings = PulseFeedStrings.fromStatic().copy(
        managedDeletingPulse = "در حال حذف پالس...",
      ),
      onAction = {},
      onEdit = {},
      onBack = {},
    )
  }
}

@Preview(
  name = "Managed pulse - help dark",
  showBackground = true,
  uiMode = Configuration.UI_MODE_NIGHT_YES,
  locale = "en",
)
@Composable
private fun ManagedPulseHelpDialogPreview() {
  ManagedPulsePreviewTheme(AppLanguage.English, ThemeMode.Dark) {
    ManagedPulseDetailsScreen(
      id = "pulse-1",
      state = ManagedPulseDetailsState(isLoading = false, pulse = previewManagedPulse()),
      strings = PulseFeedStrings.fromStatic().copy(
        managedPulseHelpBody = "A pulse is a structured collaboration request.",
      ),
      onAction = {},
      onEdit = {},
      onBack = {},
    )
  }
}

/**
 * Applies PulsingTheme first and the strings provider inside it, both with the same language, so
 * the theme and the strings in each preview match.
 */
@Composable
private fun ManagedPulsePreviewTheme(
  language: AppLanguage,
  mode: ThemeMode,
  content: @Composable () -> Unit,
) {
  PulsingTheme(language = language, themeMode = mode) {
    PulseFeedStringsProvider(language = language, content = content)
  }
}
