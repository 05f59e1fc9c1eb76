/*
 * Draws the profile screen's action row. It has a relationship button whose label, icon, colours
 * and click target follow the relationship status, and an overflow button that opens a one-item
 * report menu. UserProfileActions uses hasProfileActionButton and the showReport flag to choose
 * which of the two to show, and draws nothing when neither applies. RelationshipButton gets its
 * label and enabled flag from actionCopy, and RelationshipButtonContent picks the icon.
 * ProfileReportMenuAction holds the menu's open state and passes it to the stateless
 * ReportMenuButton.
 */
package com.app.pulsing.feature.profile.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.component.pulsingPressClickable
import com.app.pulsing.core.designsystem.theme.PulsingColors
import com.app.pulsing.feature.profile.R

@Composable
fun RelationshipButton(
    relationship: com.app.pulsing.feature.profile.domain.model.Relationship,
    copy: ProfileCopy,
    isLoading: Boolean,
    onRequest: () -> Unit,
    onDisconnect: () -> Unit,
) {
    // When actionCopy returns null (IncomingPending or Self), the composable returns here and
    // emits nothing.
    val (label, enabled) = relationship.actionCopy(copy) ?: return
    // Only Connected routes the tap to onDisconnect. None and OutgoingPending route it to
    // onRequest, though OutgoingPending is never enabled.
    val click = if (relationship.status == com.app.pulsing.feature.profile.domain.model.RelationshipStatus.Connected) onDisconnect else onRequest
    // Foreground is white when the action is allowed or loading. For example, OutgoingPending
    // while idle gives enabled false, so the label is onSurfaceVariant on a surfaceVariant pill.
    val content = if (enabled || isLoading) Color.White else MaterialTheme.colorScheme.onSurfaceVariant
    // The outer box keeps at least 48.dp of height for the touch target while the pill itself is
    // 32.dp. Clicks are enabled only when the action is allowed and nothing is loading.
    Box(
        modifier = Modifier
            .heightIn(min = 48.dp)
            .pulsingPressClickable(
                enabled = enabled && !isLoading,
                role = Role.Button,
                onClick = click,
            )
            .padding(vertical = 8.dp),
        contentAlignment = Alignment.Center,
    ) {
        // Uses the same enabled-or-loading test as the content colour, so the spinner sits on
        // green even for a status whose action is disabled.
        val background = if (enabled || isLoading) PulsingColors.brandGreen else MaterialTheme.colorScheme.surfaceVariant
        // A 999.dp corner radius on a 32.dp-high row gives fully round ends, and the 92.dp minimum
        // width keeps the pill from shrinking when the spinner replaces the label.
        Row(
            modifier = Modifier
                .height(32.dp)
                .widthIn(min = 92.dp)
                .background(background, RoundedCornerShape(999.dp))
                .padding(horizontal = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(5.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (isLoading) {
                CircularProgressIndicator(
                    modifier = Modifier.size(18.dp),
                    color = Color.White,
                    strokeWidth = 2.dp,
                )
            } else {
                RelationshipButtonContent(relationship.status, label, content)
            }
        }
    }
}

/**
 * Maps status to a label and an enabled flag. None shows the connected label, gated by
 * allowedActions.sendRequest. OutgoingPending shows the pending label and is always disabled.
 * Connected shows disconnect, gated by allowedActions.disconnect. IncomingPending and Self return
 * null, meaning no button.
 */
private fun com.app.pulsing.feature.profile.domain.model.Relationship.actionCopy(copy: ProfileCopy): Pair<String, Boolean>? =
    when (status) {
        com.app.pulsing.feature.profile.domain.model.RelationshipStatus.None ->
            copy.connected to allowedActions.sendRequest
        com.app.pulsing.feature.profile.domain.model.RelationshipStatus.OutgoingPending ->
            copy.pending to false
        com.app.pulsing.feature.profile.domain.model.RelationshipStatus.IncomingPending -> null
        com.app.pulsing.feature.profile.domain.model.RelationshipStatus.Connected ->
            copy.disconnect to allowedActions.disconnect
        com.app.pulsing.feature.profile.domain.model.RelationshipStatus.Self -> null
    }

/**
 * Returns true for exactly the statuses where actionCopy returns a label. When a status is added,
 * both functions must change together, or the row may show an empty slot or hide a working button.
 */
fun com.app.pulsing.feature.profile.domain.model.Relationship.hasProfileActionButton(): Boolean =
    when (status) {
        com.app.pulsing.feature.profile.domain.model.RelationshipStatus.None,
        com.app.pulsing.feature.profile.domain.model.RelationshipStatus.OutgoingPending,
            -> true

        com.app.pulsing.feature.profile.domain.model.RelationshipStatus.Connected -> true
        com.app.pulsing.feature.profile.domain.model.RelationshipStatus.IncomingPending,
        com.app.pulsing.feature.profile.domain.model.RelationshipStatus.Self,
            -> false
    }

@Composable
private fun RelationshipButtonContent(
    status: com.app.pulsing.feature.profile.domain.model.RelationshipStatus,
    label: String,
    content: Color,
) {
    // The icon follows the status: a check for OutgoingPending, disconnect for Connected, and
    // connect otherwise (None). It has no content description because the label beside it carries
    // the meaning.
    Icon(
        painter = painterResource(
            when (status) {
                com.app.pulsing.feature.profile.domain.model.RelationshipStatus.OutgoingPending -> R.drawable.ic_profile_check
                com.app.pulsing.feature.profile.domain.model.RelationshipStatus.Connected -> R.drawable.ic_profile_disconnect
                else -> R.drawable.ic_profile_connect
            },
        ),
        contentDescription = null,
        modifier = Modifier.size(18.dp),
        tint = content,
    )
    PulsingText(
        text = label,
        color = content,
        style = MaterialTheme.typography.labelLarge,
    )
}

@Composable
fun UserProfileActions(
    relationship: com.app.pulsing.feature.profile.domain.model.Relationship,
    copy: ProfileCopy,
    language: AppLanguage,
    isLoading: Boolean,
    onRequest: () -> Unit,
    onDisconnect: () -> Unit,
    onReport: () -> Unit,
    showReport: Boolean = true,
    topPadding: Dp = 12.dp,
) {
    val showActionButton = relationship.hasProfileActionButton()
    // Returns early so no empty padded row is laid out, for example for IncomingPending with
    // showReport false.
    if (!showActionButton && !showReport) return
    // The row itself is always laid out left-to-right; only the action button follows the language direction.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = topPadding),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Only the action button gets the language's direction. In right-to-left languages its
            // icon and label swap sides, while the button itself still sits at the row's left
            // edge.
            CompositionLocalProvider(LocalLayoutDirection provides if (language.isRightToLeft) LayoutDirection.Rtl else LayoutDirection.Ltr) {
                if (showActionButton) {
                    RelationshipButton(relationship, copy, isLoading, onRequest, onDisconnect)
                }
            }
            // The report button comes after the action button. With Arrangement.Start, it moves to
            // the left edge when no action button is shown.
            if (showReport) {
                ProfileReportMenuAction(
                    copy = copy,
                    language = language,
                    onReport = onReport,
                )
            }
        }
    }
}

