/*
 * Holds the JSONObject and String extensions that BillingJson uses to map server fields onto
 * billing and subscription models. Text lookups go through nullableString, which trims values and
 * turns absent, JSON null or blank ones into null. The string helper makes that same value
 * required. Tier, cycle and channel wire strings must match exactly, and anything else throws
 * JSONException. Small private converters for money, availability and feature values are called
 * from the product, catalog and purchase mappers, so a fault anywhere in a nested object aborts
 * the whole enclosing parse.
 */
package com.app.pulsing.feature.subscription.data.remote

import com.app.pulsing.core.billing.BillingDistributionChannel
import com.app.pulsing.core.billing.BillingInvoiceMoney
import com.app.pulsing.core.billing.BillingMoney
import com.app.pulsing.core.billing.BillingNextAction
import com.app.pulsing.core.billing.BillingProvider
import com.app.pulsing.core.common.SubscriptionAccess
import com.app.pulsing.core.common.SubscriptionCycle
import com.app.pulsing.core.common.SubscriptionEntitlements
import com.app.pulsing.core.common.SubscriptionTier
import com.app.pulsing.feature.subscription.domain.model.BillingCheckoutAvailability
import com.app.pulsing.feature.subscription.domain.model.BillingCheckoutCopy
import com.app.pulsing.feature.subscription.domain.model.BillingFeature
import com.app.pulsing.feature.subscription.domain.model.BillingFeatureValue
import com.app.pulsing.feature.subscription.domain.model.BillingFeatureValues
import com.app.pulsing.feature.subscription.domain.model.BillingInvoiceRowCopy
import com.app.pulsing.feature.subscription.domain.model.BillingPresentation
import com.app.pulsing.feature.subscription.domain.model.BillingProduct
import com.app.pulsing.feature.subscription.domain.model.BillingPurchaseCopy
import com.app.pulsing.feature.subscription.domain.model.BillingUnavailableDialog

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Features come back in array order. An element that is not an object throws JSONException through
 * objects.
 */
fun JSONArray.parseFeatures(): List<BillingFeature> = objects { it.toFeature() }

/**
 * Every copy string under purchase, checkout and checkout.rows is required. A single blank label
 * therefore fails the presentation, and with it the catalog, instead of falling back to a default.
 */
internal fun JSONObject.toPresentation(): BillingPresentation {
    val purchase = getJSONObject("purchase")
    val checkout = getJSONObject("checkout")
    val rows = checkout.getJSONObject("rows")
    return BillingPresentation(
        purchase = BillingPurchaseCopy(
            title = purchase.string("title"),
            subtitle = purchase.string("subtitle"),
            cycleTitle = purchase.string("cycleTitle"),
            monthly = purchase.string("monthly"),
            annual = purchase.string("annual"),
            annualHint = purchase.string("annualHint"),
            choosePlan = purchase.string("choosePlan"),
            compareTitle = purchase.string("compareTitle"),
            compareHint = purchase.string("compareHint"),
            featureColumn = purchase.string("featureColumn"),
            currentPlan = purchase.string("currentPlan"),
            chooseSubscription = purchase.string("chooseSubscription"),
            available = purchase.string("available"),
            unavailable = purchase.string("unavailable")
        ),
        checkout = BillingCheckoutCopy(
            title = checkout.string("title"),
            subtitle = checkout.string("subtitle"),
            couponTitle = checkout.string("couponTitle"),
            couponHint = checkout.string("couponHint"),
            couponInputLabel = checkout.string("couponInputLabel"),
            couponRequired = checkout.string("couponRequired"),
            applyCoupon = checkout.string("applyCoupon"),
            couponApplied = checkout.string("couponApplied"),
            selectedPlan = checkout.string("selectedPlan"),
            selectedCycle = checkout.string("selectedCycle"),
            invoiceTitle = checkout.string("invoiceTitle"),
            paySubscription = checkout.string("paySubscription"),
            securePayment = checkout.string("securePayment"),
            rows = BillingInvoiceRowCopy(
                subscriptionPlan = rows.string("subscriptionPlan"),
                billingCycle = rows.string("billingCycle"),
                subscriptionAmount = rows.string("subscriptionAmount"),
                annualDiscount = rows.string("annualDiscount"),
                couponDiscount = rows.string("couponDiscount"),
                tax = rows.string("tax"),
                total = rows.string("total")
            )
        )
    )
}

