/*
 * Renders a user's profile screen as one lazy list whose shape depends on the access level. A full
 * profile gets a header row, an optional vibe bubble, relationship actions, the bio and links,
 * then a divider followed by either an empty state or a sticky header over pulse cards. A private
 * preview gets a centered header plus actions in a single item, in a standard or an activity style
 * chosen by the entry mode. userProfileContentSpacing turns the same presence flags that decide
 * which full-profile elements render into the gaps between them. The relationship callbacks are
 * handed unchanged to the action row and to the connection panel, and private previews build a
 * reduced ProfileIdentity so they can reuse the shared avatar.
 */
package com.app.pulsing.feature.profile.presentation

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ProfileVibe
import com.app.pulsing.core.common.openProfileExternalLink
import com.app.pulsing.core.common.profileExternalLinkDestination
import com.app.pulsing.core.common.profileUsernameDisplayValue
import com.app.pulsing.core.designsystem.component.PulsingHorizontalDivider
import com.app.pulsing.core.designsystem.component.PulsingListTypography
import com.app.pulsing.core.designsystem.component.PulsingProfileAvatarDefaults
import com.app.pulsing.core.designsystem.component.PulsingProfileIdentityDefaults
import com.app.pulsing.core.designsystem.component.PulsingProfilePulseEmptyState
import com.app.pulsing.core.designsystem.component.PulsingProfileVibeBubble
import com.app.pulsing.core.designsystem.component.PulsingProfileVibeBubbleDefaults
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.component.PulsingVerificationBadge
import com.app.pulsing.core.designsystem.navigation.LocalPulsingMainNavigationBarBottomPadding
import com.app.pulsing.core.designsystem.theme.pulsingActivityProfileColors
import com.app.pulsing.feature.profile.R
import com.app.pulsing.feature.profile.domain.model.ProfileAccess
import com.app.pulsing.feature.profile.domain.model.ProfileIdentity
import com.app.pulsing.feature.profile.domain.model.ProfileTier
import com.app.pulsing.feature.profile.domain.model.ProfileVisibility
import com.app.pulsing.feature.profile.domain.model.VerificationBadge
import kotlin.comparisons.maxOf

