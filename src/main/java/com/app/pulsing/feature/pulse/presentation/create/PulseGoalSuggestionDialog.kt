/*
 * Shows a dismissible dialog that holds a header with an icon, title and subtitle, then a message,
 * then one or two support cards, a divider and an acknowledgement action, with a close button in
 * the top corner. The back press, an outside click, a scrim click, the action and the close button
 * all call the same onDismiss callback. Text is read from LocalPulseCreateStrings, and the second
 * card appears only when its locale language is "fa". Every color comes from a helper that uses a
 * fixed light palette when the theme background equals PulsingColors.lightBackground, and the
 * theme's color scheme otherwise.
 */
package com.app.pulsing.feature.pulse.presentation.create

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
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
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties

import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.dialog.PulsingDialog
import com.app.pulsing.core.designsystem.dialog.PulsingDialogAcknowledgementAction
import com.app.pulsing.core.designsystem.dialog.PulsingDialogScrim
import com.app.pulsing.core.designsystem.dialog.PulsingDialogTypography
import com.app.pulsing.core.designsystem.theme.PulsingColors

/**
 * Wraps the layout in a PulsingDialog window. usePlatformDefaultWidth is false so the platform's
 * default dialog width does not apply, and the layout's own 342dp cap sets the width.
 */
@Composable
internal fun PulseGoalSuggestionDialog(
    onDismiss: () -> Unit
) {
    PulsingDialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = false
        )
    ) {
        PulseGoalSuggestionDialogLayout(
            onDismiss = onDismiss
        )
    }
}

/**
 * Builds the dialog body without a dialog window, so it can be composed on its own. Its default
 * onDismiss does nothing.
 */
@Composable
internal fun PulseGoalSuggestionDialogLayout(
    onDismiss: () -> Unit = {},
    modifier: Modifier = Modifier
) {
    val strings = LocalPulseCreateStrings.current
    val layoutDirection = LocalLayoutDirection.current
    // AbsoluteAlignment ignores layout direction, so the direction is checked by hand. RTL gives
    // top-left and LTR gives top-right, which puts the close button in the trailing corner either
    // way.
    val contentAlignment = if (layoutDirection == LayoutDirection.Rtl) {
        AbsoluteAlignment.TopLeft
    } else {
        AbsoluteAlignment.TopRight
    }
    // The 10dp inset is absolute padding on the same physical side as the alignment, so the button
    // sits 10dp from the top and trailing edges.
    val closeButtonModifier = if (layoutDirection == LayoutDirection.Rtl) {
        Modifier.absolutePadding(left = 10.dp, top = 10.dp)
    } else {
        Modifier.absolutePadding(top = 10.dp, right = 10.dp)
    }
    // Depends only on the string locale, not on layout direction, so an LTR layout with a Persian
    // locale still shows the second card.
    val isPersian = strings.locale.language == PERSIAN_LANGUAGE_CODE

    // The scrim centres the card inside an area padded 24dp at the top and 96dp at the bottom.
    // This places the card's centre (96 − 24) / 2 = 36dp above the screen centre.
    PulsingDialogScrim(
        modifier = modifier,
        contentPadding = PaddingValues(start = 20.dp, top = 24.dp, end = 20.dp, bottom = 96.dp),
        contentAlignment = Alignment.Center,
        onClick = onDismiss
    ) {
        // fillMaxWidth takes whatever width is available up to 342dp, so narrow screens shrink the
        // card. Content taller than 796dp scrolls inside the column below.
        Surface(
            modifier = Modifier
                .widthIn(max = 342.dp)
                .heightIn(max = 796.dp)
                .fillMaxWidth(),
            shape = RoundedCornerShape(26.dp),
            color = goalSuggestionDialogSurface(),
            tonalElevation = 0.dp,
            shadowElevation = 0.dp
        ) {
            // The close button is placed after the scrolling column in this Box, so it is drawn on
            // top of the content. Because it is outside the column, it stays in place while the
            // content scrolls.
            Box {
                Column(
                    modifier = Modifier
                        .verticalScroll(rememberScrollState())
                        .padding(18.dp)
                ) {
                    // The header keeps 34dp clear on its trailing side. With 18dp of column
                    // padding, the text ends 52dp from the card edge, while the 36dp close button
                    // covers 10dp to 46dp from that edge.
                    PulseGoalSuggestionHeader()

                    PulsingText(
                        text = strings.get(PulseCreateText.GoalSuggestionDialogMessage),
                        modifier = Modifier.padding(top = 16.dp),
                        color = goalSuggestionSecondaryTextColor(),
                        style = PulsingDialogTypography.body(),
                        textAlign = TextAlign.Start
                    )

                    Column(
                        modifier = Modifier.padding(top = 14.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp)
                    ) {
                        PulseGoalSuggestionSupportCard(
                            icon = goalSuggestionTelegramIcon,
                            title = strings.get(PulseCreateText.GoalSuggestionTelegramTitle),
                            description = strings.get(PulseCreateText.GoalSuggestionTelegramDescription),
                        )

                        // The second support channel is only offered for the Persian locale
                        if (isPersian) {
                            PulseGoalSuggestionSupportCard(
                                icon = goalSuggestionBaleIcon,
                                title = strings.get(PulseCreateText.GoalSuggestionBaleTitle),
                                description = strings.get(PulseCreateText.GoalSuggestionBaleDescription),
                            )
                        }
                    }

                    // Padding comes before background, so the 18dp gap stays transparent and only
                    // the 1dp line is colored.
                    Spacer(
                        modifier = Modifier
                            .padding(top = 18.dp)
                            .fillMaxWidth()
                            .height(1.dp)
                            .background(goalSuggestionDividerColor())
                    )

                    // The acknowledgement action calls the same onDismiss as the close button and
                    // the scrim.
                    PulsingDialogAcknowledgementAction(
                        strings.get(PulseCreateText.GoalSuggestionDialogDismiss),
                        onDismiss,
                        modifier = Modifier.padding(top = 16.dp)
                    )
                }

                PulseGoalSuggestionCloseButton(
                    contentDescription = strings.get(PulseCreateText.GoalSuggestionDialogCloseContentDescription),
                    onClick = onDismiss,
                    modifier = Modifier
                        .align(contentAlignment)
                        .then(closeButtonModifier)
                )
            }
        }
    }
}