/**
 * Each feature needs values for all three tiers, free, featured and gold, inside its values
 * object.
 */
private fun JSONObject.toFeature(): BillingFeature {
    val values = getJSONObject("values")
    return BillingFeature(
        key = string("key"),
        title = string("title"),
        description = string("description"),
        implementationStatus = string("implementationStatus"),
        values = BillingFeatureValues(
            free = values.value("free"),
            featured = values.value("featured"),
            gold = values.value("gold")
        )
    )
}

/**
 * A boolean becomes Included and any number becomes Limit truncated by toInt, so 2.9 gives 2.
 * Strings, objects, arrays and JSON null fall through to the exception, and get itself throws when
 * the tier key is absent.
 */
private fun JSONObject.value(name: String): BillingFeatureValue = when (val value = get(name)) {
    is Boolean -> BillingFeatureValue.Included(value)
    is Number -> BillingFeatureValue.Limit(value.toInt())
    else -> throw JSONException("Unsupported billing feature value: $name")
}

/**
 * Wire keys match the property names: "short", "providerPriceAuthoritative"
 * and "providerPriceSyncRequired" included. Only providerProductId may be absent.
 */
internal fun JSONObject.toProduct(): BillingProduct = BillingProduct(
    key = string("key"),
    tier = string("tier").toTier(),
    cycle = string("cycle").toCycle(),
    title = string("title"),
    short = string("short"),
    description = string("description"),
    price = getJSONObject("price").toMoney(),
    monthlyEquivalent = getJSONObject("monthlyEquivalent").toMoney(),
    annualDiscountPercent = getInt("annualDiscountPercent"),
    providerProductId = nullableString("providerProductId"),
    providerPriceAuthoritative = getBoolean("providerPriceAuthoritative"),
    providerPriceSyncRequired = getBoolean("providerPriceSyncRequired"),
    eligibleUpgrade = getBoolean("eligibleUpgrade"),
    checkoutAvailability = getJSONObject("checkoutAvailability").toAvailability()
)

/**
 * The dialog object is optional and maps to null when missing. Once present, its title,
 * description and dismissLabel are all required.
 */
private fun JSONObject.toAvailability(): BillingCheckoutAvailability = BillingCheckoutAvailability(
    available = getBoolean("available"),
    reason = nullableString("reason"),
    dialog = optJSONObject("dialog")?.let { dialog ->
        BillingUnavailableDialog(
            title = dialog.string("title"),
            description = dialog.string("description"),
            dismissLabel = dialog.string("dismissLabel")
        )
    }
)

/**
 * The amount is read as a whole Long. Currency and unit are required strings passed through
 * unchanged apart from trimming.
 */
private fun JSONObject.toMoney(): BillingMoney = BillingMoney(
    currency = string("currency"),
    amount = getLong("amount"),
    unit = string("unit")
)

/**
 * The server supplies every invoice figure, including total. Nothing here recomputes or checks
 * that subtotal, discount and tax add up.
 */
internal fun JSONObject.toInvoiceMoney(): BillingInvoiceMoney = BillingInvoiceMoney(
    currency = string("currency"),
    subtotal = getLong("subtotal"),
    discount = getLong("discount"),
    tax = getLong("tax"),
    total = getLong("total"),
    rateBps = getInt("rateBps"),
    unit = string("unit")
)

/**
 * Provider, dates and entitlementId may be missing, null or blank and then become null. Tier,
 * cycle, origin, productKey and every entitlement flag are required.
 */