@Composable
fun ProfileReportMenuAction(
    copy: ProfileCopy,
    language: AppLanguage,
    onReport: () -> Unit,
    alignment: Alignment = Alignment.Center,
    buttonSize: Dp = 32.dp,
    offsetX: Dp = 0.dp,
    offsetY: Dp = 0.dp,
) {
    // Remembered state survives recomposition but resets to closed when this composable leaves the
    // composition.
    var expanded by remember { mutableStateOf(false) }
    // A report tap closes the menu before calling onReport, so the menu is already closed when the
    // caller reacts.
    ReportMenuButton(
        expanded = expanded,
        copy = copy,
        language = language,
        onToggle = { expanded = !expanded },
        onDismiss = { expanded = false },
        onReport = {
            expanded = false
            onReport()
        },
        alignment = alignment,
        buttonSize = buttonSize,
        offsetX = offsetX,
        offsetY = offsetY,
    )
}

@Composable
fun ReportMenuButton(
    expanded: Boolean,
    copy: ProfileCopy,
    language: AppLanguage,
    onToggle: () -> Unit,
    onDismiss: () -> Unit,
    onReport: () -> Unit,
    alignment: Alignment = Alignment.Center,
    buttonSize: Dp = 32.dp,
    offsetX: Dp = 0.dp,
    offsetY: Dp = 0.dp,
) {
    // The menu is composed inside this box, so it opens anchored to it.
    Box(contentAlignment = Alignment.TopStart) {
        // The touch target stays 48.dp whatever buttonSize is. The offsets move only the visible
        // circle and leaves this box's layout unchanged.
        Box(
            modifier = Modifier
                .size(48.dp)
                .pulsingPressClickable(onClick = onToggle),
            contentAlignment = alignment,
        ) {
            // With the defaults, a 32.dp circle centred in the 48.dp target leaves 8.dp on each
            // side. A larger buttonSize can exceed the target.
            Box(
                modifier = Modifier
                    .size(buttonSize)
                    .offset(x = offsetX, y = offsetY)
                    .background(MaterialTheme.colorScheme.surfaceVariant, CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                // The report text doubles as the accessibility label for this icon-only button.
                Icon(
                    painter = painterResource(R.drawable.ic_profile_more),
                    contentDescription = copy.reportUser,
                    modifier = Modifier.size(20.dp),
                    tint = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
        // Visibility depends only on the expanded parameter. Dismissal, such as a tap outside the
        // menu, goes through onDismiss, and the caller must set expanded to false. The menu has a
        // fixed 144.dp width and is clipped to rounded corners.
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = onDismiss,
            modifier = Modifier
                .width(144.dp)
                .clip(RoundedCornerShape(16.dp)),
            containerColor = MaterialTheme.colorScheme.surfaceVariant,
        ) {
            // The menu item follows the language direction, so in right-to-left languages the
            // report icon appears to the right of its text.
            CompositionLocalProvider(LocalLayoutDirection provides if (language.isRightToLeft) LayoutDirection.Rtl else LayoutDirection.Ltr) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = 48.dp)
                        .pulsingPressClickable(onClick = onReport)
                        .padding(horizontal = 12.dp, vertical = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The icon is decorative because the text beside it names the action.
                    Icon(
                        painter = painterResource(R.drawable.ic_profile_report),
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        tint = MaterialTheme.colorScheme.onSurface,
                    )
                    PulsingText(copy.reportUser, color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.labelLarge)
                }
            }
        }
    }
}
