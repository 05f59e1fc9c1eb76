/*
 * Renders a subscription checkout invoice as a rounded card of label and value rows, plus a
 * placeholder card of the same shape for when a quote is loading. SubscriptionInvoiceCard takes
 * row labels from the state's catalog and amounts from BillingInvoiceMoney. It adds optional
 * discount and tax rows, then a divider and a highlighted total, and InvoiceRow draws every row.
 * When the provider marks the store price as authoritative, that price replaces both the computed
 * amount and the total.
 */
package com.app.pulsing.feature.subscription.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.app.pulsing.core.billing.BillingInvoiceMoney
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.SubscriptionCycle
import com.app.pulsing.core.designsystem.component.PulsingContentLoadingIndicator
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.theme.PulsingColors
import com.app.pulsing.feature.subscription.R
import com.app.pulsing.feature.subscription.domain.model.BillingProduct

@Composable
internal fun SubscriptionInvoiceCard(
    language: AppLanguage,
    product: BillingProduct,
    money: BillingInvoiceMoney,
    state: SubscriptionUiState,
) {
    // requireNotNull throws IllegalArgumentException when the catalog is null, so this card must
    // only be composed after the catalog has loaded; displayName below makes the same demand.
    val catalog = requireNotNull(state.catalog)
    val rows = catalog.presentation.checkout.rows
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(subscriptionNeutralSurface(), RoundedCornerShape(22.dp))
            .padding(horizontal = 16.dp, vertical = 6.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        InvoiceRow(
            label = rows.subscriptionPlan,
            value = product.displayTitle(),
        )
        InvoiceRow(
            label = rows.billingCycle,
            value = product.cycle.displayName(state),
        )
        // If an authoritative store price exists, it is shown here and again as the total, and
        // money.subtotal and money.total go unused.
        InvoiceRow(
            label = rows.subscriptionAmount,
            value = product.authoritativeStorePriceOrNull() ?: formattedMoney(money.subtotal, money.currency, language),
        )
        // Shown only for the Annual cycle with a positive percent, and displayed as a percentage
        // rather than an amount.
        if (product.cycle == SubscriptionCycle.Annual && product.annualDiscountPercent > 0) {
            InvoiceRow(
                label = rows.annualDiscount,
                value = subscriptionStringResource(R.string.subscription_discount_percent, product.annualDiscountPercent),
                valueColor = PulsingColors.subscriptionDiscount,
            )
        }
        // A zero or negative coupon discount hides this row.
        if (money.discount > 0L) {
            InvoiceRow(
                label = rows.couponDiscount,
                value = formattedMoney(money.discount, money.currency, language),
                valueColor = PulsingColors.subscriptionDiscount,
            )
        }
        // Tax is hidden when the provider manages it or when the rate is zero. The label appends
        // the rate: rateBps 825 becomes "8.25%" and 700 becomes "7%".
        if (!catalog.providerManagedTax && money.rateBps > 0) {
            InvoiceRow(
                label = "${rows.tax} (${money.rateBps.formattedTaxRate()}%)",
                value = formattedMoney(money.tax, money.currency, language),
            )
        }
        // Padding comes before height, so the line is drawn 1dp tall with 4dp of empty space above
        // and below it.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 4.dp)
                .height(1.dp)
                .background(subscriptionNeutralStrong()),
        )
        // The total uses the same authoritative-price override as the amount row, so both rows
        // show the same store string in that case.
        InvoiceRow(
            label = rows.total,
            value = product.authoritativeStorePriceOrNull() ?: formattedMoney(money.total, money.currency, language),
            valueColor = PulsingColors.brandGreen,
            highlight = true,
        )
    }
}

/**
 * SpaceBetween pushes the label to the left and the value to the right. The highlight flag raises
 * the minimum height from 42 to 52dp, enlarges and bolds both texts, and wraps the value in a
 * pill.
 */
@Composable
private fun InvoiceRow(
    label: String,
    value: String,
    valueColor: Color = subscriptionPrimaryText(),
    highlight: Boolean = false,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = if (highlight) 52.dp else 42.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        PulsingText(
            text = label,
            color = if (highlight) subscriptionPrimaryText() else MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium.copy(
                fontSize = if (highlight) 14.sp else 12.sp,
                fontWeight = if (highlight) FontWeight.SemiBold else FontWeight.Normal,
            ),
        )
        PulsingText(
            text = value,
            modifier = if (highlight) {
                // RoundedCornerShape(50) rounds the corners by 50 percent, which makes a pill. The
                // background comes before the padding so the fill covers the padded area.
                Modifier
                    .background(subscriptionSuccessSurface(), RoundedCornerShape(50))
                    .padding(horizontal = 10.dp, vertical = 6.dp)
            } else {
                Modifier
            },
            color = valueColor,
            style = MaterialTheme.typography.bodyMedium.copy(
                fontSize = if (highlight) 16.sp else 12.sp,
                fontWeight = if (highlight) FontWeight.Bold else FontWeight.Medium,
            ),
        )
    }
}

/**
 * Uses the same width, corner radius and surface as the invoice card at a fixed 210dp height. When
 * loading is false, the empty box still holds the space.
 */
@Composable
internal fun SubscriptionQuoteLoadingCard(loading: Boolean) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(210.dp)
            .background(subscriptionNeutralSurface(), RoundedCornerShape(22.dp)),
        contentAlignment = Alignment.Center,
    ) {
        if (loading) PulsingContentLoadingIndicator()
    }
}

// The store price is only shown when the provider marks it as authoritative.
internal fun BillingProduct.authoritativeStorePriceOrNull(): String? =
    storeFormattedPrice?.takeIf { providerPriceAuthoritative }

// Converts a rate in basis points to a percent string.
internal fun Int.formattedTaxRate(): String =
    if (this % 100 == 0) {
        (this / 100).toString()
    } else {
        (this / 100.0).toString()
    }

/**
 * Any cycle other than Monthly gets the annual label from the catalog's purchase strings.
 */
private fun SubscriptionCycle.displayName(state: SubscriptionUiState): String {
    val purchase = requireNotNull(state.catalog).presentation.purchase
    return if (this == SubscriptionCycle.Monthly) purchase.monthly else purchase.annual
}