internal fun JSONObject.toAccess(): SubscriptionAccess {
    val entitlements = getJSONObject("entitlements")
    // Tier is parsed before the constructor because the conversation-limit fallback below depends
    // on it.
    val tier = string("tier").toTier()
    return SubscriptionAccess(
        entitlementId = nullableString("entitlementId"),
        tier = tier,
        cycle = string("cycle").toCycle(),
        origin = string("origin"),
        productKey = string("productKey"),
        provider = nullableString("provider"),
        startsAt = nullableString("startsAt"),
        expiresAt = nullableString("expiresAt"),
        autoRenewing = getBoolean("autoRenewing"),
        entitlements = SubscriptionEntitlements(
            canSendPulse = entitlements.getBoolean("send_pulse"),
            canConnectWithOthers = entitlements.getBoolean("connect_with_others"),
            hasSameGoalSuggestions = entitlements.getBoolean("same_goal_suggestions"),
            activePulsesPerGoalBranch = entitlements.getInt("active_pulses_per_goal_branch"),
            rolling24HourPulseLimit = entitlements.getInt("rolling_24h_pulse_limit"),
            rolling24HourConversationInitiationLimit = if (entitlements.has("rolling_24h_conversation_initiation_limit")) {
                entitlements.getInt("rolling_24h_conversation_initiation_limit")
            } else {
                // The tier decides the limit only when the key is absent from entitlements. A gold
                // response without it gets 20, featured gets 10 and free gets 3.
                when (tier) {
                    SubscriptionTier.Free -> 3
                    SubscriptionTier.Featured -> 10
                    SubscriptionTier.Gold -> 20
                }
            },
            hasSmartMatching = entitlements.getBoolean("smart_matching"),
            hasGoalDiscovery = entitlements.getBoolean("goal_discovery"),
            canCreateBusinessPulse = entitlements.getBoolean("business_pulse"),
            hasDistinctPulseDisplay = entitlements.getBoolean("distinct_pulse_display"),
            canTargetAudience = entitlements.getBoolean("audience_targeting")
        )
    )
}

/**
 * "processing" yields Completed just as "completed" does. Redirect requires a url. A store
 * purchase requires provider and providerProductId, while its other four fields may be absent. Any
 * other type, including a blank one, throws.
 */
internal fun JSONObject.toNextAction(): BillingNextAction = when (string("type")) {
    "completed" -> BillingNextAction.Completed
    "processing" -> BillingNextAction.Completed
    "redirect" -> BillingNextAction.Redirect(string("url"))
    "store_purchase" -> BillingNextAction.StorePurchase(
        provider = BillingProvider.fromWireValue(string("provider")),
        providerProductId = string("providerProductId"),
        subscriptionId = nullableString("subscriptionId"),
        basePlanId = nullableString("basePlanId"),
        obfuscatedAccountId = nullableString("obfuscatedAccountId"),
        developerPayload = nullableString("developerPayload")
    )
    else -> throw JSONException("Unknown billing next action.")
}

/**
 * Matching is exact and lowercase after the trimming done by string, so "Gold" throws
 * JSONException.
 */
internal fun String.toTier(): SubscriptionTier = when (this) {
    "free" -> SubscriptionTier.Free
    "featured" -> SubscriptionTier.Featured
    "gold" -> SubscriptionTier.Gold
    else -> throw JSONException("Unknown subscription tier.")
}

/**
 * Only the three lowercase values are accepted. "none" is a valid cycle and does not mean a
 * missing field.
 */
internal fun String.toCycle(): SubscriptionCycle = when (this) {
    "none" -> SubscriptionCycle.None
    "monthly" -> SubscriptionCycle.Monthly
    "annual" -> SubscriptionCycle.Annual
    else -> throw JSONException("Unknown subscription cycle.")
}

/**
 * Each entry's wireValue is compared exactly against the already-trimmed text, and the first match
 * wins.
 */
internal fun String.toChannel(): BillingDistributionChannel =
    BillingDistributionChannel.entries.firstOrNull { it.wireValue == this }
        ?: throw JSONException("Unknown billing distribution channel.")

/**
 * Throws JSONException when the body is not a JSON object or has no "data" object, so every parse
 * fails before any field is read.
 */
internal fun dataObject(body: String): JSONObject = JSONObject(body).getJSONObject("data")

/**
 * The error names the field, which separates a missing or blank key from the type errors thrown by
 * getBoolean or getInt.
 */
internal fun JSONObject.string(name: String): String =
    nullableString(name) ?: throw JSONException("Missing required field: $name")

/**
 * The has and isNull checks run on the receiver object, so an absent key and an explicit JSON null
 * both give null. A present value is trimmed: "  monthly " becomes "monthly", while "   " becomes
 * null.
 */
internal fun JSONObject.nullableString(name: String): String? =
    takeIf { it.has(name) && !isNull(name) }?.getString(name)?.trim()?.takeIf(String::isNotEmpty)

/**
 * The list is built index by index in array order, and getJSONObject throws on any element that is
 * not an object.
 */
private inline fun <T> JSONArray.objects(map: (JSONObject) -> T): List<T> =
    List(length()) { getJSONObject(it).let(map) }
