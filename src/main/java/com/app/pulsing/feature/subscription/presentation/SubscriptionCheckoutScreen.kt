/*
 * Renders the subscription checkout step from a SubscriptionUiState. A scrolling column shows a
 * heading, a summary of the chosen plan, and the invoice, or a loading card while no quote exists.
 * It also shows optional coupon entry and a secure-payment note, with the pay button fixed below.
 * All copy comes from the catalog's presentation blocks. User intents leave only through onAction,
 * and the quote's presence decides both the invoice content and whether paying is enabled.
 */
package com.app.pulsing.feature.subscription.presentation

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.SubscriptionCycle
import com.app.pulsing.core.common.SubscriptionTier
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.component.pulsingBottomActionInsets
import com.app.pulsing.core.designsystem.theme.PulsingColors
import com.app.pulsing.core.designsystem.theme.pulsingSubscriptionColors
import com.app.pulsing.feature.subscription.R
import com.app.pulsing.feature.subscription.domain.model.BillingProduct

@Composable
internal fun SubscriptionCheckoutScreen(
    language: AppLanguage,
    state: SubscriptionUiState,
    onAction: (SubscriptionAction) -> Unit
) {
    // Both requireNotNull calls throw IllegalArgumentException during composition if checkout is
    // shown before a catalog is loaded or a product is selected. Callers must reach this screen
    // only once both exist.
    val catalog = requireNotNull(state.catalog)
    val product = requireNotNull(state.selectedProduct)
    val copy = catalog.presentation.checkout
    // The outer column gives the inner scrolling column all leftover height through weight(1f).
    // This keeps CheckoutAction pinned at the bottom, inside the insets from
    // pulsingBottomActionInsets, however long the content gets.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .pulsingBottomActionInsets(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(top = 48.dp, start = 24.dp, end = 24.dp, bottom = 24.dp)
        ) {
            CheckoutHeading(copy.title, copy.subtitle)
            // The cycle name is resolved here because it needs the catalog's purchase copy from
            // state, which SelectedPlanSummary does not receive.
            SelectedPlanSummary(
                product = product,
                language = language,
                selectedPlan = copy.selectedPlan,
                selectedCycle = copy.selectedCycle,
                cycleName = product.cycle.displayName(state)
            )
            CheckoutSectionTitle(copy.invoiceTitle)
            val quote = state.quote
            // Without a quote there is no money breakdown to show, so a loading card takes the
            // invoice's place and gets processingPayment passed along.
            if (quote == null) {
                SubscriptionQuoteLoadingCard(state.processingPayment)
            } else {
                SubscriptionInvoiceCard(language, product, quote.money, state)
            }
            // Coupon copy and the coupon field are composed only when the catalog supports
            // discount codes. Otherwise this screen offers no way to send coupon actions.
            if (catalog.discountCodesSupported) {
                CheckoutSectionTitle(copy.couponTitle)
                PulsingText(
                    text = copy.couponHint,
                    modifier = Modifier.padding(top = 7.dp, bottom = 10.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium.copy(
                        fontSize = 12.sp,
                        lineHeight = 23.sp
                    )
                )
                SubscriptionCouponField(state, onAction)
            }
            SubscriptionSecurePaymentNote(copy.securePayment)
        }
        // This sits outside the scrolling column, so the pay button stays visible while the
        // invoice and coupon sections scroll.
        CheckoutAction(product, state, onAction)
    }
}

@Composable
private fun CheckoutHeading(title: String, subtitle: String) {
    // Title in primary subscription text color, with the subtitle beneath in onSurfaceVariant to
    // read as secondary.
    PulsingText(
        text = title,
        color = subscriptionPrimaryText(),
        style = MaterialTheme.typography.headlineMedium.copy(
            fontSize = 26.sp,
            fontWeight = FontWeight.SemiBold,
            lineHeight = 40.sp
        )
    )
    PulsingText(
        text = subtitle,
        modifier = Modifier.padding(top = 8.dp),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.bodyMedium.copy(fontSize = 13.sp)
    )
}

