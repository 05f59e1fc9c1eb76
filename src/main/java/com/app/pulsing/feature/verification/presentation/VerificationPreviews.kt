/*
 * Supplies Compose previews for the verification screens, and a multipreview annotation renders
 * each marked function twice, once in Persian and once in English. Most previews pass one next
 * action to PreviewStage, which builds a UI state around a status from previewStatus. PreviewStage
 * fills the step-specific fields only for the actions that use them. One preview instead stacks
 * the hero, journey pager and privacy notice on the theme background. previewStatus is public and
 * is also used by the location previews to build their starting state.
 */
package com.app.pulsing.feature.verification.presentation

import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import com.app.pulsing.core.billing.BillingDistributionChannel
import com.app.pulsing.core.billing.BillingProvider
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.theme.PulsingTheme
import com.app.pulsing.feature.verification.domain.model.VerificationBadge
import com.app.pulsing.feature.verification.domain.model.VerificationBirthDate
import com.app.pulsing.feature.verification.domain.model.VerificationEmailOtp
import com.app.pulsing.feature.verification.domain.model.VerificationFlow
import com.app.pulsing.feature.verification.domain.model.VerificationLevel
import com.app.pulsing.feature.verification.domain.model.VerificationLevelOne
import com.app.pulsing.feature.verification.domain.model.VerificationLevelTwo
import com.app.pulsing.feature.verification.domain.model.VerificationLevelTwoOffer
import com.app.pulsing.feature.verification.domain.model.VerificationLimits
import com.app.pulsing.feature.verification.domain.model.VerificationNextAction
import com.app.pulsing.feature.verification.domain.model.VerificationOfferNextAction
import com.app.pulsing.feature.verification.domain.model.VerificationOfferPrice
import com.app.pulsing.feature.verification.domain.model.VerificationPayment
import com.app.pulsing.feature.verification.domain.model.VerificationStatus

/**
 * Putting two Preview annotations on this annotation class makes every function marked with it
 * render in both locales, so each stage is seen both right to left and left to right.
 */
@Preview(
    name = "Verification phone - Persian RTL",
    showBackground = true,
    locale = "fa"
)
@Preview(name = "Verification phone - English LTR", showBackground = true, locale = "en")
internal annotation class VerificationPreviews

@VerificationPreviews
@Composable
private fun VerificationIntroPreview() = PreviewStage(VerificationNextAction.LevelOneIntro)

@VerificationPreviews
@Composable
private fun VerificationIdentityPreview() = PreviewStage(VerificationNextAction.LevelOneIdentity)

@VerificationPreviews
@Composable
private fun VerificationOtpPreview() = PreviewStage(VerificationNextAction.LevelOneEmailOtp)

@VerificationPreviews
@Composable
private fun VerificationPrivacyPreview() = PreviewStage(VerificationNextAction.LevelOnePrivacy)

@VerificationPreviews
@Composable
private fun VerificationPaymentPreview() = PreviewStage(VerificationNextAction.LevelTwoPayment)

@VerificationPreviews
@Composable
private fun VerificationLevelTwoIdentityPreview() = PreviewStage(VerificationNextAction.LevelTwoIdentity)

@VerificationPreviews
@Composable
private fun VerificationUnderagePreview() = PreviewStage(VerificationNextAction.LevelTwoUnderageWait)

@VerificationPreviews
@Composable
private fun VerificationLevelTwoPrivacyPreview() = PreviewStage(VerificationNextAction.LevelTwoPrivacy)

@VerificationPreviews
@Composable
private fun VerificationComponentsPreview() {
    // Shows shared pieces on their own, at level None with no badge, using the theme background
    // and spacing so they look as they do on the screen.
    PreviewTheme {
        Column(
            modifier = Modifier
                .background(MaterialTheme.colorScheme.background)
                .padding(PulsingTheme.spacing.screenPadding),
            verticalArrangement = Arrangement.spacedBy(PulsingTheme.spacing.m),
        ) {
            VerificationHero(VerificationLevel.None, VerificationBadge.None)
            VerificationJourneyPager()
            VerificationPrivacyNotice()
        }
    }
}

