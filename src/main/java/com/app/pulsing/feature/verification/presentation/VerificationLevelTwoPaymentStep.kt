/*
 * Builds the level-two verification payment step as a display-only screen with no callbacks. One
 * price string is resolved from the UI state and passed down to the heading. The screen then
 * stacks the artwork, the heading with that price, and two information cards inside a centered
 * column capped at 560dp. Both cards go through one shared PaymentCard, which takes colors, type
 * style and spacing; the spacing and line height arrive as plain Int values and are converted to
 * dp or sp there. The reason card picks its background from the luminance of the theme background.
 */
package com.app.pulsing.feature.verification.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.theme.PulsingColors
import com.app.pulsing.feature.verification.R
import com.app.pulsing.core.billing.BillingDistributionChannel
import com.app.pulsing.core.billing.BillingProvider
import com.app.pulsing.feature.verification.domain.model.VerificationLevelTwoOffer
import com.app.pulsing.feature.verification.domain.model.VerificationOfferNextAction
import com.app.pulsing.feature.verification.domain.model.VerificationOfferPrice

/**
 * Reads only levelTwoOffer and authoritativeStorePrice from the state. If both are null,
 * canonicalPrice is an empty string, and the heading body still formats with that empty argument.
 */
@Composable
internal fun VerificationLevelTwoPaymentStep(
    state: VerificationUiState,
    modifier: Modifier = Modifier,
) {
    val offer = state.levelTwoOffer
    // The store price wins; otherwise fall back to the offer's own price, or an empty string.
    val canonicalPrice = state.authoritativeStorePrice?.let(::formatVerificationStorePrice)
        ?: offer?.let {
            // The offer amount passes through formatVerificationPriceAmount and then the
            // verification_payment_price template. The store price is formatted by its own
            // function and skips this template. The let block is inline, so stringResource may be
            // called here.
            stringResource(R.string.verification_payment_price, formatVerificationPriceAmount(it.price.amount))
        }.orEmpty()

    // The outer column fills the width and centers the inner column horizontally. On wide screens
    // the capped content sits in the middle while its text stays start-aligned.
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // widthIn comes before fillMaxWidth, so filling is clamped at 560dp. For example, a 390dp
        // preview gets 390dp, while an 800dp window gets 560dp centered.
        Column(
            modifier = Modifier
                .widthIn(max = 560.dp)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            VerificationArtwork(
                iconRes = R.drawable.ic_verification_shield_check,
                gold = true,
            )

            Spacer(modifier = Modifier.height(28.dp))

            PaymentHeading(price = canonicalPrice)

            Spacer(modifier = Modifier.height(24.dp))

            PaymentInformationCard()

            Spacer(modifier = Modifier.height(18.dp))

            PaymentReasonCard()
        }
    }
}

@Composable
private fun PaymentHeading(price: String) {
    PulsingText(
        text = stringResource(R.string.verification_payment_title),
        color = verificationSourceTitleColor(),
        style = MaterialTheme.typography.headlineSmall.copy(
            fontSize = 27.sp,
            lineHeight = 42.sp,
        ),
    )

    Spacer(modifier = Modifier.height(10.dp))

    PulsingText(
        text = stringResource(R.string.verification_payment_body, price),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.bodyMedium.copy(
            lineHeight = 28.sp,
        ),
    )
}

/**
 * Uses the plain surface color, a 15sp semibold title, 10dp of title spacing and a 24sp body line
 * height.
 */
@Composable
private fun PaymentInformationCard() {
    PaymentCard(
        containerColor = MaterialTheme.colorScheme.surface,
        title = stringResource(R.string.verification_payment_card_title),
        body = stringResource(R.string.verification_payment_card_body),
        titleColor = verificationSourceTitleColor(),
        titleStyle = MaterialTheme.typography.bodyLarge.copy(
            fontSize = 15.sp,
            fontWeight = FontWeight.SemiBold,
            lineHeight = 26.sp,
        ),
        bodyLineHeight = 24,
        titleSpacing = 10,
    )
}

