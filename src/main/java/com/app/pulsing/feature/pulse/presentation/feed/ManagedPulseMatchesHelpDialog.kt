/*
 * Shows a modal help dialog that explains the pulse feed's subscription tones and verification
 * badges. ManagedPulseMatchesHelpDialog builds a surface with a header, five legend rows, a
 * divider and an acknowledgement button. HelpRow lays out each legend entry, and PulseToneSwatch
 * or VerificationSwatch fills its icon slot. The dialog keeps no state of its own: it is on screen
 * only while the caller composes it. Back press, outside tap, scrim, close icon and button all
 * report through the same onDismiss callback.
 */
package com.app.pulsing.feature.pulse.presentation.feed

import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import com.app.pulsing.core.designsystem.R as CoreDesignSystemR
import com.app.pulsing.core.designsystem.component.PulsingHorizontalDivider
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.component.pulsingPressClickable
import com.app.pulsing.core.designsystem.component.PulsingVerificationBadge
import com.app.pulsing.core.designsystem.dialog.PulsingDialog
import com.app.pulsing.core.designsystem.dialog.PulsingDialogAcknowledgementAction
import com.app.pulsing.core.designsystem.dialog.PulsingDialogScrim
import com.app.pulsing.core.designsystem.dialog.PulsingDialogTypography
import com.app.pulsing.core.designsystem.theme.PulsingSubscriptionTone
import com.app.pulsing.core.designsystem.theme.pulsingPulseCardColors
import com.app.pulsing.feature.pulse.R

/**
 * Entry point for the help dialog; onDismiss must hide it, because the dialog has no visibility
 * flag and relies on the caller to stop composing it.
 */
@Composable
internal fun ManagedPulseMatchesHelpDialog(
    onDismiss: () -> Unit
) {
    // Back press and outside click both go to onDismiss, so every exit path reaches the caller the
    // same way. usePlatformDefaultWidth = false drops the platform's default dialog width, so the
    // width comes from the surface's own modifiers.
    PulsingDialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = false
        )
    ) {
        // The scrim receives the same onDismiss callback as the dialog and the buttons.
        PulsingDialogScrim(onDismiss = onDismiss) {
            // Both elevations are zero, so no tonal tint or shadow is added and the card's color
            // stays exactly colorScheme.surface.
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .widthIn(max = 342.dp),
                shape = RoundedCornerShape(26.dp),
                color = MaterialTheme.colorScheme.surface,
                tonalElevation = 0.dp,
                shadowElevation = 0.dp
            ) {
                Column(modifier = Modifier.padding(18.dp)) {
                    HelpDialogHeader(onDismiss = onDismiss)

                    Column(
                        modifier = Modifier.padding(top = 18.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // Tone colors are resolved once per composition. Each tone row takes that
                        // tone's sectionSurface as its background and content as its text color,
                        // matching the swatch, which draws with the same tone's iconSurface and
                        // content.
                        val goldColors = pulsingPulseCardColors(PulsingSubscriptionTone.Gold)
                        val featuredColors = pulsingPulseCardColors(PulsingSubscriptionTone.Featured)
                        val freeColors = pulsingPulseCardColors(PulsingSubscriptionTone.Default)
                        HelpRow(
                            icon = { PulseToneSwatch(PulsingSubscriptionTone.Gold) },
                            titleRes = R.string.pulse_feed_help_gold_title,
                            bodyRes = R.string.pulse_feed_help_gold_body,
                            containerColor = goldColors.sectionSurface,
                            contentColor = goldColors.content
                        )
                        HelpRow(
                            icon = { PulseToneSwatch(PulsingSubscriptionTone.Featured) },
                            titleRes = R.string.pulse_feed_help_featured_title,
                            bodyRes = R.string.pulse_feed_help_featured_body,
                            containerColor = featuredColors.sectionSurface,
                            contentColor = featuredColors.content
                        )
                        HelpRow(
                            icon = { PulseToneSwatch(PulsingSubscriptionTone.Default) },
                            titleRes = R.string.pulse_feed_help_free_title,
                            bodyRes = R.string.pulse_feed_help_free_body,
                            containerColor = freeColors.sectionSurface,
                            contentColor = freeColors.content
                        )
                        // The two verification rows are not tied to a subscription tone, so they
                        // use the neutral surfaceVariant and onSurface pair. This row passes
                        // verified = true and the next passes false; VerificationSwatch inverts
                        // that flag into the badge's gold parameter.
                        HelpRow(
                            icon = { VerificationSwatch(verified = true) },
                            titleRes = R.string.pulse_feed_help_blue_check_title,
                            bodyRes = R.string.pulse_feed_help_blue_check_body,
                            containerColor = MaterialTheme.colorScheme.surfaceVariant,
                            contentColor = MaterialTheme.colorScheme.onSurface
                        )
                        HelpRow(
                            icon = { VerificationSwatch(verified = false) },
                            titleRes = R.string.pulse_feed_help_gold_check_title,
                            bodyRes = R.string.pulse_feed_help_gold_check_body,
                            containerColor = MaterialTheme.colorScheme.surfaceVariant,
                            contentColor = MaterialTheme.colorScheme.onSurface
                        )
                    }

                    PulsingHorizontalDivider(modifier = Modifier.padding(top = 18.dp))

                    // Uses the same close string as the header icon's content description, and is
                    // aligned to the start of the column rather than stretched.
                    PulsingDialogAcknowledgementAction(
                        label = pulseFeedStringResource(R.string.pulse_feed_help_close),
                        onClick = onDismiss,
                        modifier = Modifier
                            .padding(top = 16.dp)
                            .align(Alignment.Start)
                    )
                }
            }
        }
    }
}

