/*
 * Builds a reusable modal dialog frame in Compose. PulsingDialogFrame picks one dismiss callback,
 * configures PulsingDialog with it and hands every styling and action argument to
 * PulsingDialogFrameContent. PulsingDialogFrameContent draws a tinted scrim and a rounded card
 * holding a header row (tone-coloured icon box, title, optional subtitle, optional close button),
 * the caller's content and an optional row of primary and secondary buttons. Every colour comes
 * from two resolvers that map a surface tone or an icon tone onto MaterialTheme or
 * pulsingDiscoveryColors. The close button sits either inside the header or over the card's top
 * end corner, never in both places; two previews render the Subscription and Premium styling under
 * two language and theme combinations.
 */
package com.app.pulsing.core.designsystem.dialog

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.theme.PulsingTheme
import com.app.pulsing.core.designsystem.theme.pulsingDiscoveryColors

/**
 * Wraps the frame in a dialog window whose dismissal depends entirely on whether any dismiss
 * callback is supplied. When onClose, onDismiss and onDismissRequest are all null, back press and
 * outside taps are switched off, no close button is drawn and the dialog can only be removed by
 * its caller. usePlatformDefaultWidth is false, so the width comes from the modifier and
 * fillMaxWidth inside rather than from the platform's dialog width.
 */
