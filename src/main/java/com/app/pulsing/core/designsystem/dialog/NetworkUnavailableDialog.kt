/*
 * Shows a modal telling the user the network is unavailable, with a header, a message, a tinted
 * suggestion box and one primary action. NetworkUnavailableDialog wraps the layout in
 * PulsingDialog and ties back-press and outside-tap dismissal to whether onDismiss is non-null.
 * NetworkUnavailableDialogLayout picks the card colors and places a width-capped Surface inside
 * PulsingDialogScrim. Every string and the primary callback pass unchanged down to the private
 * content composables, and the only remembered state is the content's scroll position.
 */
package com.app.pulsing.core.designsystem.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties

import com.app.pulsing.core.designsystem.component.PulsingHorizontalDivider
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.theme.PulsingColors

@Composable
fun NetworkUnavailableDialog(
    title: String,
    subtitle: String,
    message: String,
    suggestionTitle: String,
    suggestionMessage: String,
    primaryActionLabel: String,
    onPrimaryAction: () -> Unit,
    onDismiss: (() -> Unit)?,
) {
    // When onDismiss is null, the request handler does nothing and both dismiss flags are false,
    // so the dialog can only be left through the primary action. usePlatformDefaultWidth = false
    // drops the platform's default dialog width, letting the layout's own 342 dp cap decide the
    // width.
    PulsingDialog(
        onDismissRequest = { onDismiss?.invoke() },
        properties = DialogProperties(
            dismissOnBackPress = onDismiss != null,
            dismissOnClickOutside = onDismiss != null,
            usePlatformDefaultWidth = false,
        ),
    ) {
        NetworkUnavailableDialogLayout(
            title = title,
            subtitle = subtitle,
            message = message,
            suggestionTitle = suggestionTitle,
            suggestionMessage = suggestionMessage,
            primaryActionLabel = primaryActionLabel,
            onPrimaryAction = onPrimaryAction,
            onDismiss = onDismiss,
        )
    }
}

@Composable
fun NetworkUnavailableDialogLayout(
    title: String,
    subtitle: String,
    message: String,
    suggestionTitle: String,
    suggestionMessage: String,
    primaryActionLabel: String,
    onPrimaryAction: () -> Unit,
    onDismiss: (() -> Unit)?,
) {
    // Light mode is detected by comparing the theme background with PulsingColors.lightBackground.
    // Any other background, even a different light one, falls back to the Material surface and
    // onSurface colors.
    val isLightTheme = MaterialTheme.colorScheme.background == PulsingColors.lightBackground
    val dialogContainerColor =
        if (isLightTheme) PulsingColors.lightDialogSurface else MaterialTheme.colorScheme.surface
    val dialogContentColor =
        if (isLightTheme) PulsingColors.lightDialogText else MaterialTheme.colorScheme.onSurface

    // onDismiss becomes the scrim's click handler, so a null onDismiss passes null here too.
    PulsingDialogScrim(
        contentPadding = PaddingValues(start = 20.dp, top = 24.dp, end = 20.dp, bottom = 96.dp),
        contentAlignment = Alignment.Center,
        onClick = onDismiss,
    ) {
        // The card fills the available width but never exceeds 342 dp. BoxWithConstraints also
        // exposes the height the scrim allows, which the Surface below uses as its cap.
        BoxWithConstraints(
            modifier = Modifier
                .widthIn(max = 342.dp)
                .fillMaxWidth(),
        ) {
            // Capping the height at maxHeight keeps a tall card inside the allowed space, so long
            // text scrolls inside the content Column instead of overflowing. Both elevations are
            // zero, so no shadow or tonal tint changes dialogContainerColor.
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(max = this.maxHeight),
                shape = RoundedCornerShape(26.dp),
                color = dialogContainerColor,
                contentColor = dialogContentColor,
                shadowElevation = 0.dp,
                tonalElevation = 0.dp,
            ) {
                // onDismiss is not passed down, so the card itself has no dismiss control; only
                // the scrim and the dialog window can dismiss.
                NetworkUnavailableDialogContent(
                    title = title,
                    subtitle = subtitle,
                    message = message,
                    suggestionTitle = suggestionTitle,
                    suggestionMessage = suggestionMessage,
                    primaryActionLabel = primaryActionLabel,
                    onPrimaryAction = onPrimaryAction,
                )
            }
        }
    }
}

@Composable
private fun NetworkUnavailableDialogContent(
    title: String,
    subtitle: String,
    message: String,
    suggestionTitle: String,
    suggestionMessage: String,
    primaryActionLabel: String,
    onPrimaryAction: () -> Unit,
) {
    // verticalScroll comes before padding, so the 18 dp inset sits inside the scrolling area and
    // scrolls with the content.
    Column(
        modifier = Modifier
            .verticalScroll(rememberScrollState())
            .padding(18.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        NetworkUnavailableHeader(
            title = title,
            subtitle = subtitle,
        )

        PulsingText(
            text = message,
            modifier = Modifier.padding(top = 16.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = PulsingDialogTypography.body(),
            textAlign = TextAlign.Start,
        )

        SuggestionBlock(
            title = suggestionTitle,
            message = suggestionMessage,
        )

        // The 18 dp top padding separates the divider from the suggestion box, and the action adds
        // its own 12 dp below it.
        PulsingHorizontalDivider(modifier = Modifier.padding(top = 18.dp))

        NetworkUnavailablePrimaryAction(
            label = primaryActionLabel,
            onClick = onPrimaryAction,
            modifier = Modifier.padding(top = 12.dp),
        )
    }
}

@Composable
private fun NetworkUnavailableHeader(
    title: String,
    subtitle: String,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The clip comes before background, so the surfaceVariant fill follows the 15 dp rounded
        // corners of the 38 dp badge.
        Box(
            modifier = Modifier
                .size(38.dp)
                .clip(RoundedCornerShape(15.dp))
                .background(MaterialTheme.colorScheme.surfaceVariant),
            contentAlignment = Alignment.Center,
        ) {
            DialogIcon(
                icon = PulsingDialogIcons.Offline,
                modifier = Modifier.size(22.dp),
            )
        }

        Spacer(modifier = Modifier.width(10.dp))

        // weight(1f) gives the text column all the row width left after the 38 dp badge and the 10
        // dp spacer, so long titles wrap instead of pushing past the card edge.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            PulsingText(
                text = title,
                style = PulsingDialogTypography.title(),
            )
            PulsingText(
                text = subtitle,
                modifier = Modifier.padding(top = 2.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = PulsingDialogTypography.subtitle(),
            )
        }
    }
}

@Composable
private fun SuggestionBlock(
    title: String,
    message: String,
) {
    // The first 14 dp top padding lies outside the tinted area and spaces the box from the
    // message. The background with 18 dp corners is drawn next, and the final padding insets the
    // text inside the tint.
    Column(
        modifier = Modifier
            .padding(top = 14.dp)
            .fillMaxWidth()
            .background(
                MaterialTheme.colorScheme.surfaceVariant,
                RoundedCornerShape(18.dp),
            )
            .padding(horizontal = 14.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        PulsingText(
            text = title,
            style = PulsingDialogTypography.supporting(),
        )
        // The message uses the same supporting style as the title and differs only by its
        // onSurfaceVariant color and the 5 dp gap.
        PulsingText(
            text = message,
            modifier = Modifier.padding(top = 5.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = PulsingDialogTypography.supporting(),
        )
    }
}
