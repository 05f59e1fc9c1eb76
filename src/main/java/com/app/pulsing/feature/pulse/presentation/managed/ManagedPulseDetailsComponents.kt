/*
 * Renders parts of the managed-pulse details screen: a context card for one source pulse with
 * delete and deactivate controls, a heading that introduces its matches, and a confirmation dialog
 * for either action. The card reports taps only through its callbacks. The dialog receives the
 * chosen ManagedPulseConfirmation, an in-progress flag and optional error text from its caller.
 * While that flag is set, back press, outside clicks, the scrim and the cancel button are all
 * blocked, and the confirm label becomes a spinner. The private DialogHeading and DialogAction
 * helpers build the dialog's header and its two pill buttons.
 */
package com.app.pulsing.feature.pulse.presentation.managed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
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

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.designsystem.component.PulsingHorizontalDivider
import com.app.pulsing.core.designsystem.component.PulsingListTypography
import com.app.pulsing.core.designsystem.component.pulsingPressClickable
import com.app.pulsing.core.designsystem.component.PulsingProfilePulseContent
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.dialog.PulsingDialog
import com.app.pulsing.core.designsystem.dialog.PulsingDialogScrim
import com.app.pulsing.core.designsystem.dialog.PulsingDialogTypography
import com.app.pulsing.core.designsystem.theme.PulsingColors
import com.app.pulsing.core.designsystem.theme.PulsingSubscriptionTone
import com.app.pulsing.core.pulsefeed.ManagedSourcePulse
import com.app.pulsing.core.pulsefeed.PulseStatus
import com.app.pulsing.feature.pulse.R
import com.app.pulsing.feature.pulse.presentation.feed.toProfilePresentation
import com.app.pulsing.feature.pulse.presentation.feed.pulseFeedStringResource

/**
 * Visual size of the action controls. Each control sits inside a 48dp clickable box, so the touch
 * target is larger than the drawn shape: 48dp against 38dp leaves 5dp of slack on each side.
 */
private val ManagedPulseActionVisualSize = 38.dp

/**
 * Shows one managed source pulse with its product icon and profile content, followed by a row with
 * a delete button and a deactivate pill. Both actions only invoke the supplied callbacks; no
 * confirmation happens here.
 */