@Suppress("FunctionName", "LongParameterList")
@Composable
fun PulsingDialogFrame(
    title: String,
    subtitle: String = "",
    icon: ImageVector,
    iconTone: PulsingDialogIconTone = PulsingDialogIconTone.Neutral,
    surfaceTone: PulsingDialogSurfaceTone = PulsingDialogSurfaceTone.Standard,
    iconBoxSize: Dp = 40.dp,
    iconSize: Dp = 24.dp,
    iconCornerRadius: Dp = 15.dp,
    titleMaxLines: Int = Int.MAX_VALUE,
    primaryText: String? = null,
    onPrimary: (() -> Unit)? = null,
    primaryIcon: ImageVector? = null,
    primaryIconSize: Dp = 18.dp,
    primaryContainerColor: Color? = null,
    primaryContentColor: Color? = null,
    primaryEnabled: Boolean = true,
    modifier: Modifier = Modifier,
    scrimModifier: Modifier = Modifier,
    onClose: (() -> Unit)? = null,
    closeIcon: ImageVector = PulsingDialogIcons.Close,
    closeContentDescription: String? = null,
    closeIconSize: Dp = 18.dp,
    // Shows the close button over the top end corner instead of inside the header.
    closeAsOverlay: Boolean = false,
    headerEndPadding: Dp = 0.dp,
    secondaryActionText: String? = null,
    onSecondaryAction: (() -> Unit)? = null,
    // Callers name the dismiss handler onDismiss or onDismissRequest; either stands in for onClose.
    onDismiss: (() -> Unit)? = null,
    onDismissRequest: (() -> Unit)? = null,
    // Body text drawn above the content. showClose = false keeps the dialog dismissible by back
    // press but draws no close button and leaves scrim taps inert.
    message: String? = null,
    showClose: Boolean = true,
    content: @Composable ColumnScope.() -> Unit,
) {
    // Precedence runs onClose, then onDismiss, then onDismissRequest. For example, onClose = null,
    // onDismiss = A and onDismissRequest = B resolves to A, so B is never called.
    val dismiss = onClose ?: onDismiss ?: onDismissRequest
    // The window request calls dismiss when it is present and does nothing otherwise, so the
    // lambda passed here is never null even when dismiss is.
    PulsingDialog(
        onDismissRequest = { dismiss?.invoke() },
        properties = DialogProperties(
            dismissOnBackPress = dismiss != null,
            dismissOnClickOutside = dismiss != null,
            usePlatformDefaultWidth = false,
        ),
        content = {
            PulsingDialogFrameContent(
                title = title,
                subtitle = subtitle,
                icon = icon,
                iconTone = iconTone,
                surfaceTone = surfaceTone,
                iconBoxSize = iconBoxSize,
                iconSize = iconSize,
                iconCornerRadius = iconCornerRadius,
                titleMaxLines = titleMaxLines,
                primaryText = primaryText,
                onPrimary = onPrimary,
                primaryIcon = primaryIcon,
                primaryIconSize = primaryIconSize,
                primaryContainerColor = primaryContainerColor,
                primaryContentColor = primaryContentColor,
                primaryEnabled = primaryEnabled,
                modifier = modifier,
                scrimModifier = scrimModifier,
                onClose = if (showClose) dismiss else null,
                closeIcon = closeIcon,
                closeContentDescription = closeContentDescription,
                closeIconSize = closeIconSize,
                closeAsOverlay = closeAsOverlay,
                headerEndPadding = headerEndPadding,
                secondaryActionText = secondaryActionText,
                onSecondaryAction = onSecondaryAction,
                content = {
                    message?.let {
                        // The message goes inside the content lambda, so it sits in the same
                        // 16dp-top column as the caller's content, above it and separated by a
                        // 14dp bottom gap.
                        PulsingText(
                            text = it,
                            modifier = Modifier.padding(bottom = 14.dp),
                            style = PulsingDialogTypography.body(),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                    content()
                },
            )
        },
    )
}

/**
 * Draws the scrim and card directly and opens no dialog window, so it shows only where its caller
 * places it. Unlike PulsingDialogFrame, subtitle has no default and no message is added. onClose
 * drives both the scrim tap and the close button.
 */
@Suppress("FunctionName", "LongParameterList")
@Composable
fun PulsingDialogFrameContent(
    title: String,
    subtitle: String,
    icon: ImageVector,
    iconTone: PulsingDialogIconTone = PulsingDialogIconTone.Neutral,
    surfaceTone: PulsingDialogSurfaceTone = PulsingDialogSurfaceTone.Standard,
    iconBoxSize: Dp = 40.dp,
    iconSize: Dp = 24.dp,
    iconCornerRadius: Dp = 15.dp,
    titleMaxLines: Int = Int.MAX_VALUE,
    primaryText: String? = null,
    onPrimary: (() -> Unit)? = null,
    primaryIcon: ImageVector? = null,
    primaryIconSize: Dp = 18.dp,
    primaryContainerColor: Color? = null,
    primaryContentColor: Color? = null,
    primaryEnabled: Boolean = true,
    modifier: Modifier = Modifier,
    scrimModifier: Modifier = Modifier,
    onClose: (() -> Unit)? = null,
    closeIcon: ImageVector = PulsingDialogIcons.Close,
    closeContentDescription: String? = null,
    closeIconSize: Dp = 18.dp,
    closeAsOverlay: Boolean = false,
    headerEndPadding: Dp = 0.dp,
    secondaryActionText: String? = null,
    onSecondaryAction: (() -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    // Resolved once and shared by the scrim, the card, the header text and the overlay close
    // button's tint, so one surface tone styles the whole frame consistently.
    val colors = pulsingDialogSurfaceColors(surfaceTone)
    // The scrim receives onClose unchanged, so when PulsingDialogFrame passes null because
    // showClose is false, no click handler reaches it.
    PulsingDialogScrim(
        modifier = scrimModifier,
        scrimColor = colors.scrim,
        contentAlignment = Alignment.Center,
        onClick = onClose,
    ) {
        // Corners are 24dp for Subscription and 26dp for Standard. A 1dp border is added only when
        // the resolved border colour is non-null, which only Subscription provides. Both
        // elevations are zero, so the card shows no shadow.
        Surface(
            modifier = modifier.fillMaxWidth(),
            shape = RoundedCornerShape(
                if (surfaceTone == PulsingDialogSurfaceTone.Subscription) 24.dp else 26.dp,
            ),
            color = colors.container,
            tonalElevation = 0.dp,
            shadowElevation = 0.dp,
            border = colors.border?.let { BorderStroke(1.dp, it) },
        ) {
            // A Box is used so that the overlay close button can be aligned TopEnd and drawn after
            // the column, which places it above the header.
            Box {
                // 18dp of padding on every side surrounds the header, the content and the actions.
                Column(modifier = Modifier.padding(18.dp)) {
                    // The header gets a null onClose whenever closeAsOverlay is true, and the
                    // overlay block below runs only in that case, so at most one close button is
                    // drawn.
                    DialogHeader(
                        title = title,
                        subtitle = subtitle,
                        icon = icon,
                        iconTone = iconTone,
                        iconBoxSize = iconBoxSize,
                        iconSize = iconSize,
                        iconCornerRadius = iconCornerRadius,
                        titleMaxLines = titleMaxLines,
                        titleColor = colors.title,
                        secondaryColor = colors.secondary,
                        headerEndPadding = headerEndPadding,
                        onClose = if (closeAsOverlay) null else onClose,
                        closeIcon = closeIcon,
                        closeContentDescription = closeContentDescription,
                        closeIconSize = closeIconSize,
                    )
                    // The caller's content runs in a ColumnScope and starts 16dp below the header.
                    Column(modifier = Modifier.padding(top = 16.dp)) {
                        content()
                    }
                    // Both primaryText and onPrimary must be non-null. If either is missing, the
                    // whole action row is dropped, including any secondary action.
                    if (primaryText != null && onPrimary != null) {
                        DialogActions(
                            primaryText = primaryText,
                            onPrimary = onPrimary,
                            primaryIcon = primaryIcon,
                            primaryIconSize = primaryIconSize,
                            primaryContainerColor = primaryContainerColor,
                            primaryContentColor = primaryContentColor,
                            primaryEnabled = primaryEnabled,
                            secondaryText = secondaryActionText,
                            onSecondary = onSecondaryAction,
                        )
                    }
                }
                // The overlay takes a 48dp touch box inset 8dp, covering 56dp from the card's
                // top-end corner. The header begins 18dp inside, so about 38dp of the header's end
                // lies under the button unless headerEndPadding pushes the text clear.
                if (closeAsOverlay && onClose != null) {
                    DialogCloseButton(
                        onClose = onClose,
                        icon = closeIcon,
                        contentDescription = closeContentDescription,
                        iconSize = closeIconSize,
                        tint = colors.secondary,
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .padding(top = 8.dp, end = 8.dp),
                    )
                }
            }
        }
    }
}

/**
 * Lays out one row: the fixed-size icon box, a text column that fills the remaining width, and an
 * optional close button at the end.
 */
@Composable
private fun DialogHeader(
    title: String,
    subtitle: String,
    icon: ImageVector,
    iconTone: PulsingDialogIconTone,
    iconBoxSize: Dp,
    iconSize: Dp,
    iconCornerRadius: Dp,
    titleMaxLines: Int,
    titleColor: Color,
    secondaryColor: Color,
    headerEndPadding: Dp,
    onClose: (() -> Unit)?,
    closeIcon: ImageVector,
    closeContentDescription: String?,
    closeIconSize: Dp,
) {
    val colors = pulsingDialogIconColors(iconTone)
    Row(verticalAlignment = Alignment.CenterVertically) {
        // clip comes before background so that the fill follows the rounded shape. With the
        // defaults, a 40dp box, 15dp radius and 24dp icon leave an 8dp margin around the icon.
        Box(
            modifier = Modifier
                .size(iconBoxSize)
                .clip(RoundedCornerShape(iconCornerRadius))
                .background(colors.container),
            contentAlignment = Alignment.Center,
        ) {
            DialogIcon(icon = icon, modifier = Modifier.size(iconSize), tint = colors.content)
        }
        // weight(1f) gives the text column all the width the icon box and close button leave,
        // which keeps the close button at the row's end. The text starts 10dp after the icon, and
        // headerEndPadding insets its end.
        Column(modifier = Modifier.padding(start = 10.dp, end = headerEndPadding).weight(1f)) {
            PulsingText(
                text = title,
                style = PulsingDialogTypography.title(),
                color = titleColor,
                maxLines = titleMaxLines,
            )
            // An empty subtitle, which is PulsingDialogFrame's default, draws nothing, so a
            // title-only header takes no extra height.
            if (subtitle.isNotEmpty()) {
                PulsingText(
                    text = subtitle,
                    style = PulsingDialogTypography.subtitle(),
                    color = secondaryColor,
                )
            }
        }
        if (onClose != null) {
            // Aligned to the row's top, so the button stays level with the first title line when a
            // long title wraps and the row becomes taller.
            DialogCloseButton(
                onClose = onClose,
                icon = closeIcon,
                contentDescription = closeContentDescription,
                iconSize = closeIconSize,
                tint = secondaryColor,
                modifier = Modifier.align(Alignment.Top),
            )
        }
    }
}

/**
 * Gives any icon size a fixed 48dp touch target. With indication null, pressing shows no ripple or
 * highlight, and Role.Button tells accessibility services that the box is a button.
 */
@Composable
private fun DialogCloseButton(
    onClose: () -> Unit,
    icon: ImageVector,
    contentDescription: String?,
    iconSize: Dp,
    tint: Color = MaterialTheme.colorScheme.onSurfaceVariant,
    modifier: Modifier = Modifier,
) {
    // The interaction source is remembered so the same instance survives recomposition instead of
    // being recreated each time.
    val interactionSource = remember { MutableInteractionSource() }
    Box(
        modifier =
            modifier
                .size(48.dp)
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    role = Role.Button,
                    onClick = onClose,
                )
                .semantics {
                    // A null or blank description sets no contentDescription at all, so the button
                    // is exposed only by its role and carries no label.
                    contentDescription
                        ?.takeIf(String::isNotBlank)?.let {
                            this.contentDescription = it
                        }
                },
        contentAlignment = Alignment.Center,
    ) {
        DialogIcon(icon = icon, modifier = Modifier.size(iconSize), tint = tint)
    }
}

/**
 * Standard maps onto the Material colour scheme with no border and the default scrim colour.
 * Subscription takes every colour from the discovery palette and derives the border from goldText
 * at 16% alpha.
 */
@Composable
private fun pulsingDialogSurfaceColors(tone: PulsingDialogSurfaceTone): PulsingDialogResolvedSurfaceColors {
    val discovery = pulsingDiscoveryColors
    return when (tone) {
        PulsingDialogSurfaceTone.Standard ->
            PulsingDialogResolvedSurfaceColors(
                container = MaterialTheme.colorScheme.surface,
                title = MaterialTheme.colorScheme.onSurface,
                secondary = MaterialTheme.colorScheme.onSurfaceVariant,
                border = null,
                scrim = PulsingDialogScrimDefaults.ScrimColor,
            )
        PulsingDialogSurfaceTone.Subscription ->
            PulsingDialogResolvedSurfaceColors(
                container = discovery.subscriptionSurface,
                title = discovery.goldText,
                secondary = discovery.secondaryText,
                border = discovery.goldText.copy(alpha = 0.16f),
                scrim = discovery.dialogScrim,
            )
    }
}

/**
 * Each icon tone gives a container colour for the rounded box and a content colour for the icon
 * tint. Neutral and Success read MaterialTheme, while Premium and Danger read the discovery
 * palette.
 */
@Composable
private fun pulsingDialogIconColors(tone: PulsingDialogIconTone): PulsingDialogResolvedIconColors {
    val discovery = pulsingDiscoveryColors
    return when (tone) {
        PulsingDialogIconTone.Neutral ->
            PulsingDialogResolvedIconColors(
                container = MaterialTheme.colorScheme.surfaceVariant,
                content = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        PulsingDialogIconTone.Success ->
            PulsingDialogResolvedIconColors(
                container = MaterialTheme.colorScheme.primaryContainer,
                content = MaterialTheme.colorScheme.primary,
            )
        PulsingDialogIconTone.Premium ->
            PulsingDialogResolvedIconColors(
                container = discovery.subscriptionStrongSurface,
                content = discovery.goldText,
            )
        PulsingDialogIconTone.Danger ->
            PulsingDialogResolvedIconColors(
                container = discovery.dangerSurface,
                content = discovery.danger,
            )
    }
}

/**
 * The icon is always marked decorative with a null contentDescription, so any label must come from
 * the element around it, as DialogCloseButton does through its semantics.
 */
@Composable
fun DialogIcon(
    icon: ImageVector,
    modifier: Modifier = Modifier,
    tint: Color = MaterialTheme.colorScheme.onSurfaceVariant,
) {
    Icon(
        imageVector = icon,
        contentDescription = null,
        modifier = modifier,
        tint = tint,
    )
}

/**
 * Draws a full-width row with a filled primary button and an optional text-style secondary button,
 * spaced 8dp apart and 18dp below the content.
 */
@Composable
private fun DialogActions(
    primaryText: String,
    onPrimary: () -> Unit,
    primaryIcon: ImageVector?,
    primaryIconSize: Dp,
    primaryContainerColor: Color?,
    primaryContentColor: Color?,
    primaryEnabled: Boolean,
    secondaryText: String?,
    onSecondary: (() -> Unit)?,
) {
    Row(
        modifier =
            Modifier
                .padding(top = 18.dp)
                .fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A custom container colour is used only when primaryContainerColor is set, and only then
        // does primaryContentColor (or else onPrimary) colour the button. With no container
        // colour, Material's default button colours apply. All three elevation states are zero, so
        // the button stays flat when pressed or focused.
        Button(
            onClick = onPrimary,
            modifier = Modifier.defaultMinSize(minHeight = 40.dp),
            enabled = primaryEnabled,
            shape = RoundedCornerShape(24.dp),
            colors =
                primaryContainerColor
                    ?.let {
                        ButtonDefaults.buttonColors(
                            containerColor = it,
                            contentColor = primaryContentColor ?: MaterialTheme.colorScheme.onPrimary,
                        )
                    }
                    ?: ButtonDefaults.buttonColors(),
            elevation =
                ButtonDefaults.buttonElevation(
                    defaultElevation = 0.dp,
                    pressedElevation = 0.dp,
                    focusedElevation = 0.dp,
                ),
            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 7.dp),
        ) {
            // The optional icon comes before the label with a 6dp gap. The icon tint follows
            // primaryContentColor even when no container colour is given.
            Row(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                primaryIcon?.let {
                    DialogIcon(
                        icon = it,
                        modifier = Modifier.size(primaryIconSize),
                        tint = primaryContentColor ?: MaterialTheme.colorScheme.onPrimary,
                    )
                }
                PulsingText(
                    text = primaryText,
                    style = PulsingDialogTypography.action(),
                    textAlign = TextAlign.Center,
                )
            }
        }
        // The secondary button needs both its text and its callback. It shares the primary
        // button's shape, minimum height and flat elevation, but uses text-button colours and
        // narrower 12dp horizontal padding.
        if (secondaryText != null && onSecondary != null) {
            Button(
                onClick = onSecondary,
                modifier = Modifier.defaultMinSize(minHeight = 40.dp),
                shape = RoundedCornerShape(24.dp),
                colors = ButtonDefaults.textButtonColors(),
                elevation =
                    ButtonDefaults.buttonElevation(
                        defaultElevation = 0.dp,
                        pressedElevation = 0.dp,
                        focusedElevation = 0.dp,
                    ),
                contentPadding = PaddingValues(horizontal = 12.dp, vertical = 7.dp),
            ) {
                PulsingText(
                    text = secondaryText,
                    style = PulsingDialogTypography.action(),
                )
            }
        }
    }
}

/**
 * Previews the Premium icon with the Subscription surface and gold primary colours from the
 * discovery palette. The empty onClose still counts as a dismiss callback, so the header close
 * button appears.
 */
@Preview
@Composable
private fun PulsingDialogFramePersianLightPreview() {
    // Rendered under the Persian language in the light theme.
    PulsingTheme(AppLanguage.Persian, ThemeMode.Light) {
        PulsingDialogFrame(
            title = "Instant Match",
            subtitle = "Actively looking",
            icon = PulsingDialogIcons.Gift,
            iconTone = PulsingDialogIconTone.Premium,
            surfaceTone = PulsingDialogSurfaceTone.Subscription,
            primaryText = "Start",
            primaryIcon = PulsingDialogIcons.Check,
            primaryContainerColor = pulsingDiscoveryColors.goldText,
            primaryContentColor = pulsingDiscoveryColors.surface,
            onPrimary = {},
            onClose = {},
        ) {
            PulsingText(text = "Find someone matching your style instantly for stronger conversation and connection.")
        }
    }
}

@Preview
@Composable
private fun PulsingDialogFrameEnglishDarkPreview() {
    // The same dialog rendered under the English language in the dark theme, for comparison with
    // the Persian light preview.
    PulsingTheme(AppLanguage.English, ThemeMode.Dark) {
        PulsingDialogFrame(
            title = "Instant Match",
            subtitle = "Actively looking",
            icon = PulsingDialogIcons.Gift,
            iconTone = PulsingDialogIconTone.Premium,
            surfaceTone = PulsingDialogSurfaceTone.Subscription,
            primaryText = "Start",
            primaryIcon = PulsingDialogIcons.Check,
            primaryContainerColor = pulsingDiscoveryColors.goldText,
            primaryContentColor = pulsingDiscoveryColors.surface,
            onPrimary = {},
            onClose = {},
        ) {
            PulsingText(text = "Find someone matching your style instantly for stronger conversation and connection.")
        }
    }
}
