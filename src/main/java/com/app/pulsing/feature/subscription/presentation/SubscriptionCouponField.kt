/*
 * Draws the subscription checkout's coupon row, made of a single-line code field and an apply
 * button, plus a separate centred secure-payment note. The composables keep no coupon state of
 * their own: they render from SubscriptionUiState and send edits and taps to onAction as
 * UpdateCoupon and ApplyCoupon. The applied look is derived from the quote's discount and the
 * field's text. While applyingCoupon is set, the button shows a spinner and ignores taps.
 */
package com.app.pulsing.feature.subscription.presentation

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.app.pulsing.core.designsystem.component.PulsingButtonLoadingIndicator
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.theme.PulsingColors
import com.app.pulsing.core.designsystem.theme.PulsingFontFamilies
import com.app.pulsing.feature.subscription.R

@Composable
internal fun SubscriptionCouponField(state: SubscriptionUiState, onAction: (SubscriptionAction) -> Unit) {
    // requireNotNull throws IllegalArgumentException when catalog is null, so this field must only
    // be composed once the catalog has loaded.
    val checkout = requireNotNull(state.catalog).presentation.checkout
    val direction = LocalLayoutDirection.current
    // Applied needs both a positive discount and a blank field. With discount 500 and coupon "" it
    // is true. With discount 500 and "SAVE" typed it is false, which re-enables the button for a
    // new code. A null quote counts as 0, so it is false.
    val couponApplied = (state.quote?.money?.discount ?: 0L) > 0L && state.coupon.isBlank()
    // The row is always laid out left-to-right; the button keeps the caller's direction.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
        Row(
            modifier = Modifier.fillMaxWidth().height(48.dp)
                .background(subscriptionNeutralSurface(), RoundedCornerShape(16.dp)).padding(start = 13.dp, end = 5.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the input all the width left after the fixed 92dp button and the
            // row padding.
            CouponInput(state, onAction, Modifier.weight(1f))
            // Puts back the direction captured before the LTR override, so the icon-then-label
            // order inside the button follows the caller's direction.
            CompositionLocalProvider(LocalLayoutDirection provides direction) {
                CouponApplyButton(state, couponApplied, if (couponApplied) checkout.couponApplied else checkout.applyCoupon, onAction)
            }
        }
    }
}

@Composable
private fun CouponInput(state: SubscriptionUiState, onAction: (SubscriptionAction) -> Unit, modifier: Modifier) {
    BasicTextField(
        value = state.coupon,
        onValueChange = remember(onAction) { { value -> onAction(SubscriptionAction.UpdateCoupon(value)) } },
        modifier = modifier,
        textStyle = TextStyle(color = subscriptionPrimaryText(), fontSize = 14.sp, fontFamily = PulsingFontFamilies.latin),
        singleLine = true,
        decorationBox = { innerTextField ->
            Box(contentAlignment = Alignment.CenterStart) {
                if (state.coupon.isEmpty()) {
                    PulsingText(
                        subscriptionStringResource(R.string.subscription_coupon_example),
                        color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.55f),
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
                // Called after the placeholder, so the editable text sits over it in the same
                // CenterStart box.
                innerTextField()
            }
        }
    )
}

@Composable
private fun CouponApplyButton(state: SubscriptionUiState, couponApplied: Boolean, label: String, onAction: (SubscriptionAction) -> Unit) {
    // The fixed 92x40 size lets the spinner and the label swap without resizing the row. Taps are
    // enabled only when no apply is running and no coupon is applied, and the ripple is suppressed
    // with indication = null.
    Box(
        modifier = Modifier.width(92.dp).height(40.dp)
            .background(if (couponApplied) subscriptionSuccessSurface() else subscriptionNeutralStrong(), RoundedCornerShape(13.dp))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                enabled = !state.applyingCoupon && !couponApplied,
                role = Role.Button,
                onClick = remember(onAction) { { onAction(SubscriptionAction.ApplyCoupon) } }
            ),
        contentAlignment = Alignment.Center
    ) {
        // The spinner replaces the icon and label entirely while the request is running.
        if (state.applyingCoupon) {
            PulsingButtonLoadingIndicator(color = MaterialTheme.colorScheme.primary)
        } else {
            CouponButtonContent(couponApplied, label)
        }
    }
}

@Composable
private fun CouponButtonContent(couponApplied: Boolean, label: String) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The check icon and brand green mark the applied state. Otherwise the tag icon uses the
        // primary text colour. The icon has no content description, so screen readers announce the
        // label text alone.
        Image(
            painterResource(if (couponApplied) R.drawable.ic_subscription_check else R.drawable.ic_subscription_tag),
            null,
            modifier = Modifier.size(18.dp),
            colorFilter = ColorFilter.tint(if (couponApplied) PulsingColors.brandGreen else subscriptionPrimaryText())
        )
        // maxLines = 1 keeps a long label from wrapping inside the fixed-width button.
        PulsingText(
            label,
            modifier = Modifier.padding(start = 5.dp),
            color = if (couponApplied) PulsingColors.brandGreen else subscriptionPrimaryText(),
            style = MaterialTheme.typography.labelMedium,
            maxLines = 1
        )
    }
}

/**
 * The note text comes from the caller. Only the lock icon's description is fixed here.
 */
@Composable
internal fun SubscriptionSecurePaymentNote(text: String) {
    Row(modifier = Modifier.fillMaxWidth().padding(top = 20.dp), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
        // Unlike the coupon icon, the lock image gets a content description, so accessibility
        // services announce it alongside the note text.
        Image(
            painterResource(R.drawable.ic_subscription_lock),
            subscriptionStringResource(R.string.subscription_secure_description),
            modifier = Modifier.size(18.dp),
            colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.onSurfaceVariant)
        )
        PulsingText(text, modifier = Modifier.padding(start = 7.dp), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
    }
}
