/*
 * Renders a rounded info card on an activity profile, made of a title and two rule rows whose
 * wording depends on isPrivate. Below them, a divider and a relationship action area appear when
 * the panel policy allows it. The action area shows one of four things: a loading spinner, accept
 * and reject buttons for an incoming request, a send-request button, or a static pending or
 * connected capsule, chosen from relationship.status. The callbacks are passed down unchanged, and
 * each button's enabled flag comes from relationship.allowedActions. No state is kept here, so
 * every choice is recomputed from the parameters on each recomposition.
 */
package com.app.pulsing.feature.profile.presentation

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.app.pulsing.core.designsystem.component.PulsingHorizontalDivider
import com.app.pulsing.core.designsystem.component.PulsingListTypography
import com.app.pulsing.core.designsystem.component.pulsingPressClickable
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.theme.pulsingActivityProfileColors
import com.app.pulsing.core.designsystem.theme.PulsingColors
import com.app.pulsing.feature.profile.R
import com.app.pulsing.feature.profile.domain.model.Relationship
import com.app.pulsing.feature.profile.domain.model.RelationshipStatus

/**
 * isPrivate switches only the title and the second rule's text. relationship, isLoading and the
 * three callbacks matter only when the action section is shown.
 */
@Composable
internal fun ActivityConnectionInfoPanel(
    isPrivate: Boolean,
    relationship: Relationship,
    isLoading: Boolean,
    onRequest: () -> Unit,
    onAccept: () -> Unit,
    onReject: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = pulsingActivityProfileColors
    Column(
        modifier =
            modifier
                .fillMaxWidth()
                .background(colors.successSurface, RoundedCornerShape(24.dp))
                .padding(18.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The title row carries its own 20dp bottom padding, which spaces it from the rules column
        // below.
        ActivityInfoTitle(isPrivate = isPrivate)
        Column(
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            ActivityInfoRule(
                iconRes = R.drawable.ic_profile_info_check,
                labelRes = R.string.activity_profile_connection_rule,
            )
            // The first rule never changes, while this one picks its string from isPrivate. For
            // example, isPrivate = true gives activity_profile_private_pulse_rule.
            ActivityInfoRule(
                iconRes = R.drawable.ic_profile_pulse_list,
                labelRes =
                    if (isPrivate) {
                        R.string.activity_profile_private_pulse_rule
                    } else {
                        R.string.activity_profile_public_pulse_rule
                    },
            )
        }
        // When the policy returns false for the status, nothing is drawn below the rules. In that
        // case no spinner appears even if isLoading is true, because ActivityProfileActions is
        // never called.
        if (ActivityProfileConnectionPanelPolicy.showsRelationshipActionSection(relationship.status)) {
            // The 20dp top padding on the divider separates it from the last rule row.
            PulsingHorizontalDivider(Modifier.padding(top = 20.dp))
            ActivityProfileActions(
                relationship = relationship,
                isLoading = isLoading,
                onRequest = onRequest,
                onAccept = onAccept,
                onReject = onReject,
            )
        }
    }
}

@Composable
private fun ActivityInfoTitle(isPrivate: Boolean) {
    Row(
        modifier = Modifier.padding(bottom = 20.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // This empty Box draws only its background. It is a 4dp by 24dp bar, and its 999dp corner
        // radius exceeds half of either side, so the ends are fully rounded.
        Box(
            Modifier
                .size(4.dp, 24.dp)
                .background(PulsingColors.brandGreen, RoundedCornerShape(999.dp)),
        )
        PulsingText(
            text =
                activityProfileStringResource(
                    if (isPrivate) {
                        R.string.activity_profile_private_title
                    } else {
                        R.string.activity_profile_public_title
                    },
                ),
            color = pulsingActivityProfileColors.primaryText,
            style =
                PulsingListTypography.primary().copy(
                    fontWeight = FontWeight.SemiBold,
                ),
        )
    }
}

/**
 * Each rule is a 34dp tinted tile holding an 18dp icon, with the label beside it. The icon has no
 * content description, so only the label text carries the rule's meaning for accessibility.
 */
@Composable
private fun ActivityInfoRule(
    @DrawableRes iconRes: Int,
    @StringRes labelRes: Int,
) {
    val colors = pulsingActivityProfileColors
    Row(
        horizontalArrangement = Arrangement.spacedBy(11.dp),
        verticalAlignment = Alignment.Top,
    ) {
        Box(
            modifier =
                Modifier
                    .size(34.dp)
                    .background(colors.background, RoundedCornerShape(13.dp)),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                painter = painterResource(iconRes),
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = PulsingColors.brandGreen,
            )
        }
        // weight(1f) gives the label all the row width left after the 34dp tile and the 11dp gap,
        // so long text wraps inside the card. The 2dp top padding shifts the text down relative to
        // the top-aligned tile.
        PulsingText(
            text = activityProfileStringResource(labelRes),
            modifier =
                Modifier
                    .weight(1f)
                    .padding(top = 2.dp),
            color = colors.secondaryText,
            style = PulsingListTypography.supporting(),
        )
    }
}

@Composable
private fun ActivityProfileActions(
    relationship: Relationship,
    isLoading: Boolean,
    onRequest: () -> Unit,
    onAccept: () -> Unit,
    onReject: () -> Unit,
) {
    // The own profile offers no relationship actions.
    if (relationship.status == RelationshipStatus.Self) return
    // heightIn comes before padding, so the 48dp minimum includes the 16dp top padding. The area
    // keeps the same minimum height whether it holds the spinner, buttons, a capsule or nothing.
    Box(
        Modifier
            .fillMaxWidth()
            .heightIn(min = 48.dp)
            .padding(top = 16.dp),
        contentAlignment = Alignment.Center,
    ) {
        // isLoading takes priority over every status. While it is true, no button is composed, so
        // none of the callbacks can be triggered from this panel.
        if (isLoading) {
            CircularProgressIndicator(
                modifier = Modifier.size(18.dp),
                color = PulsingColors.brandGreen,
                strokeWidth = 2.dp,
            )
        } else {
            // Only IncomingPending gets the two-button layout. Every other status is handed to
            // ActivityRelationshipAction, which decides per status.
            when (relationship.status) {
                RelationshipStatus.IncomingPending ->
                    IncomingRequestActions(
                        relationship = relationship,
                        onAccept = onAccept,
                        onReject = onReject,
                    )
                else -> ActivityRelationshipAction(relationship, onRequest)
            }
        }
    }
}

/**
 * Both buttons use the non-compact style, which is supporting typography at its default size. Each
 * is enabled independently, so one can be active while the other is disabled.
 */
@Composable
private fun IncomingRequestActions(
    relationship: Relationship,
    onAccept: () -> Unit,
    onReject: () -> Unit,
) {
    val colors = pulsingActivityProfileColors
    Row(
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.Top,
    ) {
        ActivityCapsuleAction(
            label = activityProfileStringResource(R.string.activity_profile_accept),
            icon = R.drawable.ic_activity_user_plus,
            containerColor = PulsingColors.brandGreen,
            enabled = relationship.allowedActions.acceptRequest,
            compact = false,
            onClick = onAccept,
        )
        ActivityCapsuleAction(
            label = activityProfileStringResource(R.string.activity_profile_reject),
            icon = R.drawable.ic_activity_close,
            containerColor = colors.rejectActionSurface,
            enabled = relationship.allowedActions.rejectRequest,
            compact = false,
            onClick = onReject,
        )
    }
}

/**
 * Only None produces a clickable button, wired to onRequest. OutgoingPending and Connected show
 * display-only capsules with identical colors that differ only in their label.
 */
@Composable
private fun ActivityRelationshipAction(
    relationship: Relationship,
    onRequest: () -> Unit,
) {
    val colors = pulsingActivityProfileColors
    when (relationship.status) {
        RelationshipStatus.None ->
            ActivityCapsuleAction(
                label = activityProfileStringResource(R.string.activity_profile_send_request),
                icon = R.drawable.ic_profile_connect,
                containerColor = PulsingColors.brandGreen,
                enabled = relationship.allowedActions.sendRequest,
                compact = true,
                onClick = onRequest,
            )
        RelationshipStatus.OutgoingPending ->
            ActivityStatusCapsule(
                label = activityProfileStringResource(R.string.activity_profile_pending),
                containerColor = colors.disabledSurface,
                contentColor = colors.disabledContent,
            )
        RelationshipStatus.Connected ->
            ActivityStatusCapsule(
                label = activityProfileStringResource(R.string.activity_profile_connected),
                containerColor = colors.disabledSurface,
                contentColor = colors.disabledContent,
            )
        else -> Unit
    }
}

/**
 * The outer Box is the click target with a minimum height of 48dp, while the visible pill inside
 * it is at least 32dp tall. This makes the tappable area taller than the drawn capsule. The
 * enabled flag goes only to pulsingPressClickable, and the pill's colors stay the same either way.
 */
@Composable
private fun ActivityCapsuleAction(
    label: String,
    @DrawableRes icon: Int,
    containerColor: androidx.compose.ui.graphics.Color,
    enabled: Boolean,
    compact: Boolean,
    onClick: () -> Unit,
) {
    Box(
        Modifier
            .heightIn(min = 48.dp)
            .pulsingPressClickable(
                enabled = enabled,
                role = Role.Button,
                onClick = onClick,
            ),
        contentAlignment = Alignment.Center,
    ) {
        // A 999dp corner radius on a pill at least 32dp tall always yields fully rounded ends. The
        // 12dp horizontal padding sets the gap between the content and those ends.
        Row(
            modifier =
                Modifier
                    .heightIn(min = 32.dp)
                    .background(containerColor, RoundedCornerShape(999.dp))
                    .padding(horizontal = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(7.dp, androidx.compose.ui.Alignment.CenterHorizontally),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                painter = painterResource(icon),
                contentDescription = null,
                modifier = Modifier.size(17.dp),
                tint = androidx.compose.ui.graphics.Color.White,
            )
            PulsingText(
                text = label,
                color = androidx.compose.ui.graphics.Color.White,
                style =
                    if (compact) {
                        PulsingListTypography.compact().copy(fontSize = 10.sp)
                    } else {
                        PulsingListTypography.supporting()
                    },
            )
        }
    }
}

/**
 * The pill geometry matches ActivityCapsuleAction's inner row, but there is no click handling and
 * no 48dp wrapper. The icon is always ic_activity_connected, whatever the label, and both the icon
 * and the text take contentColor.
 */
@Composable
private fun ActivityStatusCapsule(
    label: String,
    containerColor: androidx.compose.ui.graphics.Color,
    contentColor: androidx.compose.ui.graphics.Color,
) {
    Row(
        modifier =
            Modifier
                .heightIn(min = 32.dp)
                .background(containerColor, RoundedCornerShape(999.dp))
                .padding(horizontal = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(7.dp, androidx.compose.ui.Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_activity_connected),
            contentDescription = null,
            modifier = Modifier.size(17.dp),
            tint = contentColor,
        )
        PulsingText(
            text = label,
            color = contentColor,
            style = PulsingListTypography.compact().copy(fontSize = 10.sp),
        )
    }
}
