/*
 * Builds three Discovery dialogs on the shared PulsingDialogFrame: a help dialog, an
 * immediate-help dialog and a subscription upsell. Each one looks up every string inside
 * DiscoveryStringsProvider(language), caps its width at 342dp, uses a 38dp icon box with an 18dp
 * icon, and wires the close icon to onDismiss. The two help dialogs end with
 * DiscoveryAcknowledgement, a divider plus an acknowledgement action that also calls onDismiss.
 * The subscription dialog is instead gated by its upgrade contract and may end with an upgrade
 * action that calls onUpgrade. shouldUseDiscoverySubscriptionMapSample picks which sample
 * illustration that dialog shows.
 */
package com.app.pulsing.feature.discover.presentation.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.designsystem.component.PulsingHorizontalDivider
import com.app.pulsing.core.designsystem.component.PulsingSubscriptionUpgradeSurfaceContract
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.dialog.PulsingDialogAcknowledgementAction
import com.app.pulsing.core.designsystem.dialog.PulsingDialogFrame
import com.app.pulsing.core.designsystem.dialog.PulsingDialogIconTone
import com.app.pulsing.core.designsystem.dialog.PulsingDialogSurfaceTone
import com.app.pulsing.core.designsystem.dialog.PulsingDialogTypography
import com.app.pulsing.core.designsystem.navigation.PulsingSubscriptionUpgradeDialogAction
import com.app.pulsing.core.designsystem.theme.pulsingDiscoveryColors
import com.app.pulsing.feature.discover.R
import com.app.pulsing.feature.discover.presentation.common.DiscoveryIcons
import com.app.pulsing.feature.discover.presentation.common.DiscoveryStringsProvider
import com.app.pulsing.feature.discover.presentation.common.discoveryStringResource

/**
 * Both the close icon and the acknowledgement call the same onDismiss, so either path closes the
 * dialog. Nothing here holds visibility state; the caller decides whether this is composed at all.
 */
@Composable
internal fun DiscoveryHelpDialog(
    language: AppLanguage,
    onDismiss: () -> Unit,
) {
    DiscoveryStringsProvider(language) {
        // Read inside the provider block like every other string here, then passed to the frame as
        // a plain string for the close icon's accessibility label.
        val closeContentDescription = discoveryStringResource(R.string.discover_dialog_close)
        PulsingDialogFrame(
            title = discoveryStringResource(R.string.discover_help_title),
            subtitle = discoveryStringResource(R.string.discover_help_subtitle),
            icon = DiscoveryIcons.Idea,
            iconBoxSize = 38.dp,
            iconSize = 18.dp,
            modifier = Modifier.widthIn(max = 342.dp),
            onClose = onDismiss,
            closeIcon = DiscoveryIcons.Close,
            closeContentDescription = closeContentDescription,
        ) {
            // Description, sample and both benefit rows get 16dp between them. The acknowledgement
            // sits after the Column, outside that spacing, and its own top paddings set its gap.
            Column(
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                PulsingText(
                    text = discoveryStringResource(R.string.discover_help_description),
                    color = pulsingDiscoveryColors.secondaryText,
                    style = PulsingDialogTypography.supporting(),
                )
                DiscoveryDialogSamplePulse()
                DiscoveryDialogBenefit(
                    iconRes = R.drawable.ic_discover_pulse_match,
                    text = discoveryStringResource(R.string.discover_help_benefit_one),
                )
                DiscoveryDialogBenefit(
                    iconRes = R.drawable.ic_discover_people,
                    text = discoveryStringResource(R.string.discover_help_benefit_two),
                )
            }
            DiscoveryAcknowledgement(
                label = discoveryStringResource(R.string.discover_help_understood),
                onClick = onDismiss,
            )
        }
    }
}

/**
 * Differs from the help dialog in its Danger icon tone, 14dp content spacing and a non-emphasized
 * acknowledgement (emphasized = false against the default true).
 */