@Composable
private fun HelpDialogHeader(onDismiss: () -> Unit) {
    // The title row and the close button are stacked in one Box. The row's 34dp end padding keeps
    // the text clear of the close glyph: a 17dp icon centered in a 48dp box spans from 15.5dp to
    // 32.5dp in from the end.
    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
        Row(
            modifier = Modifier.padding(end = 34.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = Modifier
                    .size(38.dp)
                    .background(
                        color = MaterialTheme.colorScheme.surfaceVariant,
                        shape = RoundedCornerShape(15.dp)
                    ),
                contentAlignment = Alignment.Center
            ) {
                // Decorative: with a null contentDescription, accessibility services skip the
                // icon.
                Icon(
                    painter = painterResource(R.drawable.ic_pulse_feed_idea),
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
            Column {
                PulsingText(
                    text = pulseFeedStringResource(R.string.pulse_feed_help_title),
                    style = PulsingDialogTypography.title()
                )
                PulsingText(
                    text = pulseFeedStringResource(R.string.pulse_feed_help_subtitle),
                    modifier = Modifier.padding(top = 2.dp),
                    style = PulsingDialogTypography.subtitle(),
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        }

        // Gives a 48dp press target around a 17dp glyph. Role.Button and the icon's
        // contentDescription give accessibility services a labelled button.
        Box(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .size(48.dp)
                .pulsingPressClickable(role = Role.Button, onClick = onDismiss),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_pulse_feed_close),
                contentDescription = pulseFeedStringResource(R.string.pulse_feed_help_close),
                modifier = Modifier.size(17.dp),
                tint = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    }
}

/**
 * One legend entry. The caller supplies the swatch composable, two string resources and a color
 * pair, so every row shares this layout while only its colors and text differ.
 */
@Composable
private fun HelpRow(
    icon: @Composable () -> Unit,
    @StringRes titleRes: Int,
    @StringRes bodyRes: Int,
    containerColor: Color,
    contentColor: Color
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(color = containerColor, shape = RoundedCornerShape(12.dp))
            .padding(10.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        icon()
        // weight(1f) gives the text the width left after the icon and the 10dp gap, so a long body
        // wraps inside the row instead of pushing the icon out.
        Column(modifier = Modifier.weight(1f)) {
            PulsingText(
                text = pulseFeedStringResource(titleRes),
                style = PulsingDialogTypography.supporting().copy(fontWeight = FontWeight.SemiBold),
                color = contentColor
            )
            // The body keeps the title's hue but is drawn at 82% alpha, which gives it lower
            // emphasis than the title.
            PulsingText(
                text = pulseFeedStringResource(bodyRes),
                modifier = Modifier.padding(top = 1.dp),
                style = PulsingDialogTypography.supporting(),
                color = contentColor.copy(alpha = 0.82f)
            )
        }
    }
}

/**
 * Maps a tone to an icon and a size, drawn on that tone's iconSurface and tinted with its content
 * color. Both when expressions have no else branch, so a new tone stops compiling until it is
 * given an icon and a size here.
 */
@Composable
internal fun PulseToneSwatch(tone: PulsingSubscriptionTone) {
    val colors = pulsingPulseCardColors(tone)
    val iconRes = when (tone) {
        PulsingSubscriptionTone.Gold -> CoreDesignSystemR.drawable.ic_profile_tier_crown
        PulsingSubscriptionTone.Featured -> CoreDesignSystemR.drawable.ic_profile_tier_featured
        PulsingSubscriptionTone.Default -> CoreDesignSystemR.drawable.ic_pulse_feed_pulse
    }
    // Each glyph gets its own size inside the fixed swatch: 15dp for Gold, 22dp for Featured and
    // 17dp for Default.
    val iconSize = when (tone) {
        PulsingSubscriptionTone.Gold -> 15.dp
        PulsingSubscriptionTone.Featured -> 22.dp
        PulsingSubscriptionTone.Default -> 17.dp
    }

    // The swatch is 32 by 26dp. Its 13dp corner radius is half the height, so both ends are fully
    // rounded.
    Box(
        modifier = Modifier
            .widthIn(min = 32.dp, max = 32.dp)
            .size(width = 32.dp, height = 26.dp)
            .background(colors.iconSurface, RoundedCornerShape(13.dp)),
        contentAlignment = Alignment.Center
    ) {
        Icon(
            painter = painterResource(iconRes),
            contentDescription = null,
            modifier = Modifier.size(iconSize),
            tint = colors.content
        )
    }
}

/**
 * Uses the same 32 by 26dp footprint as PulseToneSwatch, so badge rows and tone rows line up their
 * text. Passing verified = true draws the badge with gold = false, and false draws the gold
 * variant at 18dp.
 */
@Composable
internal fun VerificationSwatch(verified: Boolean) {
    Box(
        modifier = Modifier.size(width = 32.dp, height = 26.dp),
        contentAlignment = Alignment.Center
    ) {
        PulsingVerificationBadge(
            gold = !verified,
            modifier = Modifier.size(18.dp)
        )
    }
}
