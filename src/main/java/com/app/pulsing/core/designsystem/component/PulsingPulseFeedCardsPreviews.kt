/*
 * Builds Compose previews of the matched-pulse and friend-pulse feed cards, in Persian with the
 * light theme and English with the dark theme. One sample pulse is shared by every preview. Two
 * private builders wrap it in a presentation object, and their flags or strings vary the owner,
 * match and vibe fields. Each @Preview composable puts one card inside PulsingTheme with no-op
 * callbacks and 16 dp padding, and nothing here keeps state or needs a call order.
 */
package com.app.pulsing.core.designsystem.component

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ProfilePulseDisplay
import com.app.pulsing.core.common.ProfileVibe
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.theme.PulsingTheme

import java.time.Instant

/**
 * Shared sample content, so the previews differ only in owner, match and vibe fields and theme,
 * never in the pulse itself.
 */
private val previewPulse = ProfilePulseDisplay(
    title = "Companion for product design",
    tags = listOf("Product building", "Product design"),
    timeLabel = "Weekly on Saturday, Sunday, Monday, Wednesday at 20:00",
    placeLabel = "Technology Park",
)

/**
 * isPrivate switches the label, openProfileLabel and tone, and makes canOpenProfile false.
 * isAiRecommended chooses confidence and reason and also sets showConfidence. For example, (false,
 * true) gives "79%" with showConfidence false, a "Private profile" label, a Gold tone and
 * canOpenProfile false.
 */
private fun matchedPreviewPresentation(isAiRecommended: Boolean, isPrivate: Boolean) =
    PulsingMatchedPulsePresentation(
        pulse = previewPulse,
        owner = PulsingFeedOwnerPresentation(
            displayLabel = if (isPrivate) "Private profile" else "Nika Rahimi",
            publicUsername = "nika.demo",
            avatarUri = null,
            isPrivateProfile = isPrivate,
            canOpenProfile = !isPrivate,
            openProfileLabel = if (isPrivate) "Private profile" else "Public profile",
            verifiedTone = if (isPrivate) PulsingFeedVerificationTone.Gold else PulsingFeedVerificationTone.Blue,
        ),
        matchConfidence = if (isAiRecommended) "88%" else "79%",
        matchReason = if (isAiRecommended) "AI match" else "Goal match",
        isAiRecommended = isAiRecommended,
        showConfidence = isAiRecommended,
        vibeStatusText = "Right now",
        primaryActionLabel = "Start chat",
    )

/**
 * ownerLabel is written both to the owner's displayLabel and to the presentation's ownerLabel.
 * canOpenProfile is always false here, whatever the arguments.
 */
private fun friendPreviewPresentation(
    ownerLabel: String,
    vibeTitle: String,
    vibeAccessibility: String,
    vibeText: String,
) = PulsingFriendPulsePresentation(
    pulse = previewPulse,
    owner = PulsingFeedOwnerPresentation(
        displayLabel = ownerLabel,
        publicUsername = "nika.demo",
        avatarUri = null,
        isPrivateProfile = false,
        canOpenProfile = false,
        openProfileLabel = "Public profile",
        verifiedTone = PulsingFeedVerificationTone.Blue,
    ),
    ownerLabel = ownerLabel,
    statusVibe = ProfileVibe(text = vibeText, expiresAt = Instant.now().plusSeconds(86_400)),
    vibeTitle = vibeTitle,
    vibeAccessibility = vibeAccessibility,
)

/**
 * The heightDp of 1200 gives the card vertical room. The preview locale "fa" is paired with
 * AppLanguage.Persian passed to the theme.
 */
@Preview(showBackground = true, locale = "fa", heightDp = 1200)
@Composable
private fun PulsingMatchedPulseCardPersianPreview() {
    PulsingTheme(language = AppLanguage.Persian, themeMode = ThemeMode.Light) {
        // Empty lambdas make owner and action taps do nothing in the preview.
        PulsingMatchedPulseCard(
            presentation = matchedPreviewPresentation(
                isAiRecommended = false,
                isPrivate = true,
            ),
            onOwnerClick = {},
            onActionClick = {},
            modifier = Modifier.padding(16.dp),
        )
    }
}

/**
 * This preview differs from the AI preview below only in isAiRecommended, so the confidence figure
 * stays hidden here.
 */
@Preview(showBackground = true, locale = "en", heightDp = 1200)
@Composable
private fun PulsingMatchedPulseCardEnglishPreview() {
    PulsingTheme(language = AppLanguage.English, themeMode = ThemeMode.Dark) {
        PulsingMatchedPulseCard(
            presentation = matchedPreviewPresentation(
                isAiRecommended = false,
                isPrivate = false,
            ),
            onOwnerClick = {},
            onActionClick = {},
            modifier = Modifier.padding(16.dp),
        )
    }
}

/**
 * With isAiRecommended true, this is the only preview where showConfidence is true and "88%" is
 * supplied.
 */
@Preview(showBackground = true, locale = "en", heightDp = 1200)
@Composable
private fun PulsingMatchedPulseCardEnglishDarkAiPreview() {
    PulsingTheme(language = AppLanguage.English, themeMode = ThemeMode.Dark) {
        PulsingMatchedPulseCard(
            presentation = matchedPreviewPresentation(
                isAiRecommended = true,
                isPrivate = false,
            ),
            onOwnerClick = {},
            onActionClick = {},
            modifier = Modifier.padding(16.dp),
        )
    }
}

/**
 * The accessibility string here repeats the title, then a colon, then the vibe text, the same
 * shape as the English preview.
 */
@Preview(showBackground = true, locale = "fa", heightDp = 1200)
@Composable
private fun PulsingFriendPulseCardPersianPreview() {
    PulsingTheme(language = AppLanguage.Persian, themeMode = ThemeMode.Light) {
        PulsingFriendPulseCard(
            presentation = friendPreviewPresentation(
                ownerLabel = "مهتاب",
                vibeTitle = "مهتاب",
                vibeAccessibility = "مهتاب: امروز برای شبکه‌سازی در دسترسم.",
                vibeText = "امروز برای شبکه‌سازی در دسترسم.",
            ),
            onOwnerClick = {},
            onActionClick = {},
            modifier = Modifier.padding(16.dp),
        )
    }
}

/**
 * English friend card in the dark theme, the counterpart of the Persian friend preview above.
 */
@Preview(showBackground = true, locale = "en", heightDp = 1200)
@Composable
private fun PulsingFriendPulseCardEnglishPreview() {
    PulsingTheme(language = AppLanguage.English, themeMode = ThemeMode.Dark) {
        PulsingFriendPulseCard(
            presentation = friendPreviewPresentation(
                ownerLabel = "Nika",
                vibeTitle = "Nika",
                vibeAccessibility = "Nika: Available to network today.",
                vibeText = "Available to network today.",
            ),
            onOwnerClick = {},
            onActionClick = {},
            modifier = Modifier.padding(16.dp),
        )
    }
}