@Composable
internal fun DiscoveryImmediateHelpDialog(
    language: AppLanguage,
    onDismiss: () -> Unit,
) {
    DiscoveryStringsProvider(language) {
        val closeContentDescription = discoveryStringResource(R.string.discover_dialog_close)
        PulsingDialogFrame(
            title = discoveryStringResource(R.string.discover_immediate_title),
            subtitle = discoveryStringResource(R.string.discover_immediate_subtitle),
            icon = DiscoveryIcons.Immediate,
            iconTone = PulsingDialogIconTone.Danger,
            iconBoxSize = 38.dp,
            iconSize = 18.dp,
            modifier = Modifier.widthIn(max = 342.dp),
            onClose = onDismiss,
            closeIcon = DiscoveryIcons.Close,
            closeContentDescription = closeContentDescription,
        ) {
            Column(
                verticalArrangement = Arrangement.spacedBy(14.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                PulsingText(
                    text = discoveryStringResource(R.string.discover_immediate_description),
                    color = pulsingDiscoveryColors.secondaryText,
                    style = PulsingDialogTypography.supporting(),
                )
                // Modifier order matters: fillMaxWidth, then background, then padding puts the
                // 12dp inset inside the 20dp-rounded box. Padding before background would leave
                // the text's box flush with the color.
                PulsingText(
                    text = discoveryStringResource(R.string.discover_immediate_expiration),
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(
                            color = MaterialTheme.colorScheme.background,
                            shape = RoundedCornerShape(20.dp),
                        )
                        .padding(12.dp),
                    color = pulsingDiscoveryColors.secondaryText,
                    style = PulsingDialogTypography.supporting(),
                )
            }
            DiscoveryAcknowledgement(
                label = discoveryStringResource(R.string.discover_immediate_understood),
                onClick = onDismiss,
                emphasized = false,
            )
        }
    }
}

/**
 * Only this dialog takes an upgrade contract and two callbacks. Its modifier adds offset(y =
 * 20.dp), which moves where the frame is drawn without changing its measured size, plus a test
 * tag.
 */
@Composable
@Suppress("ktlint:standard:function-naming")
internal fun DiscoverySubscriptionDialog(
    language: AppLanguage,
    isMapDestination: Boolean = false,
    upgradeContract: PulsingSubscriptionUpgradeSurfaceContract,
    onUpgrade: () -> Unit,
    onDismiss: () -> Unit,
) {
    // When the contract hides the surface, nothing is composed: no provider, no frame, no
    // callbacks. Showing or hiding therefore follows recomposition with a new contract.
    if (!upgradeContract.showSurface) return

    DiscoveryStringsProvider(language) {
        // Captured once so the texts and the upgrade divider share the same color set.
        val dialogColors = pulsingDiscoveryColors
        val closeContentDescription = discoveryStringResource(R.string.discover_dialog_close)

        // The test tag is how UI tests find this surface; renaming it breaks those lookups.
        PulsingDialogFrame(
            title = discoveryStringResource(R.string.discover_subscription_title),
            subtitle = discoveryStringResource(R.string.discover_subscription_subtitle),
            icon = DiscoveryIcons.Crown,
            iconTone = PulsingDialogIconTone.Premium,
            surfaceTone = PulsingDialogSurfaceTone.Subscription,
            iconBoxSize = 38.dp,
            iconSize = 18.dp,
            modifier = Modifier
                .widthIn(max = 342.dp)
                .offset(y = 20.dp)
                .testTag("pulsing_subscription_upgrade_surface"),
            onClose = onDismiss,
            closeIcon = DiscoveryIcons.Close,
            closeContentDescription = closeContentDescription,
        ) {
            Column(
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                PulsingText(
                    text = discoveryStringResource(R.string.discover_subscription_description),
                    color = dialogColors.secondaryText,
                    style = PulsingDialogTypography.supporting(),
                )
                // The 2dp top padding adds to the Column's 8dp spacing, so the label sits 10dp
                // below the description.
                PulsingText(
                    text = discoveryStringResource(R.string.discover_subscription_sample_label),
                    modifier = Modifier.padding(top = 2.dp),
                    color = dialogColors.secondaryText,
                    style = PulsingDialogTypography.supporting(),
                )
                // Any other language, or a non-map destination, falls back to the pulse sample.
                if (shouldUseDiscoverySubscriptionMapSample(language, isMapDestination)) {
                    // Example: Persian with isMapDestination = true gives the map sample, while
                    // Persian on another destination, or any other language on the map, gives the
                    // pulse sample.
                    DiscoveryDialogMapSample()
                } else {
                    DiscoveryDialogSamplePulse()
                }
                DiscoveryDialogBenefit(
                    iconRes = R.drawable.ic_discover_pulse_match,
                    text = discoveryStringResource(R.string.discover_subscription_benefit_one),
                    tone = DiscoveryDialogBenefitTone.Subscription,
                )
                DiscoveryDialogBenefit(
                    iconRes = R.drawable.ic_discover_people,
                    text = discoveryStringResource(R.string.discover_subscription_benefit_two),
                    tone = DiscoveryDialogBenefitTone.Subscription,
                )
            }

            // With showSurface true but showUpgradeAction false, the dialog has no bottom action
            // at all, not even an acknowledgement, so the close icon is the only way out. The
            // divider uses subscriptionStrongSurface rather than the divider's default color.
            if (upgradeContract.showUpgradeAction) {
                PulsingHorizontalDivider(
                    modifier = Modifier.padding(top = 18.dp),
                    color = dialogColors.subscriptionStrongSurface,
                )
                // The same label doubles as the content description, so the spoken name matches
                // the visible text.
                val upgradeLabel = discoveryStringResource(R.string.discover_subscription_upgrade)
                PulsingSubscriptionUpgradeDialogAction(
                    language = language,
                    label = upgradeLabel,
                    contentDescription = upgradeLabel,
                    onClick = onUpgrade,
                    modifier = Modifier.padding(top = 16.dp),
                )
            }
        }
    }
}

// The map sample is only shown for Persian users on the map destination.
fun shouldUseDiscoverySubscriptionMapSample(
    language: AppLanguage,
    isMapDestination: Boolean,
): Boolean {
    // Both conditions must hold, and it has no Compose dependency, so it can be called and tested
    // outside composition.
    return language == AppLanguage.Persian && isMapDestination
}

/**
 * Emits the divider and the action as two siblings with no wrapping layout, so they stack
 * according to the caller's layout scope. The 18dp and 16dp top paddings match the subscription
 * upgrade block.
 */
@Composable
private fun DiscoveryAcknowledgement(
    label: String,
    onClick: () -> Unit,
    emphasized: Boolean = true,
) {
    PulsingHorizontalDivider(modifier = Modifier.padding(top = 18.dp))
    // Arguments are positional, so they bind by PulsingDialogAcknowledgementAction's declared
    // parameter order: label, click handler, modifier, emphasis flag.
    PulsingDialogAcknowledgementAction(
        label,
        onClick,
        Modifier.padding(top = 16.dp),
        emphasized,
    )
}