@Composable
private fun PreviewStage(action: VerificationNextAction) {
    PreviewTheme {
        // This is read inside PreviewTheme so it follows the preview locale. The Persian preview
        // therefore gets the Persian checkout label and the solar hijri birth date, and the
        // English one gets the Latin label and the Gregorian date.
        val isRtl = LocalLayoutDirection.current == LayoutDirection.Rtl
        val status = previewStatus(action)
        // The offer and checkout label are set only for LevelTwoPayment, and the national code and
        // birth date only for LevelTwoIdentity. Every other stage gets null or an empty code, so
        // it shows no payment or identity data.
        val state = VerificationUiState(
            isLoading = false,
            status = status,
            levelTwoOffer = if (action == VerificationNextAction.LevelTwoPayment) previewLevelTwoOffer() else null,
            checkoutLabel = if (action == VerificationNextAction.LevelTwoPayment) {
                if (isRtl) "49,000 تومان" else "49,000 Toman"
            } else {
                null
            },
            phone = "+989121234567",
            nationalCode = if (action == VerificationNextAction.LevelTwoIdentity) "0013547437" else "",
            email = "sara@example.com",
            birthDate = if (action == VerificationNextAction.LevelTwoIdentity) {
                if (isRtl) VerificationBirthDate("1380-05-22", "solar_hijri")
                else VerificationBirthDate("2000-08-12", "gregorian")
            } else null,
        )
        VerificationScreen(
            state = state,
            onSubmitIntentionGuideline = {},
            onNavigateBack = {},
        )
    }
}

/**
 * Derives level and flow from the prefix of the enum constant's name. LevelTwoPayment starts with
 * LevelTwo, so it gives level LevelOne and the level-two flow, while LevelOneIntro gives level
 * None and the level-one flow. Renaming a constant changes what it produces. Every other section
 * is fixed sample data and is the same for each action.
 */
fun previewStatus(action: VerificationNextAction): VerificationStatus {
    return VerificationStatus(
        level = if (action.name.startsWith("LevelTwo")) VerificationLevel.LevelOne else VerificationLevel.None,
        badge = VerificationBadge.None,
        schemaVersion = 2,
        flow = if (action.name.startsWith("LevelTwo")) VerificationFlow.LevelTwo else VerificationFlow.LevelOne,
        nextAction = action.wireValue,
        nextActionKey = action,
        email = "sara@example.com",
        emailOtp = VerificationEmailOtp(
            "active",
            "2026-08-13T12:10:00Z",
            "2026-08-13T12:01:00Z",
            5,
            "sent",
            null,
        ),
        levelOne = VerificationLevelOne(
            "intro",
            null,
            null,
            null,
            null,
            emptyList(),
            null,
            null,
            null,
            null,
        ),
        levelTwo = VerificationLevelTwo(
            "payment",
            null,
            null,
            null,
            null,
            null,
            null,
            "2027-02-14T00:00:00Z",
            null,
            null,
        ),
        verificationLimits = VerificationLimits(
            2,
            null,
        ),
        verificationPayment = VerificationPayment(
            true,
            "gold_verification",
            "not_paid",
            null,
            null,
            false,
        ),
        contentModerationRequired = false,
    )
}

/**
 * The amount 49_000 matches the 49,000 checkout label that PreviewStage hard-codes, but that label
 * is not derived from this offer.
 */
private fun previewLevelTwoOffer(): VerificationLevelTwoOffer {
    return VerificationLevelTwoOffer(
        "gold_verification",
        "Level two",
        "Identity inquiry",
        BillingDistributionChannel.DirectApk,
        BillingProvider.Zarinpal,
        true,
        null,
        VerificationOfferPrice(
            "IRR",
            49_000L,
            "toman",
            false,
        ),
        null,
        null,
        VerificationOfferNextAction.CreateQuote,
    )
}