private const val PERSIAN_LANGUAGE_CODE = "fa"

/**
 * The Row holds a 38dp icon tile and a text column that takes the remaining width through weight.
 * The trailing absolute padding is chosen by direction, as for the close button.
 */
@Composable
private fun PulseGoalSuggestionHeader() {
    val strings = LocalPulseCreateStrings.current
    val layoutDirection = LocalLayoutDirection.current
    val textPadding = if (layoutDirection == LayoutDirection.Rtl) {
        Modifier.absolutePadding(left = 34.dp)
    } else {
        Modifier.absolutePadding(right = 34.dp)
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .then(textPadding),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .size(38.dp)
                .clip(RoundedCornerShape(15.dp))
                .background(goalSuggestionIconContainerColor()),
            contentAlignment = Alignment.Center
        ) {
            // The icon has a null content description because it only decorates the title, and
            // screen readers skip it.
            Icon(
                imageVector = PulseCreateIcons.Idea,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = goalSuggestionSecondaryTextColor()
            )
        }

        Column(
            modifier = Modifier.weight(1f)
        ) {
            PulsingText(
                text = strings.get(PulseCreateText.GoalSuggestionDialogTitle),
                color = goalSuggestionTextColor(),
                style = PulsingDialogTypography.title(),
                textAlign = TextAlign.Start
            )

            PulsingText(
                text = strings.get(PulseCreateText.GoalSuggestionDialogSubtitle),
                modifier = Modifier.padding(top = 2.dp),
                color = goalSuggestionSecondaryTextColor(),
                style = PulsingDialogTypography.subtitle(),
                textAlign = TextAlign.Start
            )
        }
    }
}

/**
 * The icon is passed as a composable slot and drawn centred in a 44dp tile. Clipping comes before
 * background so the color follows the 20dp corners, and padding comes after background so the
 * inner spacing stays inside the colored area.
 */
