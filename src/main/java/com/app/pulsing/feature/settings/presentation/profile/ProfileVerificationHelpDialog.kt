/*
 * Renders a help dialog inside PulsingDialogFrame: two rows that each pair a verification level
 * tag with a title and body, then a note, a divider and an acknowledgement button. All text comes
 * from string resources through profileSettingsStringResource. The dialog keeps no visibility
 * state of its own. Both the frame's close control and the button call onDismiss, so the caller
 * shows the dialog and must remove it from composition in that callback.
 */
package com.app.pulsing.feature.settings.presentation.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.app.pulsing.core.designsystem.component.PulsingHorizontalDivider
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.component.PulsingVerificationLevelTag
import com.app.pulsing.core.designsystem.component.PulsingVerificationTagStyle
import com.app.pulsing.core.designsystem.dialog.PulsingDialogAcknowledgementAction
import com.app.pulsing.core.designsystem.dialog.PulsingDialogFrame
import com.app.pulsing.core.designsystem.dialog.PulsingDialogTypography
import com.app.pulsing.feature.settings.R

@Composable
internal fun ProfileVerificationHelpDialog(onDismiss: () -> Unit) {
    // Because onDismiss is passed both here and to the acknowledgement action, either control ends
    // the dialog the same way.
    PulsingDialogFrame(
        title = profileSettingsStringResource(R.string.profile_settings_help_title),
        subtitle = profileSettingsStringResource(R.string.profile_settings_help_subtitle),
        icon = ProfileSettingsIcons.Idea,
        onClose = onDismiss
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // With highSafety false the first level gets a plain tag, while the second row sets it
            // true for a gold tag.
            VerificationHelpRow(
                badge = profileSettingsStringResource(R.string.profile_settings_level_one),
                title = profileSettingsStringResource(R.string.profile_settings_help_one_title),
                body = profileSettingsStringResource(R.string.profile_settings_help_one_body),
                highSafety = false
            )
            VerificationHelpRow(
                badge = profileSettingsStringResource(R.string.profile_settings_level_two),
                title = profileSettingsStringResource(R.string.profile_settings_help_two_title),
                body = profileSettingsStringResource(R.string.profile_settings_help_two_body),
                highSafety = true
            )
        }
        // The 16dp top padding separates this note from the rows above, since the column's 12dp
        // spacing applies only between its own children.
        PulsingText(
            text = profileSettingsStringResource(R.string.profile_settings_help_privacy),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = PulsingDialogTypography.body(),
            modifier = Modifier.padding(top = 16.dp)
        )
        PulsingHorizontalDivider(modifier = Modifier.padding(top = 18.dp))
        // It uses the same callback as onClose, so tapping it closes the dialog with no separate
        // confirm step.
        PulsingDialogAcknowledgementAction(
            label = profileSettingsStringResource(R.string.profile_settings_understood),
            onClick = onDismiss,
            modifier = Modifier.padding(top = 16.dp)
        )
    }
}

@Composable
private fun VerificationHelpRow(
    badge: String,
    title: String,
    body: String,
    highSafety: Boolean
) {
    // Top alignment keeps the tag level with the title when the body wraps over several lines.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top
    ) {
        PulsingVerificationLevelTag(
            label = badge,
            gold = highSafety,
            style = PulsingVerificationTagStyle.Dialog
        )
        // weight(1f) gives the text all the width the tag leaves, so long text wraps beside the
        // tag instead of pushing it off the row.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            PulsingText(
                text = title,
                color = MaterialTheme.colorScheme.onSurface,
                style = PulsingDialogTypography.subtitle()
            )
            // A 1dp gap keeps the title and body visually grouped.
            Spacer(modifier = Modifier.height(1.dp))
            PulsingText(
                text = body,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = PulsingDialogTypography.supporting()
            )
        }
    }
}
