/*
 * Provides the app's top bars and their small parts, built from Material buttons and PulsingText.
 * PulsingTopNavigationBar overlays a leading action, a centred title and a trailing action in a
 * Box. Each of those actions is described by a PulsingTopNavigationAction and drawn by the private
 * TopNavigationActionButton. The modal and rich modal bars are Rows with a weighted title between
 * the navigation button and the action slots. The home bar adds a notifications button whose count
 * badge animates in and out through PulsingNotificationUnreadIndicator, and the gold upgrade
 * buttons get a merged accessibility description from semanticsDescription.
 */
package com.app.pulsing.core.designsystem.navigation

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.theme.PulsingColors

/**
 * One action of [PulsingTopNavigationBar]: an icon, or a text [label] when there is no icon.
 * While [loading] a spinner takes the icon's place and the action does not react.
 */
data class PulsingTopNavigationAction(
    val icon: ImageVector? = null,
    val contentDescription: String? = null,
    val label: String? = null,
    val enabled: Boolean = true,
    val loading: Boolean = false,
    val selected: Boolean = false,
    val onClick: () -> Unit = {},
)

/**
 * Leading action, centred title and trailing action. [dialogLayout] drops the status bar inset,
 * and [isHandsetDevice] uses the shorter handset height.
 */
@Composable
fun PulsingTopNavigationBar(
    leadingAction: PulsingTopNavigationAction?,
    modifier: Modifier = Modifier,
    title: String? = null,
    trailingAction: PulsingTopNavigationAction? = null,
    isHandsetDevice: Boolean = false,
    dialogLayout: Boolean = false,
) {
    // The status bar padding is applied before height, so the 52 or 56dp is the bar's own height
    // below the inset rather than including it; the 8dp side padding then insets both actions.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .then(if (dialogLayout) Modifier else Modifier.statusBarsPadding())
            .height(if (isHandsetDevice) 52.dp else 56.dp)
            .padding(horizontal = 8.dp),
    ) {
        // CenterStart and CenterEnd follow the layout direction, so the leading action moves to
        // the right in right-to-left layouts.
        leadingAction?.let { TopNavigationActionButton(it, Modifier.align(Alignment.CenterStart)) }
        if (title != null) {
            // The 56dp side padding keeps room for the overlaid actions, so a long title
            // ellipsizes before it runs under them; the room is kept even when an action is
            // absent.
            PulsingText(
                text = title,
                modifier = Modifier.align(Alignment.Center).padding(horizontal = 56.dp),
                style = MaterialTheme.typography.titleMedium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        trailingAction?.let { TopNavigationActionButton(it, Modifier.align(Alignment.CenterEnd)) }
    }
}

/**
 * Picks the visual for one action: a TextButton when only a label is given, otherwise an
 * IconButton, which stays empty when there is no icon and the action is not loading.
 */
@Composable
private fun TopNavigationActionButton(action: PulsingTopNavigationAction, modifier: Modifier = Modifier) {
    // Loading disables the action whatever enabled says, so a running action cannot be tapped
    // again.
    val enabled = action.enabled && !action.loading
    // An icon takes precedence: when both icon and label are set, the label is ignored.
    if (action.icon == null && action.label != null) {
        // A label-only action shows no spinner while loading; it is only disabled.
        TextButton(onClick = action.onClick, enabled = enabled, modifier = modifier) {
            PulsingText(
                text = action.label,
                color = if (action.selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.labelLarge,
            )
        }
        // The early return keeps the IconButton below from being emitted as well.
        return
    }
    IconButton(onClick = action.onClick, enabled = enabled, modifier = modifier) {
        // Loading takes precedence over the icon, and the 20dp spinner sits inside the same
        // IconButton, so the bar keeps its layout.
        if (action.loading) {
            CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
        } else if (action.icon != null) {
            // selected only changes the tint to primary; it does not affect enabled or semantics.
            Icon(
                imageVector = action.icon,
                contentDescription = action.contentDescription,
                tint = if (action.selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
            )
        }
    }
}

/**
 * Top bar of a modal screen: a back or close button (per [navigationIcon]; close when only
 * [onClose] is given), an optional title, then help, the caller's [actions] and settings.
 */
@Composable
fun PulsingModalTopNavigationBar(
    modifier: Modifier = Modifier,
    title: String = "",
    onBack: (() -> Unit)? = null,
    onClose: (() -> Unit)? = null,
    navigationIcon: PulsingModalNavigationIcon =
        if (onBack == null && onClose != null) PulsingModalNavigationIcon.Close else PulsingModalNavigationIcon.Back,
    backContentDescription: String? = null,
    closeContentDescription: String? = null,
    navigationEnabled: Boolean = true,
    onSettings: (() -> Unit)? = null,
    settingsContentDescription: String? = null,
    onHelp: (() -> Unit)? = null,
    helpContentDescription: String? = null,
    showDivider: Boolean = true,
    actions: @Composable RowScope.() -> Unit = {},
) {
    // When both callbacks are given, onBack wins, and it is called even if navigationIcon is set
    // to Close.
    val onNavigation = onBack ?: onClose
    // Unlike PulsingTopNavigationBar, this bar always applies the status bar inset.
    Column(modifier = modifier.fillMaxWidth().statusBarsPadding()) {
        Row(
            modifier = Modifier.fillMaxWidth().height(56.dp).padding(horizontal = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // With neither callback there is no button, and the title then starts at the bar's
            // edge.
            if (onNavigation != null) {
                IconButton(onClick = onNavigation, enabled = navigationEnabled) {
                    // The icon and its description depend on navigationIcon alone, not on which
                    // callback is set.
                    Icon(
                        imageVector = if (navigationIcon == PulsingModalNavigationIcon.Close) PulsingIcons.Close else PulsingIcons.Back,
                        contentDescription = if (navigationIcon == PulsingModalNavigationIcon.Close) closeContentDescription else backContentDescription,
                    )
                }
            }
            // The title is always emitted, even when empty, because its weight pushes help, the
            // actions and settings to the end side.
            PulsingText(
                text = title,
                modifier = Modifier.weight(1f).padding(horizontal = 4.dp),
                style = MaterialTheme.typography.titleMedium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // The trailing order is fixed: help, then the caller's actions, then settings last.
            if (onHelp != null) {
                IconButton(onClick = onHelp) { Icon(PulsingIcons.Help, contentDescription = helpContentDescription) }
            }
            actions()
            if (onSettings != null) {
                IconButton(onClick = onSettings) { Icon(PulsingIcons.Settings, contentDescription = settingsContentDescription) }
            }
        }
        // The divider sits below the 56dp row inside the Column, so it adds to the bar's total
        // height.
        if (showDivider) HorizontalDivider(color = MaterialTheme.colorScheme.surfaceVariant)
    }
}

/**
 * Modal top bar whose title area is the caller's [titleContent]; [title] describes the back button.
 */
@Composable
fun PulsingRichModalTopNavigationBar(
    title: String,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    titleContent: @Composable RowScope.() -> Unit = {},
    actions: @Composable RowScope.() -> Unit = {},
) {
    // At 64dp this bar is taller than the other bars, and it is always inset below the status bar.
    Row(
        modifier = modifier.fillMaxWidth().statusBarsPadding().height(64.dp).padding(horizontal = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The title is used only as the back button's spoken description; it is not drawn here.
        IconButton(onClick = onBack) { Icon(PulsingIcons.Back, contentDescription = title) }
        // The weighted inner Row gives titleContent all the width between the back button and the
        // actions, so the actions sit at the end even when titleContent is empty.
        Row(modifier = Modifier.weight(1f), verticalAlignment = Alignment.CenterVertically) { titleContent() }
        actions()
    }
}

/**
 * What the notifications button shows about unread items.
 */
sealed interface PulsingNotificationUnreadIndicator {
    /**
     * None gives AnimatedContent a distinct target state, so the badge animates out when the count
     * drops to zero.
     */
    data object None : PulsingNotificationUnreadIndicator
    /**
     * As a data class, CountBadge(3) equals another CountBadge(3), so recomposing with the same
     * count starts no animation, while a change from 3 to 4 animates.
     */
    data class CountBadge(val count: Int) : PulsingNotificationUnreadIndicator
}

/**
 * Small gold badge with the count; counts above 99 read "99+".
 */
@Composable
fun PulsingNotificationCountBadge(count: Int, modifier: Modifier = Modifier) {
    // A minimum size plus horizontal padding keeps a single digit circular, while longer text such
    // as "99+" stretches the CircleShape into a pill.
    Box(
        modifier = modifier
            .defaultMinSize(minWidth = 18.dp, minHeight = 18.dp)
            .background(PulsingColors.brandGold, CircleShape)
            .padding(horizontal = 4.dp),
        contentAlignment = Alignment.Center,
    ) {
        // 100 shows as "99+" and 99 shows as "99"; zero or negative values are shown as they are,
        // so callers decide when to hide the badge.
        PulsingText(
            text = if (count > 99) "99+" else count.toString(),
            color = Color.Black,
            style = MaterialTheme.typography.labelSmall,
        )
    }
}

/**
 * Top bar of the main tabs: settings, optional help, an upgrade prompt, and notifications with
 * the count of unread items.
 */
@Composable
fun PulsingHomeTopNavigationBar(
    settingsContentDescription: String,
    notificationsContentDescription: String,
    upgradeContentDescription: String,
    onSettingsClick: () -> Unit,
    onNotificationsClick: () -> Unit,
    onUpgradeClick: () -> Unit,
    modifier: Modifier = Modifier,
    showUpgradePrompt: Boolean = false,
    notificationCount: Int = 0,
    helpContentDescription: String? = null,
    onHelpClick: (() -> Unit)? = null,
    testTag: String? = null,
) {
    // The test tag is added only when one is given.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .statusBarsPadding()
            .height(56.dp)
            .padding(horizontal = 4.dp)
            .then(if (testTag != null) Modifier.testTag(testTag) else Modifier),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconButton(onClick = onSettingsClick) { Icon(PulsingIcons.Settings, contentDescription = settingsContentDescription) }
        // Help needs both its description and its callback; either one alone hides it.
        if (helpContentDescription != null && onHelpClick != null) {
            IconButton(onClick = onHelpClick) { Icon(PulsingIcons.Help, contentDescription = helpContentDescription) }
        }
        // The weighted spacer pushes upgrade and notifications to the end side, leaving settings
        // and help at the start.
        Spacer(Modifier.weight(1f))
        if (showUpgradePrompt) {
            // upgradeContentDescription serves as both the pill's visible text and its spoken
            // description.
            PulsingUpgradeTopBarAction(
                label = upgradeContentDescription,
                contentDescription = upgradeContentDescription,
                onClick = onUpgradeClick,
            )
        }
        IconButton(onClick = onNotificationsClick) {
            Box {
                Icon(PulsingIcons.Notifications, contentDescription = notificationsContentDescription)
                // Any count above zero becomes a badge; zero and negative counts map to None.
                val indicator = if (notificationCount > 0) {
                    PulsingNotificationUnreadIndicator.CountBadge(notificationCount)
                } else {
                    PulsingNotificationUnreadIndicator.None
                }
                // The badge is pinned to the icon's top end corner, and the change between states
                // uses AnimatedContent's default transition; for None nothing is composed, so only
                // the badge side is visible.
                AnimatedContent(targetState = indicator, modifier = Modifier.align(Alignment.TopEnd), label = "unread") { shown ->
                    when (shown) {
                        is PulsingNotificationUnreadIndicator.CountBadge -> PulsingNotificationCountBadge(count = shown.count)
                        else -> Unit
                    }
                }
            }
        }
    }
}

/**
 * Small gold pill that opens the subscription upgrade.
 */
@Composable
fun PulsingUpgradeTopBarAction(
    label: String,
    contentDescription: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Zero elevations flatten the pill, and the small content padding replaces Material's default
    // so the pill stays compact in the bar.
    Button(
        onClick = onClick,
        modifier = modifier.semanticsDescription(contentDescription),
        shape = RoundedCornerShape(100.dp),
        colors = ButtonDefaults.buttonColors(containerColor = PulsingColors.brandGold, contentColor = Color.Black),
        elevation = ButtonDefaults.buttonElevation(0.dp, 0.dp, 0.dp),
        contentPadding = PaddingValues(horizontal = 12.dp, vertical = 4.dp),
    ) {
        PulsingText(text = label, color = Color.Black, style = MaterialTheme.typography.labelMedium)
    }
}

/**
 * Full-width gold upgrade button at the foot of a dialog, laid out in [language]'s direction.
 */
@Composable
fun PulsingSubscriptionUpgradeDialogAction(
    language: AppLanguage,
    label: String,
    contentDescription: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The 44dp minimum height matches the dialog action buttons in DialogActionButton.
    Button(
        onClick = onClick,
        modifier = modifier.fillMaxWidth().defaultMinSize(minHeight = 44.dp).semanticsDescription(contentDescription),
        shape = RoundedCornerShape(100.dp),
        colors = ButtonDefaults.buttonColors(containerColor = PulsingColors.brandGold, contentColor = Color.Black),
        elevation = ButtonDefaults.buttonElevation(0.dp, 0.dp, 0.dp),
    ) {
        // The direction is set from language only inside the button, so the label follows the
        // chosen app language even when the surrounding layout direction differs.
        CompositionLocalProvider(
            LocalLayoutDirection provides if (language.isRightToLeft) LayoutDirection.Rtl else LayoutDirection.Ltr,
        ) {
            PulsingText(text = label, color = Color.Black, style = MaterialTheme.typography.labelLarge)
        }
    }
}

/**
 * Merges the button and its label into one accessibility node that carries the given description.
 */
private fun Modifier.semanticsDescription(description: String): Modifier =
    semantics(mergeDescendants = true) { contentDescription = description }
