/*
 * Shows a modal card that explains goal verification, with a header, a message, two item rows, a
 * divider, an acknowledgement button and a corner close icon. Every way out calls the one
 * onDismiss callback: back press, a tap outside, the scrim, the acknowledgement button and the
 * close icon. Light or dark colours are picked by checking whether the theme background equals
 * PulsingColors.lightBackground. In right-to-left layouts the close icon and the header's reserved
 * space move to the mirrored side.
 */
package com.app.pulsing.feature.pulse.presentation.create

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties

import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.dialog.PulsingDialog
import com.app.pulsing.core.designsystem.dialog.PulsingDialogAcknowledgementAction
import com.app.pulsing.core.designsystem.dialog.PulsingDialogIcons
import com.app.pulsing.core.designsystem.dialog.PulsingDialogScrim
import com.app.pulsing.core.designsystem.dialog.PulsingDialogTypography
import com.app.pulsing.core.designsystem.theme.PulsingColors

/**
 * Custom themed goal-verification card.
 */
@Composable
fun PulseGoalVerifyPromptDialog(
    onDismiss: () -> Unit,
) {
    // Back press and outside taps both go to onDismiss. Turning off usePlatformDefaultWidth lets
    // the card's own widthIn cap set its width instead of the platform dialog width.
    PulsingDialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = false,
        ),
    ) {
        // onDismiss is passed down so the scrim, the acknowledgement button and the close icon all
        // end the dialog through the same callback.
        PulseGoalVerifyPromptDialogLayout(onDismiss = onDismiss)
    }
}

@Composable
fun PulseGoalVerifyPromptDialogLayout(
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // All visible text comes from this composition local, looked up by PulseCreateText keys.
    val strings = LocalPulseCreateStrings.current
    val layoutDirection = LocalLayoutDirection.current
    // Close button sits in the top corner opposite to the reading start
    val closeAlignment =
        if (layoutDirection == LayoutDirection.Rtl) AbsoluteAlignment.TopLeft else AbsoluteAlignment.TopRight
    // absolutePadding ignores layout direction, so the padded side is chosen by hand to match the
    // absolute corner set above: 10dp from the top and 10dp from that side.
    val closePadding =
        if (layoutDirection == LayoutDirection.Rtl) {
            Modifier.absolutePadding(left = 10.dp, top = 10.dp)
        } else {
            Modifier.absolutePadding(top = 10.dp, right = 10.dp)
        }

    // The 96dp bottom inset against the 24dp top inset pushes the centred card above the middle of
    // the screen. The scrim's onClick also dismisses.
    PulsingDialogScrim(
        modifier = modifier,
        contentPadding = PaddingValues(start = 20.dp, top = 24.dp, end = 20.dp, bottom = 96.dp),
        contentAlignment = Alignment.Center,
        onClick = onDismiss,
    ) {
        // widthIn comes before fillMaxWidth, so the card fills the space it is given up to 348dp.
        // For example, a 400dp screen minus 40dp of side padding gives 360dp, which is capped to
        // 348dp. With zero elevations there is no shadow and no tonal tint.
        Surface(
            modifier = Modifier
                .widthIn(max = 348.dp)
                .heightIn(max = 620.dp)
                .fillMaxWidth(),
            shape = RoundedCornerShape(26.dp),
            color = goalVerifyPromptSurface(),
            tonalElevation = 0.dp,
            shadowElevation = 0.dp,
        ) {
            // The Box stacks the close action over the scrolling Column. Because the close action
            // sits outside verticalScroll, it stays fixed in its corner while the content scrolls.
            Box(modifier = Modifier) {
                // verticalScroll comes before padding, so the 18dp padding scrolls with the
                // content. Scrolling only happens once the content is taller than the 620dp height
                // cap.
                Column(
                    modifier =
                        Modifier
                            .verticalScroll(rememberScrollState())
                            .padding(18.dp),
                ) {
                    PulseGoalVerifyPromptHeader(
                        title = strings.get(PulseCreateText.GoalVerifyPromptTitle),
                        subtitle = strings.get(PulseCreateText.GoalVerifyPromptSubtitle),
                    )
                    PulsingText(
                        text = strings.get(PulseCreateText.GoalVerifyPromptMessage),
                        modifier = Modifier.padding(top = 16.dp),
                        color = goalVerifyPromptMutedText(),
                        style = PulsingDialogTypography.body(),
                        textAlign = TextAlign.Start,
                    )
                    // spacedBy puts a 10dp gap between the two item rows and adds no gap after the
                    // last one.
                    Column(
                        modifier = Modifier.padding(top = 16.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                    ) {
                        PulseGoalVerifyPromptFeatureItem(strings.get(PulseCreateText.GoalVerifyPromptItemOne))
                        PulseGoalVerifyPromptFeatureItem(strings.get(PulseCreateText.GoalVerifyPromptItemTwo))
                    }
                    // Modifier order matters here. The top padding comes first, so height(1dp) and
                    // background paint only a 1dp line under an unpainted 18dp gap, and the Spacer
                    // is 19dp tall in total.
                    Spacer(
                        modifier =
                            Modifier
                                .padding(top = 18.dp)
                                .fillMaxWidth()
                                .height(1.dp)
                                .background(goalVerifyPromptSeparatorColor()),
                    )
                    // Tapping this button dismisses the dialog in the same way the close icon
                    // does.
                    PulsingDialogAcknowledgementAction(
                        label = strings.get(PulseCreateText.GoalVerifyPromptDialogDismiss),
                        onClick = onDismiss,
                        modifier = Modifier.padding(top = 16.dp),
                    )
                }
                // align positions the icon in the Box's absolute corner, and closePadding then
                // insets it 10dp from the top and from that side.
                PulseGoalVerifyPromptCloseAction(
                    contentDescription = strings.get(PulseCreateText.GoalVerifyPromptDialogCloseContentDescription),
                    onClick = onDismiss,
                    modifier = Modifier
                        .align(closeAlignment)
                        .then(closePadding),
                )
            }
        }
    }
}

@Composable
private fun PulseGoalVerifyPromptHeader(
    title: String,
    subtitle: String,
) {
    // The 34dp on the close-button side keeps the title clear of the icon. The Column padding of
    // 18dp plus 34dp reserves 52dp, while the button covers 10dp of inset plus 36dp, which is
    // 46dp.
    val headerPadding =
        if (LocalLayoutDirection.current == LayoutDirection.Rtl) {
            Modifier.absolutePadding(left = 34.dp)
        } else {
            Modifier.absolutePadding(right = 34.dp)
        }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .then(headerPadding),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A 38dp rounded tile behind a 20dp icon. The icon is decorative, so its
        // contentDescription is null.
        Box(
            modifier = Modifier
                .size(38.dp)
                .clip(RoundedCornerShape(15.dp))
                .background(goalVerifyPromptIconSurface()),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                imageVector = PulseCreateIcons.ShieldCheck,
                contentDescription = null,
                tint = goalVerifyPromptIconTint(),
                modifier = Modifier.size(20.dp),
            )
        }
        // weight(1f) gives the text whatever row width the tile leaves. Unlike headerPadding,
        // padding(start) already mirrors itself in right-to-left layouts.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(start = 10.dp),
        ) {
            PulsingText(
                text = title,
                color = MaterialTheme.colorScheme.onSurface,
                style = PulsingDialogTypography.title(),
                textAlign = TextAlign.Start,
            )
            PulsingText(
                text = subtitle,
                modifier = Modifier.padding(top = 2.dp),
                color = goalVerifyPromptMutedText(),
                style = PulsingDialogTypography.subtitle(),
                textAlign = TextAlign.Start,
            )
        }
    }
}

