/*
 * Builds the final review step of pulse creation. It shows a heading, a gold preview of the pulse
 * being created, an optional premium upsell card, and an animated card listing the user's pulses
 * whenever state.shouldShowActivePulseCard is true. PulseReviewPage reads all text from
 * LocalPulseCreationCopy and sends every user intent upward as a PulseCreateAction through
 * onAction, so it keeps no state of its own beyond remembered interaction sources. The pulse card
 * switches on activePulseLoadState between a spinner, a retry row and the list. Each active row
 * can request deactivation, and the row whose id matches deactivatingPulseId shows a disabled
 * loading button.
 */
package com.app.pulsing.feature.pulse.presentation.create

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.designsystem.theme.PulsingColors
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import com.app.pulsing.core.designsystem.component.PulsingContentLoadingIndicator
import com.app.pulsing.core.designsystem.component.PulsingPremiumFeatureCard
import com.app.pulsing.core.designsystem.component.PulsingSubscriptionUpgradeSurfaceContract
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.component.pulsingPressClickable
import com.app.pulsing.feature.pulse.R
import com.app.pulsing.feature.pulse.domain.model.PulseCreationAnswers
import com.app.pulsing.feature.pulse.domain.model.PulseCreationForm

/**
 * Icon slot for the premium card: the pulse glyph at 22dp, tinted in the gold text colour. It is a
 * single top-level lambda, so every call passes the same instance.
 */
private val pulseSmallIconContent: @Composable () -> Unit = {
    Icon(
        imageVector = PulseCreateIcons.PulseSmall,
        contentDescription = null,
        modifier = Modifier.size(22.dp),
        tint = PulsingColors.pulseGoldText,
    )
}

/**
 * The contract default is derived from the state parameter as resolve(!hasActivePaidPlan, true),
 * so a caller that passes only state still gets a contract matching its plan. An explicit contract
 * overrides this default and is not checked against state.
 */
@Composable
fun PulseReviewPage(form: PulseCreationForm, answers: PulseCreationAnswers, profileName: String, previewName: String?, state: PulseCreationUiState = PulseCreationUiState(), onAction: (PulseCreateAction) -> Unit = {}, contract: PulsingSubscriptionUpgradeSurfaceContract =
    PulsingSubscriptionUpgradeSurfaceContract.resolve(!state.accessPolicy.hasActivePaidPlan, true), onUpgrade: () -> Unit = {}, modifier: Modifier = Modifier) {
    val copy = LocalPulseCreationCopy.current
    Column(modifier = modifier) {
        PulseCreationHeading(copy.reviewTitle, copy.reviewSubtitle)
        // The edit link on the preview section opens no editor; it sends Back, which returns the
        // user to the previous creation step.
        ReviewSectionTitle(copy.reviewPreviewTitle, copy.edit) { onAction(PulseCreateAction.Back) }
        // The tier comes from the same state.accessPolicy that drives the premium card's default
        // contract.
        PulseGoldPreviewCard(form, answers, profileName, previewName, tier = state.accessPolicy.tier)
        if (contract.showSurface) {
            PulsePremiumReviewCard(copy, contract, onUpgrade)
        }
        // On enter, the card fades in over 180 ms while expanding over 220 ms. On exit, it fades
        // over 180 ms but shrinks over 260 ms, so the space collapses after the content has
        // already faded out.
        AnimatedVisibility(
            visible = state.shouldShowActivePulseCard,
            enter = fadeIn(tween(180)) + expandVertically(tween(220)),
            exit = fadeOut(tween(180)) + shrinkVertically(tween(260)),
        ) {
            PulseActivePulseCard(state = state, copy = copy, onAction = onAction)
        }
    }
}

/**
 * Puts the section title at the start and the edit action at the end, spaced by SpaceBetween, with
 * 24dp above and 12dp below.
 */
@Composable
private fun ReviewSectionTitle(title: String, edit: String, onEdit: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(top = Dp(24f), bottom = Dp(12f)),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        PulsingText(title, color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.titleMedium)
        PulseStepBackAction(edit, onEdit)
    }
}

/**
 * A text action that takes the user one step back.
 */