@Composable
private fun SelectedPlanSummary(
    product: BillingProduct,
    language: AppLanguage,
    selectedPlan: String,
    selectedCycle: String,
    cycleName: String
) {
    // The tier decides the tone, and the tone decides every color in this card, so all tiers share
    // one layout and differ only in palette.
    val tone = product.tier.toSubscriptionTone()
    val colors = pulsingSubscriptionColors(tone)
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 22.dp)
            .clip(RoundedCornerShape(24.dp))
            .background(colors.surface)
            .padding(18.dp)
    ) {
        Row {
            PlanSummaryIcon(product.tier)
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 12.dp)
            ) {
                PulsingText(
                    text = selectedPlan,
                    color = colors.content,
                    style = MaterialTheme.typography.labelSmall
                )
                PulsingText(
                    text = product.displayTitle(),
                    color = colors.content,
                    style = MaterialTheme.typography.titleLarge.copy(
                        fontSize = 20.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                )
                PulsingText(
                    text = product.description,
                    modifier = Modifier.padding(top = 6.dp),
                    color = colors.content,
                    style = MaterialTheme.typography.bodySmall.copy(
                        fontSize = 12.sp,
                        lineHeight = 23.sp
                    )
                )
            }
            // The badge appears only for a positive percent, so zero hides it. For example, 20
            // renders the discount string formatted with 20.
            if (product.annualDiscountPercent > 0) {
                CheckoutDiscountBadge(product.annualDiscountPercent)
            }
        }
        // The lower row pairs the cycle label and name on the left with price and period on the
        // right, with SpaceBetween pushing them to opposite edges.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 17.dp)
                .background(colors.strongSurface, RoundedCornerShape(18.dp))
                .padding(horizontal = 13.dp, vertical = 11.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column {
                PulsingText(
                    text = selectedCycle,
                    color = colors.content,
                    style = MaterialTheme.typography.labelSmall
                )
                PulsingText(
                    text = cycleName,
                    color = colors.content,
                    style = MaterialTheme.typography.titleSmall
                )
            }
            Row(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                PulsingText(
                    text = product.formattedAmount(language),
                    color = colors.content,
                    style = MaterialTheme.typography.titleLarge.copy(
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold
                    )
                )
                // The period pill uses colors.surface on top of the strongSurface row, so it
                // stands out as a lighter chip against its background.
                Box(
                    modifier = Modifier
                        .background(colors.surface, RoundedCornerShape(50))
                        .padding(horizontal = 8.dp, vertical = 4.dp)
                ) {
                    PulsingText(
                        text = product.periodLabel(),
                        color = colors.content,
                        style = MaterialTheme.typography.labelSmall
                    )
                }
            }
        }
    }
}

@Composable
private fun PlanSummaryIcon(tier: SubscriptionTier) {
    val colors = pulsingSubscriptionColors(tier.toSubscriptionTone())
    // The Featured tier gets a transparent tile so only the tinted icon shows; other tiers sit on
    // strongSurface. The icon is tinted with the tone's content color and has a null content
    // description, so it is decorative.
    Box(
        modifier = Modifier
            .size(46.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(
                if (tier == SubscriptionTier.Featured) Color.Transparent else colors.strongSurface
            ),
        contentAlignment = Alignment.Center
    ) { Image(painterResource(tier.planIconResource()), null, Modifier.size(25.dp), colorFilter = ColorFilter.tint(colors.content)) }
}

@Composable
private fun CheckoutDiscountBadge(percent: Int) {
    // The badge keeps white text on the shared discount color whatever the tier tone, and maxLines
    // = 1 keeps it from wrapping inside the summary row.
    Box(
        modifier = Modifier
            .background(PulsingColors.subscriptionDiscount, RoundedCornerShape(50))
            .padding(horizontal = 8.dp, vertical = 4.dp)
    ) {
        PulsingText(
            text = subscriptionStringResource(R.string.subscription_discount_percent, percent),
            color = Color.White,
            style = MaterialTheme.typography.labelSmall,
            maxLines = 1
        )
    }
}

@Composable
private fun CheckoutSectionTitle(text: String) {
    // Shared by the invoice and coupon sections so both titles get the same spacing and style.
    PulsingText(
        text = text,
        modifier = Modifier.padding(top = 24.dp, bottom = 10.dp),
        color = subscriptionPrimaryText(),
        style = MaterialTheme.typography.titleLarge.copy(fontSize = 17.sp)
    )
}

@Composable
private fun CheckoutAction(
    product: BillingProduct,
    state: SubscriptionUiState,
    onAction: (SubscriptionAction) -> Unit
) {
    // The catalog is checked again because only the product is passed in. The copy must come from
    // state, with the same crash if it is missing.
    val catalog = requireNotNull(state.catalog)
    val copy = catalog.presentation.checkout
    // While pendingPayment is set, the label switches to the pending string. Otherwise it joins
    // the checkout copy and product title with a space, so "Pay" and "Pro" become "Pay Pro". The
    // button is active only with a quote and no pending payment, its loading state follows
    // processingPayment, and every click emits SubscriptionAction.Pay.
    SubscriptionActionButton(
        text = if (state.pendingPayment) subscriptionStringResource(R.string.subscription_pending) else "${copy.paySubscription} ${product.title}",
        tier = product.tier,
        isActive = state.quote != null && !state.pendingPayment,
        isLoading = state.processingPayment,
        false,
        onClick = { onAction(SubscriptionAction.Pay) },
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 24.dp, top = 10.dp, end = 24.dp, bottom = 16.dp)
    )
}

/**
 * Maps a cycle to its purchase-copy label: Monthly gives purchase.monthly, and every other value
 * falls into the else branch and shows purchase.annual. It also requires a non-null catalog and
 * throws otherwise.
 */
private fun SubscriptionCycle.displayName(state: SubscriptionUiState): String {
    val purchase = requireNotNull(state.catalog).presentation.purchase
    return if (this == SubscriptionCycle.Monthly) {
        purchase.monthly
    } else {
        purchase.annual
    }
}