@Composable
fun ManagedPulseContextCard(
    sourcePulse: ManagedSourcePulse,
    language: AppLanguage,
    onDeactivate: () -> Unit,
    onDelete: () -> Unit,
) {
    // Any status other than PulseStatus.Inactive counts as active, so the deactivate control stays
    // enabled for every such status.
    val inactive = sourcePulse.pulse.status == PulseStatus.Inactive
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(22.dp))
            .padding(16.dp)
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            Box(
                modifier = Modifier.size(38.dp),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_managed_pulse_product),
                    contentDescription = null,
                    modifier = Modifier.size(28.dp),
                    tint = MaterialTheme.colorScheme.onSurface
                )
            }
            // Weight 1f gives the profile content all the width left after the fixed 38dp icon box
            // and the 12dp spacing.
            PulsingProfilePulseContent(
                sourcePulse.toProfilePresentation(language),
                PulsingSubscriptionTone.Default,
                Modifier.weight(1f)
            )
        }
        Row(
            modifier = Modifier.padding(top = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The outer box is the 48dp tap area, and the inner circle is drawn at
            // ManagedPulseActionVisualSize. Delete has no enabled flag, so it stays tappable even
            // when the pulse is inactive.
            Box(
                modifier = Modifier
                    .size(48.dp)
                    .pulsingPressClickable(
                        role = Role.Button,
                        onClick = onDelete
                    ),
                contentAlignment = Alignment.Center
            ) {
                Box(
                    modifier = Modifier
                        .size(ManagedPulseActionVisualSize)
                        .background(PulsingColors.pulseDangerIconSurface, CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ic_managed_pulse_trash),
                        contentDescription = pulseFeedStringResource(R.string.pulse_feed_delete),
                        modifier = Modifier.size(17.dp),
                        tint = PulsingColors.destructiveRed
                    )
                }
            }
            // Only the height is fixed here, so the pill's width follows its label and 13dp side
            // padding. Clicks are disabled while the pulse is inactive, which turns the pill into
            // a status label instead of a button.
            Box(
                modifier = Modifier
                    .height(48.dp)
                    .pulsingPressClickable(
                        enabled = !inactive,
                        role = Role.Button,
                        onClick = onDeactivate
                    ),
                contentAlignment = Alignment.Center
            ) {
                Box(
                    modifier = Modifier
                        .height(ManagedPulseActionVisualSize)
                        .background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(999.dp))
                        .padding(horizontal = 13.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // An inactive pulse shows only the inactive text, in the muted colour. An
                    // active pulse shows a pause icon plus the deactivate label, in the default
                    // text colour.
                    if (inactive) {
                        PulsingText(
                            pulseFeedStringResource(R.string.pulse_feed_inactive),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = PulsingListTypography.compact()
                                .copy(fontWeight = FontWeight.Medium)
                        )
                    } else {
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(7.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Icon(
                                painter = painterResource(R.drawable.ic_managed_pulse_pause),
                                contentDescription = null,
                                modifier = Modifier.size(17.dp),
                                tint = MaterialTheme.colorScheme.onSurface
                            )
                            PulsingText(
                                pulseFeedStringResource(R.string.pulse_feed_deactivate),
                                style = PulsingListTypography.compact()
                                    .copy(fontWeight = FontWeight.Medium)
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Section header for the matches list: a title between two dividers, then a short description. The
 * caller's modifier comes first, and the fixed width and padding are appended after it.
 */
@Composable
fun ManagedPulseMatchesIntro(modifier: Modifier = Modifier) {
    Column(
        modifier = modifier.fillMaxWidth().padding(top = 28.dp, bottom = 6.dp)
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Both dividers take weight 1f and share the leftover width equally, so the title
            // stays centred whatever its length.
            PulsingHorizontalDivider(modifier = Modifier.weight(1f))
            PulsingText(
                pulseFeedStringResource(R.string.pulse_feed_matches_title),
                modifier = Modifier.padding(horizontal = 10.dp),
                style = PulsingListTypography.primary()
                    .copy(fontWeight = FontWeight.SemiBold)
            )
            PulsingHorizontalDivider(modifier = Modifier.weight(1f))
        }
        PulsingText(
            pulseFeedStringResource(R.string.pulse_feed_matches_description),
            modifier = Modifier.padding(top = 7.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall
        )
    }
}

/**
 * Confirmation dialog for deleting or deactivating a managed pulse. Here deleting means the
 * confirmed action is in progress, whichever kind it is. A null errorMessage hides the error line.
 */
@Composable
fun ManagedPulseConfirmationDialog(
    kind: ManagedPulseConfirmation,
    deleting: Boolean,
    errorMessage: String?,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
) {
    // Any kind other than ManagedPulseConfirmation.Delete is treated as deactivation for the icon,
    // the texts and the confirm colour.
    val isDelete = kind == ManagedPulseConfirmation.Delete
    // While the action is running the dialog cannot be dismissed.
    PulsingDialog(
        onDismissRequest = { if (!deleting) onDismiss() },
        properties = DialogProperties(
            dismissOnBackPress = !deleting,
            dismissOnClickOutside = !deleting,
            usePlatformDefaultWidth = false
        )
    ) {
        // The scrim's own dismiss goes through the same guard, so tapping around the card is
        // ignored while deleting is true, matching the dialog properties above.
        PulsingDialogScrim(
            onDismiss = { if (!deleting) onDismiss() }
        ) {
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(26.dp),
                color = MaterialTheme.colorScheme.surface,
                tonalElevation = 0.dp,
                shadowElevation = 0.dp
            ) {
                Column(modifier = Modifier.padding(18.dp)) {
                    // The heading's deleting parameter receives isDelete, which is the kind of
                    // action and not the in-progress flag. A true value selects the trash icon and
                    // the delete texts.
                    DialogHeading(deleting = isDelete)
                    // A message that is not null but blank falls back to the generic action error
                    // string, so a failure with empty text still shows a line. A null message
                    // shows no error row.
                    errorMessage?.let { message ->
                        PulsingText(
                            message.ifBlank { pulseFeedStringResource(R.string.pulse_feed_action_error) },
                            modifier = Modifier.padding(top = 12.dp),
                            color = MaterialTheme.colorScheme.error,
                            style = PulsingDialogTypography.supporting()
                        )
                    }
                    // Both buttons sit in one rounded track. The 4dp inner padding leaves a rim of
                    // surfaceVariant around them, and weight 1f on each button splits the width
                    // evenly.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 20.dp)
                            .background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(999.dp))
                            .padding(4.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // Cancel calls onDismiss directly but is disabled while deleting, which
                        // closes the last dismissal path during the action.
                        DialogAction(
                            pulseFeedStringResource(R.string.pulse_feed_cancel),
                            enabled = !deleting,
                            container = Color.Transparent,
                            content = MaterialTheme.colorScheme.onSurfaceVariant,
                            onClick = onDismiss,
                            modifier = Modifier.weight(1f)
                        )
                        // The confirm button is filled red for delete and onSurface for
                        // deactivate, with its text in the background colour for contrast. It is
                        // disabled while deleting and shows a spinner in place of its label.
                        DialogAction(
                            if (isDelete) pulseFeedStringResource(R.string.pulse_feed_delete) else pulseFeedStringResource(R.string.pulse_feed_deactivate),
                            enabled = !deleting,
                            container = if (isDelete) PulsingColors.destructiveRed else MaterialTheme.colorScheme.onSurface,
                            content = MaterialTheme.colorScheme.background,
                            onClick = onConfirm,
                            modifier = Modifier.weight(1f),
                            loading = deleting
                        )
                    }
                }
            }
        }
    }
}

/**
 * Header row of the confirmation dialog: a 42dp icon tile, then a title and a supporting message.
 * The single flag picks the icon, its tint and both texts.
 */
@Composable
private fun DialogHeading(deleting: Boolean) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .size(42.dp)
                .background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(16.dp)),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                painter = painterResource(if (deleting) R.drawable.ic_managed_pulse_trash else R.drawable.ic_managed_pulse_pause),
                contentDescription = null,
                modifier = Modifier.size(17.dp),
                tint = if (deleting) PulsingColors.destructiveRed else MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
        Column(modifier = Modifier.weight(1f)) {
            PulsingText(
                if (deleting) pulseFeedStringResource(R.string.pulse_feed_delete_title)
                else pulseFeedStringResource(R.string.pulse_feed_deactivate_title),
                style = PulsingDialogTypography.title()
            )
            PulsingText(
                if (deleting) pulseFeedStringResource(R.string.pulse_feed_delete_message)
                else pulseFeedStringResource(R.string.pulse_feed_deactivate_message),
                modifier = Modifier.padding(top = 4.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = PulsingDialogTypography.subtitle()
            )
        }
    }
}

/**
 * Pill-shaped dialog button at least 48dp tall that fills the width its modifier gives it. When
 * loading is true, the label is replaced by a 20dp spinner in the content colour. The enabled flag
 * is passed to pulsingPressClickable on its own, so a loading button stays tappable if the caller
 * passes enabled as true.
 */
@Composable
private fun DialogAction(
    text: String,
    enabled: Boolean,
    container: androidx.compose.ui.graphics.Color,
    content: androidx.compose.ui.graphics.Color,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    loading: Boolean = false,
) {
    // heightIn comes before the background and the click modifier, so the 48dp minimum applies to
    // both the painted pill and the pressable area.
    Box(
        modifier = modifier
            .heightIn(min = 48.dp)
            .background(container, RoundedCornerShape(999.dp))
            .pulsingPressClickable(enabled = enabled, role = Role.Button, onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        if (loading) {
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                color = content,
                strokeWidth = 2.dp
            )
        } else {
            PulsingText(text, color = content, style = PulsingDialogTypography.action())
        }
    }
}