@Composable
private fun PulseGoalVerifyPromptFeatureItem(
    text: String,
) {
    // The background is applied before padding, so the 12dp and 10dp insets sit inside the painted
    // rounded shape. The fill is white in the light theme and darkSurfaceStrong otherwise.
    PulsingText(
        text = text,
        modifier =
            Modifier
                .fillMaxWidth()
                .background(
                    color =
                        if (MaterialTheme.colorScheme.background == PulsingColors.lightBackground) {
                            Color.White
                        } else {
                            PulsingColors.darkSurfaceStrong
                        },
                    shape = RoundedCornerShape(16.dp),
                )
                .padding(horizontal = 12.dp, vertical = 10.dp),
        color = goalVerifyPromptMutedText(),
        style = PulsingDialogTypography.supporting(),
    )
}

@Composable
private fun PulseGoalVerifyPromptCloseAction(
    contentDescription: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // A remembered interaction source with a null indication gives no ripple on tap. Role.Button
    // still announces the icon as a button to accessibility services.
    val interactionSource = remember { MutableInteractionSource() }
    Box(
        modifier = modifier
            .size(36.dp)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                role = Role.Button,
                onClick = onClick,
            ),
        contentAlignment = Alignment.Center,
    ) {
        // fillMaxWidth stretches the icon across the 36dp box, which makes it larger than the
        // header's 20dp icon.
        Icon(
            imageVector = PulsingDialogIcons.Close,
            contentDescription = contentDescription,
            tint = goalVerifyPromptMutedText(),
            modifier = Modifier.fillMaxWidth(),
        )
    }
}

/**
 * The light theme is detected only by exact equality with lightBackground. Any other background,
 * including a custom light one, takes the dark branch.
 */
@Composable
private fun goalVerifyPromptSurface(): Color =
    if (MaterialTheme.colorScheme.background == PulsingColors.lightBackground) {
        PulsingColors.lightDialogSurface
    } else {
        MaterialTheme.colorScheme.surface
    }

@Composable
private fun goalVerifyPromptIconSurface(): Color =
    if (MaterialTheme.colorScheme.background == PulsingColors.lightBackground) {
        PulsingColors.goalVerifyPromptIconSurface
    } else {
        // In the dark theme the brand green at 14% alpha lets the surface show through the tile.
        PulsingColors.brandGreen.copy(alpha = 0.14f)
    }

/**
 * This is not composable because it reads no theme state, and both themes use the same tint.
 */
private fun goalVerifyPromptIconTint(): Color = PulsingColors.brandGreen

/**
 * The shared muted colour for the subtitle, message, item text and close icon.
 */
@Composable
private fun goalVerifyPromptMutedText(): Color =
    if (MaterialTheme.colorScheme.background == PulsingColors.lightBackground) {
        PulsingColors.lightTextMuted
    } else {
        PulsingColors.darkTextMuted
    }

/**
 * The dark branch reuses the item rows' dark fill, so in the dark theme the divider and the item
 * backgrounds share one colour.
 */
@Composable
private fun goalVerifyPromptSeparatorColor(): Color =
    if (MaterialTheme.colorScheme.background == PulsingColors.lightBackground) {
        PulsingColors.lightSurfaceStrong
    } else {
        PulsingColors.darkSurfaceStrong
    }