@Composable
private fun PulseStepBackAction(label: String, onClick: () -> Unit) {
    // The tap area is at least 40dp tall and draws no ripple, because indication is null. The
    // interaction source is remembered so it survives recomposition.
    Box(
        modifier = Modifier
            .defaultMinSize(minHeight = Dp(40f))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onClick,
            ),
        contentAlignment = Alignment.Center,
    ) {
        PulsingText(label, color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.labelLarge)
    }
}

/**
 * Wraps PulsingPremiumFeatureCard with the creation copy. It is composed only when
 * contract.showSurface is true, and the contract is passed on unchanged.
 */
@Composable
private fun PulsePremiumReviewCard(
    copy: PulseCreationCopy,
    contract: PulsingSubscriptionUpgradeSurfaceContract,
    onUpgrade: () -> Unit,
) {
    PulsingPremiumFeatureCard(
        title = copy.premiumTitle,
        subtitle = copy.premiumSubtitle,
        body = copy.premiumBody,
        actionLabel = copy.intentUpgrade,
        icon = pulseSmallIconContent,
        onAction = onUpgrade,
        contract = contract,
        modifier = Modifier.padding(top = Dp(24f)),
    )
}

/**
 * Card on the danger surface that states the active-pulse limit and lists pulses. It only renders
 * what state holds and sends every choice back through onAction.
 */
@Composable
private fun PulseActivePulseCard(state: PulseCreationUiState, copy: PulseCreationCopy, onAction: (PulseCreateAction) -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = Dp(24f))
            .clip(RoundedCornerShape(Dp(24f)))
            .background(pulseDangerSurface())
            .padding(Dp(18f)),
    ) {
        PulsingText(copy.activePulseTitle, color = pulseDangerHeading(), style = MaterialTheme.typography.titleMedium)
        Spacer(Modifier.size(Dp(8f)))
        // activePulseLimit is passed as the format argument of the pulse_creation_active_limit
        // string resource.
        PulsingText(
            copy.text(R.string.pulse_creation_active_limit, state.accessPolicy.activePulseLimit),
            color = pulseDangerContent(),
            style = MaterialTheme.typography.bodyMedium.copy(fontSize = 12.sp, lineHeight = 22.sp),
        )
        Spacer(Modifier.size(Dp(14f)))
        // Idle and Loading share the spinner, so an empty list never appears before the first load
        // finishes. The box keeps a 48dp minimum height while waiting.
        when (state.activePulseLoadState) {
            ActivePulseLoadState.Idle,
            ActivePulseLoadState.Loading,
            -> {
                Box(modifier = Modifier.fillMaxWidth().defaultMinSize(minHeight = Dp(48f)), contentAlignment = Alignment.Center) {
                    PulsingContentLoadingIndicator()
                }
            }
            // Failure shows only the retry row and no list.
            ActivePulseLoadState.Failure -> ActivePulseRetry(copy, onAction)
            ActivePulseLoadState.Content -> {
                // Active pulses come first. A row shows loading only when its id equals
                // deactivatingPulseId; for example, while the pulse with id 7 is being
                // deactivated, only that row's button is disabled and relabelled, and the others
                // stay tappable.
                state.activePulses.forEach { item ->
                    ActivePulseRow(
                        title = item.title,
                        deactivated = false,
                        loading = state.deactivatingPulseId == item.id,
                        copy = copy,
                        onClick = { onAction(PulseCreateAction.RequestDeactivatePulse(item.id)) },
                    )
                }
                // Deactivated pulses follow, greyed out, never loading and with a no-op click;
                // ActivePulseRow draws no action button for them anyway.
                state.deactivatedPulses.forEach { item ->
                    ActivePulseRow(
                        title = item.title,
                        deactivated = true,
                        loading = false,
                        copy = copy,
                        onClick = {},
                    )
                }
            }
        }
    }
}

/**
 * The whole row, at least 48dp tall, is the tap target for RetryActivePulses, and it draws no
 * ripple.
 */
@Composable
private fun ActivePulseRetry(copy: PulseCreationCopy, onAction: (PulseCreateAction) -> Unit) {
    val source = remember { MutableInteractionSource() }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = Dp(48f))
            .clickable(interactionSource = source, indication = null, onClick = { onAction(PulseCreateAction.RetryActivePulses) }),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        PulsingText(copy.text(R.string.pulse_creation_active_retry), color = pulseDangerContent())
    }
}