@Composable
private fun PulseGoalSuggestionSupportCard(
    icon: @Composable () -> Unit,
    title: String,
    description: String,
    modifier: Modifier = Modifier
) {
    val strings = LocalPulseCreateStrings.current
    // Repeats the locale check from the layout so the card can align its handle line without an
    // extra parameter.
    val isPersian = strings.locale.language == PERSIAN_LANGUAGE_CODE
    Row(
        modifier = modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = 82.dp)
            .clip(RoundedCornerShape(20.dp))
            .background(goalSuggestionSupportCardColor())
            .padding(horizontal = 14.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .size(44.dp)
                .clip(RoundedCornerShape(15.dp))
                .background(goalSuggestionIconContainerColor()),
            contentAlignment = Alignment.Center
        ) {
            icon()
        }

        Column(
            modifier = Modifier.weight(1f)
        ) {
            PulsingText(
                text = title,
                color = goalSuggestionTextColor(),
                style = PulsingDialogTypography.body().copy(fontWeight = FontWeight.SemiBold),
                textAlign = TextAlign.Start
            )

            // The support handle is always laid out left-to-right
            CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                // Under the forced LTR direction, Start means left and End means right. With the
                // Persian locale the handle is therefore right-aligned but still reads left to
                // right. fillMaxWidth gives the alignment room to move the text.
                PulsingText(
                    text = "@sample_helpdesk",
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 3.dp),
                    color = goalSuggestionTextColor(),
                    style = PulsingDialogTypography.supporting(),
                    textAlign = if (isPersian) TextAlign.End else TextAlign.Start
                )
            }

            PulsingText(
                text = description,
                modifier = Modifier.padding(top = 3.dp),
                color = goalSuggestionSecondaryTextColor(),
                style = PulsingDialogTypography.supporting(),
                textAlign = TextAlign.Start
            )
        }
    }
}

/**
 * Gives a 36dp touch target around an 18dp icon. Passing indication as null shows no ripple on
 * press. The remembered MutableInteractionSource keeps one source across recompositions, and
 * Role.Button marks the box as a button for accessibility.
 */
@Composable
private fun PulseGoalSuggestionCloseButton(
    contentDescription: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier
            .size(36.dp)
            .clickable(
                interactionSource = androidx.compose.runtime.remember { androidx.compose.foundation.interaction.MutableInteractionSource() },
                indication = null,
                role = Role.Button,
                onClick = onClick
            ),
        contentAlignment = Alignment.Center
    ) {
        // The content description sits on the icon, so screen readers announce the close action
        // even though the Box itself has no label.
        Icon(
            imageVector = PulseCreateIcons.Close,
            contentDescription = contentDescription,
            modifier = Modifier.size(18.dp),
            tint = goalSuggestionSecondaryTextColor()
        )
    }
}

/**
 * Uses an exact Color comparison, so any theme whose background differs from
 * PulsingColors.lightBackground, even slightly, falls to the color scheme branch. Each helper
 * below follows the same rule.
 */
@Composable
private fun goalSuggestionDialogSurface(): Color {
    return if (MaterialTheme.colorScheme.background == PulsingColors.lightBackground) {
        PulsingColors.lightDialogSurface
    } else {
        MaterialTheme.colorScheme.surface
    }
}

@Composable
private fun goalSuggestionSupportCardColor(): Color {
    return if (MaterialTheme.colorScheme.background == PulsingColors.lightBackground) {
        PulsingColors.lightSurface
    } else {
        // Outside the light palette, the card uses surfaceVariant at 62% alpha, so the dialog
        // surface partly shows through.
        MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.62f)
    }
}

@Composable
private fun goalSuggestionIconContainerColor(): Color {
    return if (MaterialTheme.colorScheme.background == PulsingColors.lightBackground) {
        // The light palette uses the same PulsingColors.lightSurfaceStrong for the icon tiles and
        // the divider.
        PulsingColors.lightSurfaceStrong
    } else {
        MaterialTheme.colorScheme.surfaceVariant
    }
}

@Composable
private fun goalSuggestionDividerColor(): Color {
    return if (MaterialTheme.colorScheme.background == PulsingColors.lightBackground) {
        PulsingColors.lightSurfaceStrong
    } else {
        MaterialTheme.colorScheme.outlineVariant
    }
}

@Composable
internal fun goalSuggestionTextColor(): Color {
    return if (MaterialTheme.colorScheme.background == PulsingColors.lightBackground) {
        PulsingColors.lightDialogText
    } else {
        MaterialTheme.colorScheme.onSurface
    }
}

@Composable
private fun goalSuggestionSecondaryTextColor(): Color {
    // Secondary text color is used for the message, subtitle, descriptions, the header icon tint
    // and the close icon tint.
    return if (MaterialTheme.colorScheme.background == PulsingColors.lightBackground) {
        PulsingColors.lightTextMuted
    } else {
        MaterialTheme.colorScheme.onSurfaceVariant
    }
}
