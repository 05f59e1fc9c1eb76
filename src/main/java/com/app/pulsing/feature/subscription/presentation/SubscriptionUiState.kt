/*
 * Immutable state for the subscription screen that by default starts loading on the Purchase page
 * with the Annual cycle. Getters recompute from the catalog on every access, resolving the chosen
 * product by key and gating progress on its upgrade eligibility.
 */
package com.app.pulsing.feature.subscription.presentation

import com.app.pulsing.core.billing.BillingQuote
import com.app.pulsing.core.common.SubscriptionCycle
import com.app.pulsing.core.common.SubscriptionTier
import com.app.pulsing.feature.subscription.domain.model.BillingCatalog
import com.app.pulsing.feature.subscription.domain.model.BillingProduct
import com.app.pulsing.feature.subscription.domain.model.BillingUnavailableDialog

data class SubscriptionUiState(
    val page: SubscriptionPage = SubscriptionPage.Purchase,
    val loading: Boolean = true,
    val catalog: BillingCatalog? = null,
    val selectedCycle: SubscriptionCycle = SubscriptionCycle.Annual,
    val selectedProductKey: String? = null,
    val expandedFeatureKey: String? = null,
    val quote: BillingQuote? = null,
    val coupon: String = "",
    val applyingCoupon: Boolean = false,
    val processingPayment: Boolean = false,
    val pendingPayment: Boolean = false,
    val unavailableDialog: BillingUnavailableDialog? = null,
    val errorMessage: String? = null
) {
    /**
     * Matches by key against the current catalog, giving null when no key is set, the catalog is
     * null, or no product has that key.
     */
    val selectedProduct: BillingProduct? get() = catalog?.products?.find { it.key == selectedProductKey }
    // Free-tier products are shown for every cycle; paid ones only for the selected cycle.
    val visibleProducts: List<BillingProduct> get() = catalog?.products.orEmpty()
        .filter { it.tier == SubscriptionTier.Free || it.cycle == selectedCycle }
    /**
     * False while loading, when nothing is selected, or when eligibleUpgrade is false.
     */
    val canProceed: Boolean get() = selectedProduct?.eligibleUpgrade == true && !loading
}
