/*
 * Turns billing products and money amounts into display strings for the subscription screens. The
 * composable helpers look up text through subscriptionStringResource. A price string supplied by
 * the store takes precedence over local formatting. USD amounts are treated as cents and divided
 * by 100, while other currencies show the raw amount with US-locale digit grouping.
 */
package com.app.pulsing.feature.subscription.presentation

import androidx.compose.runtime.Composable
import com.app.pulsing.core.billing.BillingMoney
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.SubscriptionCycle
import com.app.pulsing.core.common.SubscriptionTier
import com.app.pulsing.feature.subscription.R
import com.app.pulsing.feature.subscription.domain.model.BillingProduct
import java.text.NumberFormat
import java.util.Locale

@Composable
fun BillingProduct.formattedPrice(language: AppLanguage): String {
    // Falls back to BillingMoney.formatted only when the store gave no preformatted price string.
    return storeFormattedPrice ?: price.formatted(language)
}

/** Amount without the period suffix; prefers the store's own formatted price when present. */
@Composable
fun BillingProduct.formattedAmount(language: AppLanguage): String {
    storeFormattedPrice?.let { return it }
    // A fixed US locale keeps grouping independent of the device locale, so 150000 becomes
    // "150,000".
    val decimal = NumberFormat.getNumberInstance(Locale.US)
    // A USD amount of 1999 cents becomes "19.99" inside the USD format, while other currencies
    // yield grouped digits with no currency text.
    return when (price.currency) {
        "USD" -> subscriptionStringResource(
            R.string.subscription_currency_usd_format,
            "%.2f".format(Locale.US, price.amount / 100.0),
        )
        else -> decimal.format(price.amount)
    }
}

/** Per-period suffix matching the product's currency and billing cycle. */
@Composable
fun BillingProduct.periodLabel(): String {
    // Only IRT and USD have dedicated monthly and annual labels, and any other currency or the
    // None cycle uses the cycle's generic suffix.
    return when {
        price.currency == "IRT" && cycle == SubscriptionCycle.Monthly ->
            subscriptionStringResource(R.string.subscription_toman_per_month)
        price.currency == "IRT" && cycle == SubscriptionCycle.Annual ->
            subscriptionStringResource(R.string.subscription_toman_per_year)
        price.currency == "USD" && cycle == SubscriptionCycle.Monthly ->
            subscriptionStringResource(R.string.subscription_usd_per_month)
        price.currency == "USD" && cycle == SubscriptionCycle.Annual ->
            subscriptionStringResource(R.string.subscription_usd_per_year)
        else -> subscriptionStringResource(cycle.periodSuffixResource())
    }
}

/**
 * Display name for a billing product. The free tier shows its title as is;
 * paid tiers are wrapped via `subscription_plan_description`.
 */
@Composable
fun BillingProduct.displayTitle(): String {
    return when (tier) {
        SubscriptionTier.Free -> title
        else -> subscriptionStringResource(R.string.subscription_plan_description, title)
    }
}

@Composable
fun BillingMoney.formatted(language: AppLanguage): String {
    val decimal = NumberFormat.getNumberInstance(Locale.US)
    // An IRT amount of 250000 becomes "250,000" inside the toman format, while unknown currencies
    // also pass their code to the generic format.
    return when (currency) {
        "USD" -> subscriptionStringResource(
            R.string.subscription_currency_usd_format,
            "%.2f".format(Locale.US, amount / 100.0),
        )
        "IRT" -> subscriptionStringResource(R.string.subscription_currency_toman_format, decimal.format(amount))
        else -> subscriptionStringResource(R.string.subscription_currency_generic_format, decimal.format(amount), currency)
    }
}

/**
 * The unit is "cent" for USD and "toman" for every other currency, and formatting then follows the
 * same currency branches.
 */
@Composable
fun formattedMoney(amount: Long, currency: String, language: AppLanguage): String =
    BillingMoney(
        currency,
        amount,
        if (currency == "USD") "cent" else "toman",
    ).formatted(language)

/**
 * Returns a resource id rather than text, so it needs no composable context, and the None cycle
 * maps to the free label.
 */
fun SubscriptionCycle.periodSuffixResource(): Int = when (this) {
    SubscriptionCycle.Monthly -> R.string.subscription_per_month
    SubscriptionCycle.Annual -> R.string.subscription_per_year
    SubscriptionCycle.None -> R.string.subscription_free
}