/**
 * Builds the whole profile list from the access state. Relationship callbacks are only forwarded:
 * onRequest, onDisconnect and onReport go to the action row, while onAccept and onReject reach
 * only the connection panel. backgroundColor is used only behind the sticky pulses header, so it
 * should match the screen background.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun UserProfileContent(
    access: ProfileAccess,
    language: AppLanguage,
    copy: ProfileCopy,
    entryMode: UserProfileEntryMode,
    relationshipLoading: Boolean,
    onRequest: () -> Unit,
    onAccept: () -> Unit,
    onReject: () -> Unit,
    onDisconnect: () -> Unit,
    onReport: () -> Unit,
    onAvatarClick: (String) -> Unit,
    backgroundColor: Color,
) {
    // The context is read here during composition because the link-click lambda runs later,
    // outside composition, where LocalContext cannot be read.
    val context = LocalContext.current
    val mainNavigationBarBottomPadding = LocalPulsingMainNavigationBarBottomPadding.current
    val systemNavigationBarBottomPadding =
        WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
    // The bottom padding is the largest of a 36dp floor and each navigation bar plus 16dp, so the
    // last row clears whichever bar is taller. For example, a main bar padding of 80dp and a
    // system bar of 24dp give max(36, 96, 40) = 96dp, and with neither bar present the result is
    // 36dp.
    val listBottomPadding = maxOf(
        36.dp,
        mainNavigationBarBottomPadding + 16.dp,
        systemNavigationBarBottomPadding + 16.dp,
    )
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(
            start = 24.dp,
            top = 28.dp,
            end = 24.dp,
            bottom = listBottomPadding,
        )
    ) {
        // A full profile spreads across several list items and can add a sticky header and
        // per-pulse items. A private preview always renders exactly one item.
        when (access) {
            is ProfileAccess.Full -> {
                // An inactive vibe is treated the same as no vibe, so it affects neither the
                // bubble nor the spacing flags below.
                val activeVibe = access.profile.vibe?.takeIf(ProfileVibe::isActive)
                // A blank bio counts as missing, so it neither renders an empty padded text nor
                // changes the compact spacing.
                val biography = access.profile.bio?.takeIf { it.isNotBlank() }
                val isPublicProfile = access.profile.visibility == ProfileVisibility.Public
                // The spacing is derived from the same flags that decide what renders below, so
                // gaps collapse when their neighbours are absent.
                val contentSpacing = userProfileContentSpacing(
                    isPublicProfile = isPublicProfile,
                    hasActiveVibe = activeVibe != null,
                    hasRelationshipAction = access.relationship.hasProfileActionButton(),
                    hasBiography = biography != null,
                    hasLinks = access.profile.links.isNotEmpty(),
                )
                // Header, vibe, actions, bio and links share one item, so they scroll together and
                // each top padding is measured from the element just above it.
                item {
                    FullProfileHeader(
                        full = access,
                        copy = copy,
                        language = language,
                        onAvatarClick = onAvatarClick,
                        onReport = onReport,
                        identityStatusOffsetY = contentSpacing.identityStatusOffsetY,
                    )
                    // The public-profile tail extension widens the bubble's tail inset; other
                    // visibilities use no inset.
                    if (activeVibe != null) {
                        PulsingProfileVibeBubble(
                            vibe = activeVibe,
                            title = profileVibeStringResource(R.string.profile_vibe_bubble_title),
                            accessibilityLabel = profileVibeStringResource(R.string.profile_vibe_accessibility),
                            tailInset = if (isPublicProfile) {
                                PulsingProfileVibeBubbleDefaults.PublicProfileTailExtension
                            } else {
                                0.dp
                            },
                            modifier = Modifier.padding(
                                top = 2.dp,
                            ),
                        )
                    }
                    // showReport is false because FullProfileHeader already places the report menu
                    // in its status row, so the action row must not show a second one.
                    UserProfileActions(
                        relationship = access.relationship,
                        copy = copy,
                        language = language,
                        isLoading = relationshipLoading,
                        onRequest = onRequest,
                        onDisconnect = onDisconnect,
                        onReport = onReport,
                        showReport = false,
                        topPadding = contentSpacing.actionsTop,
                    )
                    if (biography != null) {
                        PulsingText(
                            text = biography,
                            modifier = Modifier.padding(top = contentSpacing.biographyTop),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                    // ProfileLinks is composed even when the list is empty; linksTop only
                    // collapses to 0dp in the compact layout with no bio and no links. A missing
                    // link value is passed as an empty string, and a null destination means the
                    // tap does nothing.
                    ProfileLinks(
                        links = access.profile.links,
                        modifier = Modifier.padding(top = contentSpacing.linksTop),
                        onLinkClick = { link ->
                            val destination = profileExternalLinkDestination(
                                key = link.key,
                                name = link.name,
                                value = link.value.orEmpty(),
                            )
                            if (destination != null) {
                                context.openProfileExternalLink(destination)
                            }
                        }
                    )
                }
                // When there are no pulses, the empty state shares the divider's item so it sits
                // directly under the divider.
                item {
                    PulsingHorizontalDivider(
                        modifier = Modifier.padding(
                            top = contentSpacing.dividerTop,
                            bottom = 22.dp
                        )
                    )
                    if (access.pulses.isEmpty()) {
                        PulsingProfilePulseEmptyState(
                            title = copy.noFacecards,
                            description = copy.noFacecardsDescription
                        )
                    }
                }
                // The sticky header and cards exist only when there are pulses. The header's key
                // is a constant string, so it must not collide with any pulse id used as an item
                // key below.
                if (access.pulses.isNotEmpty()) {
                    stickyHeader(key = "active-pulses-header") {
                        // The opaque background hides cards scrolling underneath while the header
                        // is pinned.
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(backgroundColor),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            ProfilePulsesHeader(access.profile, language)
                        }
                    }
                    // Items are keyed by pulse id, so ids must be unique within the list, because
                    // LazyColumn rejects duplicate keys.
                    items(
                        count = access.pulses.size,
                        key = { access.pulses[it].id }
                    ) { index ->
                        UserProfilePulseCard(
                            pulse = access.pulses[index],
                            tier = access.profile.subscriptionTier,
                            language = language,
                            modifier = Modifier.padding(bottom = 8.dp)
                        )
                    }
                }
                // The connection panel is the last item, after all pulses, and its visibility is
                // decided only by the relationship status.
                if (ActivityProfileConnectionPanelPolicy.isVisible(access.relationship.status)) {
                    item {
                        ActivityConnectionInfoPanel(
                            isPrivate = false,
                            relationship = access.relationship,
                            isLoading = relationshipLoading,
                            onRequest = onRequest,
                            onAccept = onAccept,
                            onReject = onReject,
                            modifier = Modifier.padding(top = 24.dp),
                        )
                    }
                }
            }

            is ProfileAccess.PrivatePreview -> item {
                // In standard mode the report action appears in exactly one place: in the header
                // when there is no profile action button, and in the action row otherwise.
                if (entryMode == UserProfileEntryMode.Standard) {
                    val hasProfileActionButton = access.relationship.hasProfileActionButton()
                    PrivateProfileHeader(
                        preview = access,
                        copy = copy,
                        language = language,
                        onReport = onReport,
                        showReport = !hasProfileActionButton,
                    )
                    UserProfileActions(
                        relationship = access.relationship,
                        copy = copy,
                        language = language,
                        isLoading = relationshipLoading,
                        onRequest = onRequest,
                        onDisconnect = onDisconnect,
                        onReport = onReport,
                        showReport = hasProfileActionButton,
                    )
                } else {
                    // In any other mode, a connection-request entry always puts report in the
                    // header. Otherwise the header shows report only when there is no action
                    // button. The action row gets the inverse, so report never appears twice.
                    val showReportInsteadOfPrimaryAction = when {
                        entryMode == UserProfileEntryMode.ActivityConnectionRequest -> true
                        access.relationship.hasProfileActionButton() -> false
                        else -> true
                    }
                    ActivityPrivateProfileHeader(
                        preview = access,
                        copy = copy,
                        language = language,
                        onReport = onReport,
                        showReport = showReportInsteadOfPrimaryAction,
                    )
                    UserProfileActions(
                        relationship = access.relationship,
                        copy = copy,
                        language = language,
                        isLoading = relationshipLoading,
                        onRequest = onRequest,
                        onDisconnect = onDisconnect,
                        onReport = onReport,
                        showReport = !showReportInsteadOfPrimaryAction,
                    )
                }
                // Unlike the full-profile branch, the panel sits inside the same single item as
                // the header and is flagged as private.
                if (ActivityProfileConnectionPanelPolicy.isVisible(access.relationship.status)) {
                    ActivityConnectionInfoPanel(
                        isPrivate = true,
                        relationship = access.relationship,
                        isLoading = relationshipLoading,
                        onRequest = onRequest,
                        onAccept = onAccept,
                        onReject = onReject,
                        modifier = Modifier.padding(top = 24.dp),
                    )
                }
            }
        }
    }
}

/**
 * Maps presence flags to five gaps for the full profile. The compact layout applies only to a
 * public profile with an action button and no active vibe, and in that case some gaps also
 * collapse when the bio and links are absent.
 */
