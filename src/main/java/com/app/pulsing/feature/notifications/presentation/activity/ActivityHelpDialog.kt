/*
 * Shows a help dialog about notification activity: a full-width rounded surface inside a scrim,
 * holding a header, a body paragraph, three icon-and-text rule rows, a divider and an
 * acknowledgement button, with a close icon laid over the top-end corner. Back press, outside
 * click, the scrim, the close icon and the acknowledgement button all receive the same onDismiss
 * callback. The language overload only wraps the language-free overload in
 * ActivityStringsProvider, so every string lookup below runs inside that provider.
 */
package com.app.pulsing.feature.notifications.presentation.activity

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.designsystem.component.pulsingPressClickable
import com.app.pulsing.core.designsystem.component.PulsingHorizontalDivider
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.dialog.PulsingDialog
import com.app.pulsing.core.designsystem.dialog.PulsingDialogAcknowledgementAction
import com.app.pulsing.core.designsystem.dialog.PulsingDialogScrim
import com.app.pulsing.core.designsystem.dialog.PulsingDialogTypography
import com.app.pulsing.feature.notifications.R
import com.app.pulsing.feature.notifications.presentation.ActivityStringsProvider
import com.app.pulsing.feature.notifications.presentation.stringResource

/**
 * Runs the language-free overload inside ActivityStringsProvider for the given language, so the
 * feature's own stringResource calls in the content run within that provider.
 */
@Composable
fun ActivityHelpDialog(language: AppLanguage, onDismiss: () -> Unit) {
    ActivityStringsProvider(language = language) { ActivityHelpDialog(onDismiss = onDismiss) }
}

@Composable
fun ActivityHelpDialog(onDismiss: () -> Unit) {
    // With usePlatformDefaultWidth false, the surface's fillMaxWidth sets the width rather than
    // the platform's default dialog width.
    PulsingDialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(dismissOnBackPress = true, dismissOnClickOutside = true, usePlatformDefaultWidth = false),
    ) {
        PulsingDialogScrim(onDismiss = onDismiss) {
            Surface(
                Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(26.dp),
                color = MaterialTheme.colorScheme.surface,
                tonalElevation = 0.dp,
                shadowElevation = 0.dp,
            ) {
                // The close icon is declared after the content, so it draws on top of it at the
                // top-end corner.
                Box(contentAlignment = Alignment.TopStart) {
                    ActivityHelpContent(onDismiss = onDismiss)
                    // Modifier order matters here: the outer 4dp padding places a 48dp clickable
                    // target, and the inner 15dp padding shrinks the drawn glyph to 18dp (48 −
                    // 2×15) while the whole 48dp stays tappable.
                    Icon(
                        painterResource(R.drawable.ic_activity_close),
                        stringResource(R.string.activity_help_close),
                        Modifier
                            .align(Alignment.TopEnd)
                            .padding(top = 4.dp, end = 4.dp)
                            .size(48.dp)
                            .pulsingPressClickable(role = Role.Button, onClick = onDismiss)
                            .padding(15.dp),
                        tint = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
        }
    }
}

@Composable
private fun ActivityHelpContent(onDismiss: () -> Unit) {
    Column(Modifier.padding(18.dp)) {
        // The 34dp end padding keeps header text clear of the close icon: 18dp column padding plus
        // 34dp equals the 52dp (4 + 48) the icon takes from the surface edge.
        Row(
            Modifier.padding(end = 34.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A 38dp box is above the 30dp threshold in ActivityHelpIcon, so its glyph is drawn at
            // 18dp.
            ActivityHelpIcon(R.drawable.ic_activity_idea, 38)
            Column {
                PulsingText(stringResource(R.string.activity_help_title), style = PulsingDialogTypography.title())
                PulsingText(stringResource(R.string.activity_help_subtitle), Modifier.padding(top = 2.dp), color = MaterialTheme.colorScheme.onSurfaceVariant, style = PulsingDialogTypography.subtitle())
            }
        }
        PulsingText(stringResource(R.string.activity_help_body), Modifier.padding(top = 16.dp), color = MaterialTheme.colorScheme.onSurfaceVariant, style = PulsingDialogTypography.body())
        Column(Modifier.padding(top = 16.dp), verticalArrangement = Arrangement.spacedBy(11.dp)) {
            // Each rule pairs a drawable with a title and body string resource, stacked 11dp
            // apart.
            ActivityHelpRule(R.drawable.ic_activity_help_match, R.string.activity_help_match_title, R.string.activity_help_match_body)
            ActivityHelpRule(R.drawable.ic_activity_help_message, R.string.activity_help_message_title, R.string.activity_help_message_body)
            ActivityHelpRule(R.drawable.ic_activity_help_reply, R.string.activity_help_reply_title, R.string.activity_help_reply_body)
        }
        PulsingHorizontalDivider(Modifier.padding(top = 18.dp))
        // The acknowledgement button closes the dialog the same way the close icon does.
        PulsingDialogAcknowledgementAction(
            label = stringResource(R.string.activity_help_understood),
            onClick = onDismiss,
            modifier = Modifier.padding(top = 16.dp),
        )
    }
}

@Composable
private fun ActivityHelpRule(iconRes: Int, titleRes: Int, bodyRes: Int) {
    Row(horizontalArrangement = Arrangement.spacedBy(9.dp), verticalAlignment = Alignment.Top) {
        ActivityHelpIcon(iconRes, 30)
        // weight(1f) gives the text whatever width is left after the 30dp icon and 9dp gap, so
        // long bodies wrap instead of pushing the row wider.
        Column(Modifier.weight(1f)) {
            PulsingText(stringResource(titleRes), style = PulsingDialogTypography.supporting())
            PulsingText(stringResource(bodyRes), Modifier.padding(top = 1.dp), color = MaterialTheme.colorScheme.onSurfaceVariant, style = PulsingDialogTypography.supporting())
        }
    }
}

@Composable
private fun ActivityHelpIcon(iconRes: Int, boxSize: Int) {
    Box(
        Modifier
            .size(boxSize.dp)
            .background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(12.dp)),
        contentAlignment = Alignment.Center,
    ) {
        // The glyph has a null content description, so it is decorative and the adjacent text
        // carries the meaning. Boxes larger than 30dp get an 18dp glyph, and all others get 17dp:
        // the 38dp header box gets 18dp, and the 30dp rule boxes get 17dp.
        Icon(
            painterResource(iconRes),
            null,
            Modifier.size(if (boxSize > 30) 18.dp else 17.dp),
            tint = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}