/**
 * One pulse entry: an icon, a title and a status line, plus a pause action only when the pulse is
 * not deactivated. deactivated moves every colour to the surfaceVariant family and the status text
 * to deactivatedPulse; loading disables the action and swaps its label.
 */
@Composable
private fun ActivePulseRow(
    title: String,
    deactivated: Boolean,
    loading: Boolean,
    copy: PulseCreationCopy,
    onClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = Dp(10f))
            .clip(RoundedCornerShape(Dp(18f)))
            .background(if (deactivated) MaterialTheme.colorScheme.surfaceVariant else MaterialTheme.colorScheme.surface)
            .padding(Dp(14f)),
        horizontalArrangement = Arrangement.spacedBy(Dp(10f)),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier
                .size(Dp(42f))
                .clip(CircleShape)
                .background(if (deactivated) MaterialTheme.colorScheme.surface else PulsingColors.pulseDangerIconSurface),
            contentAlignment = Alignment.Center,
        ) {
            Icon(PulseCreateIcons.PulseSmall, contentDescription = null, modifier = Modifier.size(Dp(22f)), tint = if (deactivated) MaterialTheme.colorScheme.onSurfaceVariant else PulsingColors.destructiveRed)
        }
        Column(modifier = Modifier.weight(1f)) {
            PulsingText(title, color = if (deactivated) MaterialTheme.colorScheme.onSurfaceVariant else MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.titleSmall)
            PulsingText(if (deactivated) copy.deactivatedPulse else copy.previousActivePulse, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
        }
        if (!deactivated) {
            // The outer box gives a 48dp minimum touch height around the 32dp pill. enabled =
            // !loading blocks repeated deactivation requests while one is in progress.
            Box(
                modifier = Modifier
                    .defaultMinSize(minHeight = Dp(48f))
                    .pulsingPressClickable(
                        enabled = !loading,
                        onClick = onClick,
                    )
                    .padding(horizontal = Dp(2f)),
                contentAlignment = Alignment.Center,
            ) {
                // Corners of 50 percent make a pill shape, and the same shape is used for shadow,
                // clip and border so all three outlines line up.
                val shape = RoundedCornerShape(50)
                Box(
                    modifier = Modifier
                        .defaultMinSize(minHeight = Dp(32f))
                        .shadow(Dp(2f), shape)
                        .clip(shape)
                        .background(pulseInactiveActionSurface())
                        .border(Dp(1f), MaterialTheme.colorScheme.onSurface.copy(alpha = 0.28f), shape)
                        .padding(horizontal = Dp(12f)),
                    contentAlignment = Alignment.Center,
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(Dp(6f))) {
                        Icon(
                            painter = painterResource(R.drawable.ic_managed_pulse_pause),
                            contentDescription = null,
                            modifier = Modifier.size(Dp(16f)),
                            tint = MaterialTheme.colorScheme.onSurface,
                        )
                        // While loading, the label reads the loading string; otherwise it shows
                        // the deactivate label.
                        PulsingText(if (loading) copy.text(R.string.pulse_creation_loading) else copy.deactivate, color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.labelSmall)
                    }
                }
            }
        }
    }
}

// The helpers below pick a dark-theme colour when the background luminance is below 0.5.
@Composable
private fun pulseInactiveActionSurface() =
    if (MaterialTheme.colorScheme.background.luminance() < 0.5f) PulsingColors.pulseInactiveActionDark else PulsingColors.pulseInactiveActionLight

/**
 * Background of the active-pulse card: the dark branch uses a fixed colour, and the light branch
 * uses the design-system danger surface.
 */
@Composable
private fun pulseDangerSurface() = if (MaterialTheme.colorScheme.background.luminance() < 0.5f) Color(0xFF3A2020) else PulsingColors.pulseDangerSurface

/**
 * Heading colour of the card; in light themes it reuses the gold text colour rather than a danger
 * tone.
 */
@Composable
private fun pulseDangerHeading() = if (MaterialTheme.colorScheme.background.luminance() < 0.5f) Color(0xFFFFC45E) else PulsingColors.pulseGoldText

/**
 * Colour for the body and retry text on the danger card.
 */
@Composable
private fun pulseDangerContent() = if (MaterialTheme.colorScheme.background.luminance() < 0.5f) Color(0xFFFFAAA3) else PulsingColors.pulseDangerText