fun userProfileContentSpacing(
    isPublicProfile: Boolean,
    hasActiveVibe: Boolean,
    hasRelationshipAction: Boolean,
    hasBiography: Boolean,
    hasLinks: Boolean,
): UserProfileContentSpacing {
    // Public profiles without an active vibe but with an action button use a tighter layout.
    val compact = isPublicProfile && !hasActiveVibe && hasRelationshipAction
    // The five values are positional, so their order must match UserProfileContentSpacing's
    // constructor. Compact with no bio but with links gives 0, 0, 0, 24, 4dp; compact with neither
    // gives 0, 0, 0, 0, 4dp; non-compact with a vibe gives 4, 16, 14, 24, 0dp; non-compact without
    // a vibe gives 12, 16, 14, 24, 0dp.
    return UserProfileContentSpacing(
        if (compact) 0.dp else if (hasActiveVibe) 4.dp else 12.dp,
        if (compact) 0.dp else 16.dp,
        if (compact && !hasBiography) 0.dp else 14.dp,
        if (compact && !hasBiography && !hasLinks) 0.dp else 24.dp,
        if (compact) 4.dp else 0.dp,
    )
}

/**
 * Lays out the avatar on the left, a weighted identity column in the middle and the connection
 * count on the right.
 */
@Composable
private fun FullProfileHeader(
    full: ProfileAccess.Full,
    copy: ProfileCopy,
    language: AppLanguage,
    onAvatarClick: (String) -> Unit,
    onReport: () -> Unit,
    identityStatusOffsetY: Dp,
) {
    val profile = full.profile
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The avatar is clickable only when the image URL is non-blank. Otherwise onClick stays
        // null, and onAvatarClick always receives a non-blank URL.
        val avatarUrl = profile.imageUrl?.takeIf { it.isNotBlank() }
        ProfileAvatar(
            profile = profile,
            size = 76.dp,
            onClick = avatarUrl?.let { { onAvatarClick(it) } },
        )
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(start = 12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            ProfileName(profile)
            // The username is forced left-to-right so the handle keeps its character order even
            // when the app language is right-to-left.
            profile.username?.let { username ->
                CompositionLocalProvider(
                    LocalLayoutDirection provides LayoutDirection.Ltr,
                ) {
                    PulsingText(
                        text = profileUsernameDisplayValue(username),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = PulsingListTypography.supporting(),
                    )
                }
            }
            // The offset moves the status row when drawn without changing its measured size, so
            // the compact 4dp shift does not push down anything below it.
            Row(
                modifier = Modifier
                    .offset(y = identityStatusOffsetY)
                    .padding(top = PulsingProfileIdentityDefaults.StatusTopGap),
                horizontalArrangement = Arrangement.spacedBy(
                    PulsingProfileIdentityDefaults.StatusActionGap
                ),
                verticalAlignment = Alignment.Top
            ) {
                ProfileVisibilityLabel(profile, copy, false)
                ProfileReportMenuAction(
                    copy = copy,
                    language = language,
                    onReport = onReport,
                    alignment = Alignment.TopCenter,
                    offsetX = 28.dp,
                    offsetY = -4.dp,
                )
            }
        }
        // The identity column takes all remaining width through its weight, which keeps the count
        // at the row's end.
        ProfileConnectionCount(profile, copy)
    }
}

