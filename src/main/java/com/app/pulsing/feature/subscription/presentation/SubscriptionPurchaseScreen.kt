/*
 * Draws the subscription purchase screen from a SubscriptionUiState: a header, a monthly/annual
 * toggle, plan cards, a feature comparison table and a bottom action button. The screen keeps no
 * purchase state of its own. Every tap becomes a SubscriptionAction sent through onAction, and the
 * caller is expected to return an updated state. Both the screen and BillingCycleSelector need
 * state.catalog to be non-null. All labels come from catalog.presentation.purchase.
 */
package com.app.pulsing.feature.subscription.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.SubscriptionCycle
import com.app.pulsing.core.common.SubscriptionTier
import com.app.pulsing.core.designsystem.component.pulsingBottomActionInsets
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.theme.PulsingColors

@Composable
fun SubscriptionPurchaseScreen(
    language: AppLanguage,
    state: SubscriptionUiState,
    onAction: (SubscriptionAction) -> Unit,
) {
    // requireNotNull throws IllegalArgumentException when the catalog is null, so this screen can
    // only be composed after a catalog has loaded.
    val catalog = requireNotNull(state.catalog)
    val copy = catalog.presentation.purchase
    // The Box puts the action button over the scrolling column. The column's 120dp bottom padding
    // lets the end of the table scroll clear of that overlaid button.
    Box(modifier = Modifier.fillMaxSize().pulsingBottomActionInsets()) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(start = 24.dp, top = 48.dp, end = 24.dp, bottom = 120.dp),
        ) {
            PulsingText(
                text = copy.title,
                style = MaterialTheme.typography.headlineMedium.copy(fontSize = 26.sp, fontWeight = FontWeight.SemiBold, lineHeight = 40.sp),
                color = subscriptionPrimaryText(),
            )
            PulsingText(
                text = copy.subtitle,
                modifier = Modifier.padding(top = 8.dp),
                style = MaterialTheme.typography.bodyMedium.copy(fontSize = 13.sp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            SubscriptionSectionTitle(copy.cycleTitle, Modifier.padding(top = 22.dp))
            BillingCycleSelector(state = state, onAction = onAction)
            AnnualHint(
                text = copy.annualHint,
                modifier = Modifier.align(Alignment.CenterHorizontally),
            )
            SubscriptionSectionTitle(copy.choosePlan, Modifier.padding(top = 24.dp))
            Row(
                modifier = Modifier.fillMaxWidth().padding(top = 10.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Bottom,
            ) {
                // Cards follow displayOrder, not the order of visibleProducts, and equal weight
                // splits the row width evenly. Selection matches selectedProductKey and the
                // current badge matches the current subscription's key, so one card can show both.
                // Each click lambda is remembered against onAction and the product, so it is
                // rebuilt only when either changes.
                state.visibleProducts
                    .sortedBy { it.tier.displayOrder() }
                    .forEach { product ->
                        SubscriptionPlanCard(
                            language = language,
                            product = product,
                            selected = state.selectedProductKey == product.key,
                            isCurrent = catalog.currentSubscription.productKey == product.key,
                            currentPlanLabel = copy.currentPlan,
                            onClick = remember(onAction, product) { { onAction(SubscriptionAction.SelectProduct(product.key)) } },
                            modifier = Modifier.weight(1f),
                        )
                    }
            }
            SubscriptionSectionTitle(copy.compareTitle, Modifier.padding(top = 26.dp), fontSize = 18)
            PulsingText(
                text = copy.compareHint,
                modifier = Modifier.padding(top = 7.dp, bottom = 8.dp),
                style = MaterialTheme.typography.bodyMedium.copy(fontSize = 13.sp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            // associate keeps the last title when two products share a tier, so the table shows
            // one title per tier.
            SubscriptionComparisonTable(
                features = catalog.features,
                tierTitles = catalog.products.associate { it.tier to it.title },
                copy = copy,
                expandedKey = state.expandedFeatureKey,
                onToggle = remember(onAction) { { key: String -> onAction(SubscriptionAction.ToggleFeature(key)) } },
            )
        }
        // The label adds the selected product's title to the base copy. For example, "Choose" and
        // "Gold" give "Choose Gold". With nothing selected, the label is the base copy alone and
        // the button takes the Free tier. Loading is always false here, and activity follows
        // canProceed.
        val selected = state.selectedProduct
        val actionTitle = selected?.let { "${copy.chooseSubscription} ${it.title}" } ?: copy.chooseSubscription
        SubscriptionActionButton(
            text = actionTitle,
            tier = selected?.tier ?: SubscriptionTier.Free,
            isActive = state.canProceed,
            isLoading = false,
            showIcon = true,
            onClick = remember(onAction) { { onAction(SubscriptionAction.ProceedToCheckout) } },
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .padding(start = 24.dp, top = 10.dp, end = 24.dp, bottom = 16.dp),
        )
    }
}

// Position of a tier's card in the plan row.
private fun SubscriptionTier.displayOrder(): Int =
    when (this) {
        // The when has no else branch, so a new SubscriptionTier value will not compile until it
        // is given a position here.
        SubscriptionTier.Free -> 0
        SubscriptionTier.Featured -> 1
        SubscriptionTier.Gold -> 2
    }

/**
 * Section heading shared within the module. fontSize is an Int read as sp, with a default of 15.
 * The compare heading passes 18.
 */
@Composable
internal fun SubscriptionSectionTitle(
    text: String,
    modifier: Modifier = Modifier,
    fontSize: Int = 15,
) {
    PulsingText(
        text = text,
        modifier = modifier,
        style = MaterialTheme.typography.titleMedium.copy(fontSize = fontSize.sp),
        color = subscriptionPrimaryText(),
    )
}

/**
 * Reads the catalog again with requireNotNull, so it has the same non-null precondition as the
 * screen. Each option's selected flag comes from selectedCycle. Tapping an option that is already
 * selected still sends SelectCycle, so the handler must accept repeats.
 */
@Composable
private fun BillingCycleSelector(
    state: SubscriptionUiState,
    onAction: (SubscriptionAction) -> Unit,
) {
    val copy = requireNotNull(state.catalog).presentation.purchase
    Column(
        modifier = Modifier.fillMaxWidth().padding(top = 10.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Row(
            modifier = Modifier
                .background(subscriptionNeutralSurface(), RoundedCornerShape(18.dp))
                .padding(4.dp),
        ) {
            CycleOption(
                title = copy.monthly,
                selected = state.selectedCycle == SubscriptionCycle.Monthly,
                onClick = remember(onAction) { { onAction(SubscriptionAction.SelectCycle(SubscriptionCycle.Monthly)) } },
            )
            Spacer(modifier = Modifier.width(4.dp))
            CycleOption(
                title = copy.annual,
                selected = state.selectedCycle == SubscriptionCycle.Annual,
                onClick = remember(onAction) { { onAction(SubscriptionAction.SelectCycle(SubscriptionCycle.Annual)) } },
            )
        }
    }
}

/**
 * The null indication turns off the press ripple, and the selected background is the only visual
 * cue. Role.RadioButton gives accessibility services the right semantics for the two-way choice.
 * Each option remembers its own interaction source, so the two options do not share press state.
 */
@Composable
private fun CycleOption(
    title: String,
    selected: Boolean,
    onClick: () -> Unit,
) {
    // The modifier order matters here. The background is drawn before the clickable and the
    // horizontal padding, so the highlight and the touch area both cover the padding around the
    // text.
    Box(
        modifier = Modifier
            .height(40.dp)
            .background(if (selected) subscriptionNeutralStrong() else Color.Transparent, RoundedCornerShape(14.dp))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                role = Role.RadioButton,
                onClick = onClick,
            )
            .padding(horizontal = 14.dp),
        contentAlignment = Alignment.Center,
    ) {
        // Only the weight and colour of the base label style change with selection, so both
        // options keep the same size and the toggle does not shift width.
        val style = MaterialTheme.typography.labelMedium
        PulsingText(
            text = title,
            style = style.copy(fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal),
            color = if (selected) subscriptionPrimaryText() else MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

/**
 * The hint is shown whichever cycle is selected.
 */
@Composable
private fun AnnualHint(
    text: String,
    modifier: Modifier = Modifier,
) {
    // The top padding is applied before the background, so it adds space outside the pill. The
    // later padding adds space inside it. RoundedCornerShape(50) means 50 percent corners, which
    // gives fully rounded ends at any text length.
    Box(
        modifier = modifier
            .padding(top = 7.dp)
            .background(subscriptionSuccessSurface(), RoundedCornerShape(50))
            .padding(horizontal = 10.dp, vertical = 5.dp),
    ) {
        PulsingText(
            text = text,
            style = MaterialTheme.typography.labelSmall,
            color = PulsingColors.brandGreen,
        )
    }
}
