/*
 * Renders the privacy step of verification as a centered column capped at 560dp that stacks
 * artwork, a heading, a rounded surface card and a closing note. One levelTwo flag is passed down
 * to every piece and chooses between level-two and standard string resources and between two
 * drawables. Titles and the note share verificationSourceTitleColor, which depends on the theme
 * background's luminance, while body text uses onSurfaceVariant.
 */
package com.app.pulsing.feature.verification.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.theme.PulsingColors
import com.app.pulsing.feature.verification.R

@Composable
internal fun VerificationPrivacyStep(
    levelTwo: Boolean,
    modifier: Modifier = Modifier,
) {
    // The outer column fills the width and centers the inner column, so on wide screens the capped
    // content sits in the middle while its children stay start-aligned.
    Column(
        modifier = modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // widthIn comes before fillMaxWidth, so the fill is clamped: an 800dp-wide parent gives
        // 560dp of content, while a 360dp parent gives 360dp.
        Column(
            modifier = Modifier
                .widthIn(max = 560.dp)
                .fillMaxWidth(),
            horizontalAlignment = Alignment.Start,
        ) {
            // A true flag shows the shield-check drawable and a false flag shows the lock.
            VerificationArtwork(iconRes = levelTwo.privacyArtwork())
            Spacer(modifier = Modifier.height(28.dp))
            PrivacyHeading(levelTwo = levelTwo)
            Spacer(modifier = Modifier.height(24.dp))
            PrivacyReasonCard(levelTwo = levelTwo)
            Spacer(modifier = Modifier.height(18.dp))
            PrivacyFinalNote(levelTwo = levelTwo)
        }
    }
}

@Composable
private fun PrivacyHeading(
    levelTwo: Boolean,
) {
    // Both the title and the body below switch their string resource on levelTwo, and the title
    // keeps headlineSmall but overrides its size and line height.
    PulsingText(
        text = stringResource(if (levelTwo) R.string.verification_level_two_privacy_title else R.string.verification_privacy_title),
        color = verificationSourceTitleColor(),
        style = MaterialTheme.typography.headlineSmall.copy(
            fontSize = 26.sp,
            lineHeight = 40.sp,
        ),
    )
    Spacer(modifier = Modifier.height(10.dp))
    PulsingText(
        text = stringResource(if (levelTwo) R.string.verification_level_two_privacy_body else R.string.verification_privacy_body),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.bodyMedium.copy(
            lineHeight = 28.sp,
        ),
    )
}

@Composable
private fun PrivacyReasonCard(
    levelTwo: Boolean,
) {
    // The background is applied before the padding, so the rounded surface also covers the 18dp
    // inset around the text.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                color = MaterialTheme.colorScheme.surface,
                shape = RoundedCornerShape(24.dp),
            )
            .padding(18.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // The card title uses one string for both levels, and only the card body below changes
        // with levelTwo.
        PulsingText(
            text = stringResource(R.string.verification_privacy_card_title),
            color = verificationSourceTitleColor(),
            style = MaterialTheme.typography.bodyLarge.copy(
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
                lineHeight = 27.sp,
            ),
        )
        Spacer(modifier = Modifier.height(10.dp))
        PulsingText(
            text = stringResource(
                if (levelTwo) R.string.verification_level_two_privacy_card_body else R.string.verification_privacy_card_body,
            ),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall.copy(
                lineHeight = 24.sp,
            ),
        )
    }
}

@Composable
private fun PrivacyFinalNote(
    levelTwo: Boolean,
) {
    // The note uses the same adaptive title color as the headings, not the muted body color.
    PulsingText(
        text = stringResource(if (levelTwo) R.string.verification_level_two_privacy_final_note else R.string.verification_privacy_final_note),
        color = verificationSourceTitleColor(),
        style = MaterialTheme.typography.bodySmall.copy(
            fontWeight = FontWeight.SemiBold,
            lineHeight = 23.sp,
        ),
    )
}

// Dark backgrounds use the theme's onSurface; light backgrounds use the dialog text color.
@Composable
internal fun verificationSourceTitleColor(): Color =
    if (MaterialTheme.colorScheme.background.luminance() < 0.5f) {
        MaterialTheme.colorScheme.onSurface
    } else {
        PulsingColors.lightDialogText
    }

/**
 * The receiver is the levelTwo flag, and the function returns a drawable resource ID for
 * VerificationArtwork.
 */
private fun Boolean.privacyArtwork(): Int =
    if (this) R.drawable.ic_verification_privacy_shield_check else R.drawable.ic_verification_lock

@Preview
@Composable
private fun VerificationPrivacyPersianPreview() {
    // Both previews pass levelTwo = false, so each one renders the standard variant.
    PreviewTheme {
        VerificationPrivacyStep(
            levelTwo = false,
        )
    }
}

@Preview
@Composable
private fun VerificationPrivacyEnglishPreview() {
    PreviewTheme {
        VerificationPrivacyStep(
            levelTwo = false,
        )
    }
}