/**
 * The title uses the primary color on a background chosen by verificationPaymentReasonSurface. The
 * spacing is tighter than the information card: 8dp after the title and a 23sp body line height.
 */
@Composable
private fun PaymentReasonCard() {
    PaymentCard(
        containerColor = verificationPaymentReasonSurface(),
        title = stringResource(R.string.verification_payment_reason_title),
        body = stringResource(R.string.verification_payment_reason_body),
        titleColor = MaterialTheme.colorScheme.primary,
        titleStyle = MaterialTheme.typography.bodySmall.copy(
            fontWeight = FontWeight.SemiBold,
            lineHeight = 19.sp,
        ),
        bodyLineHeight = 23,
        titleSpacing = 8,
    )
}

/**
 * Used by both cards. The body color is fixed to onSurfaceVariant and its style always starts from
 * bodySmall, so only the title look, background and the two sizes vary.
 */
@Composable
private fun PaymentCard(
    containerColor: Color,
    title: String,
    body: String,
    titleColor: Color,
    titleStyle: TextStyle,
    bodyLineHeight: Int,
    titleSpacing: Int,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                color = containerColor,
                shape = RoundedCornerShape(24.dp),
            )
            .padding(18.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        PulsingText(
            text = title,
            color = titleColor,
            style = titleStyle,
        )

        // titleSpacing is taken as a dp count, so the value 10 becomes a 10dp gap.
        Spacer(modifier = Modifier.height(titleSpacing.dp))

        PulsingText(
            text = body,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall.copy(
                lineHeight = bodyLineHeight.sp,
            ),
        )
    }
}

// Dark backgrounds use the primary container; light ones use the artwork surface.
@Composable
private fun verificationPaymentReasonSurface() =
    if (MaterialTheme.colorScheme.background.luminance() < 0.5f) {
        MaterialTheme.colorScheme.primaryContainer
    } else {
        PulsingColors.verificationArtworkSurface
    }

/**
 * Renders on a white 390 by 780dp canvas. Only levelTwoOffer is passed, so every other state field
 * keeps its default value. The offer carries an amount of 150 with providerAuthoritative set to
 * false.
 */
@Preview(
    showBackground = true,
    backgroundColor = 0xFFFFFFFF,
    widthDp = 390,
    heightDp = 780,
    name = "Verification Level Two Payment - fa",
)
@Composable
private fun VerificationLevelTwoPaymentPersianPreview() {
    PreviewTheme {
        VerificationLevelTwoPaymentStep(
            state = VerificationUiState(
                levelTwoOffer = VerificationLevelTwoOffer(
                    productKey = "gold_verification",
                    title = "Pulsing level two",
                    description = "",
                    distributionChannel = BillingDistributionChannel.DirectApk,
                    provider = BillingProvider.Zarinpal,
                    available = true,
                    unavailableReason = null,
                    price = VerificationOfferPrice(currency = "IRR", amount = 150, unit = "toman", providerAuthoritative = false),
                    grant = null,
                    latestPurchase = null,
                    nextAction = VerificationOfferNextAction.CreateQuote,
                ),
            ),
        )
    }
}

/**
 * Passes exactly the same state and canvas as the preview above; only the preview name differs.
 */
@Preview(
    showBackground = true,
    backgroundColor = 0xFFFFFFFF,
    widthDp = 390,
    heightDp = 780,
    name = "Verification Level Two Payment - en",
)
@Composable
private fun VerificationLevelTwoPaymentEnglishPreview() {
    PreviewTheme {
        VerificationLevelTwoPaymentStep(
            state = VerificationUiState(
                levelTwoOffer = VerificationLevelTwoOffer(
                    productKey = "gold_verification",
                    title = "Pulsing level two",
                    description = "",
                    distributionChannel = BillingDistributionChannel.DirectApk,
                    provider = BillingProvider.Zarinpal,
                    available = true,
                    unavailableReason = null,
                    price = VerificationOfferPrice(currency = "IRR", amount = 150, unit = "toman", providerAuthoritative = false),
                    grant = null,
                    latestPurchase = null,
                    nextAction = VerificationOfferNextAction.CreateQuote,
                ),
            ),
        )
    }
}