/**
 * Shows the number of connections above its label, centered, with an 18dp top padding that lowers
 * it relative to the avatar.
 */
@Composable
private fun ProfileConnectionCount(identity: ProfileIdentity, copy: ProfileCopy) {
    Column(
        modifier = Modifier.padding(top = 18.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        PulsingText(
            text = identity.connectionCount.toString(),
            style = MaterialTheme.typography.titleMedium
                .copy(fontWeight = FontWeight.Medium)
        )
        PulsingText(
            text = copy.connections,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = PulsingListTypography.compact()
                .copy(fontWeight = FontWeight.Medium)
        )
    }
}

/**
 * Centered private header used in standard entry mode. The username line is skipped when the
 * preview has no username.
 */
@Composable
private fun PrivateProfileHeader(
    preview: ProfileAccess.PrivatePreview,
    copy: ProfileCopy,
    language: AppLanguage,
    onReport: () -> Unit,
    showReport: Boolean,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 32.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Private previews carry no full identity, so a reduced one is built just for the avatar.
        ProfileAvatar(profile = preview.privateIdentity(), size = 76.dp, isPrivate = true)
        preview.username?.let { username ->
            CompositionLocalProvider(
                LocalLayoutDirection provides LayoutDirection.Ltr,
            ) {
                PulsingText(
                    text = profileUsernameDisplayValue(username),
                    modifier = Modifier.padding(top = 12.dp),
                    style = MaterialTheme.typography.titleMedium,
                )
            }
        }
        // With report enabled, the menu sits inline after the message and the row owns the top
        // gap; otherwise the message carries the padding itself.
        if (showReport) {
            Row(
                modifier = Modifier.padding(top = 8.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                PrivateProfileMessage(copy = copy)
                ProfileReportMenuAction(
                    copy = copy,
                    language = language,
                    onReport = onReport,
                )
            }
        } else {
            PrivateProfileMessage(copy = copy, modifier = Modifier.padding(top = 8.dp))
        }
    }
}

/**
 * The modifier parameter lets the caller add padding only when the message stands alone rather
 * than inside a row.
 */
@Composable
private fun PrivateProfileMessage(copy: ProfileCopy, modifier: Modifier = Modifier) {
    PulsingText(
        text = copy.privateProfileBody,
        modifier = modifier,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.bodyMedium
    )
}

/**
 * Activity-style private header: a smaller ringed avatar without a badge, a handle pill, a tier
 * badge, then a title with an optional report menu and a centered description, all drawn in the
 * activity profile colors.
 */
@Composable
private fun ActivityPrivateProfileHeader(
    preview: ProfileAccess.PrivatePreview,
    copy: ProfileCopy,
    language: AppLanguage,
    onReport: () -> Unit,
    showReport: Boolean,
) {
    val colors = pulsingActivityProfileColors
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        ProfileAvatar(
            profile = preview.privateIdentity(),
            size = 56.dp,
            isPrivate = true,
            ringWidth = 9.dp,
            ringAlpha = 0.50f,
            showBadge = false,
            shape = PulsingProfileAvatarDefaults.CompactProfileHeroShape,
        )
        // Nothing is drawn here when the username is missing, so this 14dp padding then disappears
        // too.
        ActivityPrivateHandle(preview = preview, modifier = Modifier.padding(top = 14.dp))
        ActivityPrivateSubscriptionBadge(
            tier = preview.subscriptionTier,
            modifier = Modifier.padding(top = 8.dp),
        )
        Row(
            modifier = Modifier.padding(top = 18.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            PulsingText(
                text = activityProfileStringResource(R.string.activity_private_profile_title),
                color = colors.primaryText,
                style = MaterialTheme.typography.headlineSmall,
                textAlign = TextAlign.Center,
            )
            if (showReport) {
                ProfileReportMenuAction(
                    copy = copy,
                    language = language,
                    onReport = onReport,
                )
            }
        }
        PulsingText(
            text = activityProfileStringResource(R.string.activity_private_profile_description),
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp),
            color = colors.secondaryText,
            style = MaterialTheme.typography.bodySmall.copy(
                lineHeight = 20.sp,
                fontSize = 13.sp,
            ),
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * Draws the handle inside a pill, with a verification badge for Blue or Gold. A 999dp corner
 * radius exceeds any realistic height, so the ends stay fully rounded.
 */
@Composable
private fun ActivityPrivateHandle(
    preview: ProfileAccess.PrivatePreview,
    modifier: Modifier = Modifier,
) {
    // Returning early composes nothing at all, including the caller's modifier.
    val username = preview.username ?: return
    CompositionLocalProvider(
        LocalLayoutDirection provides LayoutDirection.Ltr,
    ) {
        Row(
            modifier = modifier
                .background(
                    color = pulsingActivityProfileColors.searchFieldSurface,
                    shape = RoundedCornerShape(999.dp),
                )
                .padding(horizontal = 10.dp, vertical = 5.dp),
            horizontalArrangement = Arrangement.spacedBy(5.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            PulsingText(
                text = profileUsernameDisplayValue(username),
                color = pulsingActivityProfileColors.secondaryText,
                style = PulsingListTypography.supporting().copy(
                    fontSize = 13.sp,
                ),
            )
            // Gold and Blue share one badge component and differ only in its flag; None adds
            // nothing after the text.
            when (preview.verificationBadge) {
                VerificationBadge.Blue -> PulsingVerificationBadge(
                    gold = false,
                    modifier = Modifier.size(17.dp),
                )

                VerificationBadge.Gold -> PulsingVerificationBadge(
                    gold = true,
                    modifier = Modifier.size(17.dp),
                )

                VerificationBadge.None -> Unit
            }
        }
    }
}

/**
 * Pill showing the subscription tier. Each tier picks its own background and label, Free shows no
 * icon and uses secondary text, and the other tiers get a white icon and white text.
 */
@Composable
private fun ActivityPrivateSubscriptionBadge(
    tier: ProfileTier,
    modifier: Modifier = Modifier,
) {
    val colors = pulsingActivityProfileColors
    val background = when (tier) {
        ProfileTier.Free -> colors.subscriptionNeutral
        ProfileTier.Gold -> colors.subscriptionGold
        ProfileTier.Featured -> colors.subscriptionFeatured
    }
    val labelRes = when (tier) {
        ProfileTier.Free -> R.string.activity_private_tier_free
        ProfileTier.Gold -> R.string.activity_private_tier_gold
        ProfileTier.Featured -> R.string.activity_private_tier_featured
    }
    val label = activityProfileStringResource(labelRes)
    Row(
        modifier = modifier
            .heightIn(min = 26.dp)
            .background(
                color = background,
                shape = RoundedCornerShape(999.dp),
            )
            .padding(horizontal = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (tier != ProfileTier.Free) {
            // The enclosing check excludes Free, so else here means Featured: Gold gets a 14dp
            // crown and Featured a 17dp icon.
            val size = when (tier) {
                ProfileTier.Gold -> 14.dp
                else -> 17.dp
            }
            Icon(
                painter = painterResource(
                    when (tier) {
                        ProfileTier.Gold -> com.app.pulsing.core.designsystem.R.drawable.ic_profile_tier_crown
                        else -> com.app.pulsing.core.designsystem.R.drawable.ic_profile_tier_featured
                    }
                ),
                contentDescription = null,
                modifier = Modifier.size(size),
                tint = Color.White,
            )
        }
        PulsingText(
            text = label,
            color = if (tier == ProfileTier.Free) colors.secondaryText else Color.White,
            style = PulsingListTypography.compact().copy(
                fontSize = 10.sp,
                fontWeight = FontWeight.SemiBold,
            ),
        )
    }
}

/**
 * Builds an identity from only the fields the preview carries, filling the rest with nulls, an
 * empty list and zero counts. The arguments are positional, so they must stay in the constructor's
 * order.
 */
private fun ProfileAccess.PrivatePreview.privateIdentity(): ProfileIdentity = ProfileIdentity(
    profileId,
    null,
    username,
    null,
    visibility,
    null,
    emptyList(),
    verificationBadge,
    subscriptionTier,
    0,
    0,
)

/**
 * Header above the pulse cards, with a title and a subtitle that each switch to right-to-left text
 * when the language is right-to-left.
 */
@Composable
private fun ProfilePulsesHeader(identity: ProfileIdentity, language: AppLanguage) {
    // Only the first word of the display name is used: "A B" gives "A's active pulses". A null
    // name gives an empty string, producing "'s active pulses".
    val fullName = identity.displayName?.substringBefore(' ').orEmpty()
    PulsingText(
        text = if (language.isRightToLeft) "\u067e\u0627\u0644\u0633\u200c\u0647\u0627\u06cc \u0641\u0639\u0627\u0644 $fullName" else "$fullName's active pulses",
        style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.SemiBold)
    )
    PulsingText(
        modifier = Modifier.padding(top = 5.dp, bottom = 10.dp),
        text = if (language.isRightToLeft) "\u062f\u0631 \u067e\u0631\u0648\u0641\u0627\u06cc\u0644\u200c\u0647\u0627\u06cc \u0639\u0645\u0648\u0645\u06cc\u060c \u067e\u0627\u0644\u0633\u200c\u0647\u0627\u06cc \u0641\u0639\u0627\u0644 \u0628\u0631\u0627\u06cc \u0647\u0645\u0647 \u0642\u0627\u0628\u0644\u200c\u0645\u0634\u0627\u0647\u062f\u0647\u200c\u0627\u0646\u062f." else "Active pulses on public profiles are visible to everyone.",
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = PulsingListTypography.supporting()
    )
}
