package com.app.pulsing.feature.verification.presentation

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.app.pulsing.core.designsystem.component.PulsingVerificationLevelTag
import com.app.pulsing.feature.verification.R

/**
 * Shown once level one is done, before the level-two offer. The resources hold no copy of its own
 * for this page, so it pairs the verification intro with the level-two tag and the one-time
 * payment card.
 */
@Composable
internal fun VerificationLevelTwoIntroStep() {
    VerificationArtwork(R.drawable.ic_verification_shield_check, gold = true)
    PulsingVerificationLevelTag(label = stringResource(R.string.verification_level_two_identity_eyebrow), gold = true)
    VerificationFlowHeading(stringResource(R.string.verification_intro_title), stringResource(R.string.verification_intro_body))
    VerificationInfoCard(stringResource(R.string.verification_payment_card_title), stringResource(R.string.verification_payment_card_body))
}
