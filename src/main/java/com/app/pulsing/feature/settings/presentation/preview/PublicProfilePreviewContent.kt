/*
 * Renders a read-only preview of a profile as a single lazy list. The list runs top to bottom: an
 * identity row (avatar with tier badge, name, verification badge, username, visibility label,
 * connection count), then the vibe, bio and links, a divider, and the pulses under a pinned
 * header. A private profile gets only the private placeholder and nothing else. Every value comes
 * from PublicProfilePreviewUiState, and paging belongs to the caller: the load-more button calls
 * onLoadMore while nextCursor is non-null. Link taps resolve a destination and open it through the
 * Android context, and avatar taps pass the image URL up through onAvatarClick.
 */
package com.app.pulsing.feature.settings.presentation.preview

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.openProfileExternalLink
import com.app.pulsing.core.common.profileExternalLinkDestination
import com.app.pulsing.core.common.profileLinkDisplayValue
import com.app.pulsing.core.common.profileUsernameDisplayValue
import com.app.pulsing.core.designsystem.component.PulsingContentLoadingIndicator
import com.app.pulsing.core.designsystem.component.PulsingFlowLayout
import com.app.pulsing.core.designsystem.component.PulsingListTypography
import com.app.pulsing.core.designsystem.component.PulsingProfileAvatarDefaults
import com.app.pulsing.core.designsystem.component.PulsingProfileIdentityDefaults
import com.app.pulsing.core.designsystem.component.PulsingProfilePulseCard
import com.app.pulsing.core.designsystem.component.PulsingProfileVibeBubble
import com.app.pulsing.core.designsystem.component.PulsingRemoteImage
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.component.PulsingVerificationBadge
import com.app.pulsing.core.designsystem.theme.PulsingSubscriptionTone
import com.app.pulsing.core.designsystem.theme.pulsingProfileTierBadgeColors
import com.app.pulsing.feature.settings.R
import com.app.pulsing.feature.settings.domain.model.PublicProfile
import com.app.pulsing.feature.settings.domain.model.PublicProfileLink
import com.app.pulsing.feature.settings.domain.model.SettingsProfileTier
import com.app.pulsing.feature.settings.domain.model.SettingsProfileVisibility
import com.app.pulsing.feature.settings.domain.model.SettingsVerificationBadge
import com.app.pulsing.feature.settings.presentation.common.SettingsDivider
import com.app.pulsing.feature.settings.presentation.profile.profileSettingsStringResource

/**
 * The opt-in is required for stickyHeader.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun PublicProfilePreviewContent(
    state: PublicProfilePreviewUiState,
    language: AppLanguage,
    onLoadMore: () -> Unit,
    onAvatarClick: (String) -> Unit,
) {
    // While profile is null, for example before the first load, nothing is emitted at all, even if
    // pulses or a cursor are present.
    val profile = state.profile ?: return
    // The context is read here during composition because the link onClick lambda runs later,
    // outside composition, where LocalContext cannot be read.
    val context = LocalContext.current
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(start = 0.dp, top = 28.dp, end = 0.dp, bottom = 64.dp),
    ) {
        // return@LazyColumn ends the list builder early. A private profile therefore gets no
        // identity block, no divider, no pulses and no load-more button, even when nextCursor is
        // set.
        if (profile.visibility == SettingsProfileVisibility.Private) {
            item { PrivateProfilePreviewContent(profile = profile) }
            return@LazyColumn
        }
        item {
            ProfileIdentity(profile = profile, onAvatarClick = onAvatarClick)
            // A vibe appears only when isActive() returns true, so a vibe that is present but
            // inactive is silently dropped.
            profile.vibe?.takeIf { it.isActive() }?.let { vibe ->
                PulsingProfileVibeBubble(
                    vibe = vibe,
                    title = profileSettingsStringResource(R.string.settings_profile_vibe_title),
                    accessibilityLabel = profileSettingsStringResource(
                        R.string.settings_profile_vibe_accessibility,
                    ),
                    modifier = Modifier.padding(top = 4.dp),
                )
            }
            // A bio that is empty or only whitespace is skipped, which also skips its 16dp top
            // gap.
            profile.bio?.takeIf { it.isNotBlank() }?.let { bio ->
                PulsingText(
                    text = bio,
                    modifier = Modifier.padding(top = 16.dp),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            // profileExternalLinkDestination can return null, and in that case the tap does
            // nothing.
            ProfileLinks(
                links = profile.links,
                onClick = { link ->
                    profileExternalLinkDestination(link.key, link.name, link.value)?.let { destination ->
                        context.openProfileExternalLink(destination)
                    }
                },
            )
        }

        // The divider is always emitted. The empty state shares its item so it sits directly below
        // the divider, and when pulses exist this item holds only the divider.
        item {
            SettingsDivider(modifier = Modifier.padding(top = 24.dp, bottom = 22.dp))
            // Only the emptiness of the pulses already loaded is checked, so an empty first page
            // with a non-null cursor shows both the empty state and the load-more button.
            if (state.pulses.isEmpty()) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 24.dp),
                ) {
                    PublicProfilePulseEmptyState()
                }
            }
        }

        // This branch is the complement of the check above, so the empty state and the pulses
        // header never appear together.
        if (state.pulses.isNotEmpty()) {
            // A fixed key keeps the header's identity stable as new pages are appended. The opaque
            // background keeps cards from showing through while the header is pinned.
            stickyHeader(key = "active-pulses-header") {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(MaterialTheme.colorScheme.background),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    ProfilePulsesHeader(profile = profile)
                }
            }

            // Pulse ids serve as keys, so they must be unique across all loaded pages; LazyColumn
            // throws on duplicate keys.
            items(
                count = state.pulses.size,
                key = { index -> state.pulses[index].id },
            ) { index ->
                val pulse = state.pulses[index]
                // Every card uses the owner's tier tone, not a per-pulse tone, and text is
                // formatted for the language passed in.
                PulsingProfilePulseCard(
                    pulse = pulse.present(language),
                    tone = profile.subscriptionTier.tone(),
                    modifier = Modifier.padding(bottom = 8.dp),
                )
            }
        }
        // While loadingMore is true the button is disabled and shows a spinner in place of its
        // label, so onLoadMore cannot fire again until the pending load ends.
        if (state.nextCursor != null) {
            item {
                TextButton(
                    onClick = onLoadMore,
                    enabled = !state.loadingMore,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 16.dp),
                ) {
                    if (state.loadingMore) {
                        PulsingContentLoadingIndicator()
                    } else {
                        PulsingText(profileSettingsStringResource(R.string.settings_load_more))
                    }
                }
            }
        }
    }
}

/**
 * The weighted middle column takes all width left over after the avatar and the count column,
 * which pushes the count to the end edge.
 */
@Composable
private fun ProfileIdentity(
    profile: PublicProfile,
    onAvatarClick: (String) -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        ProfileAvatar(profile = profile, onAvatarClick = onAvatarClick)
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(start = 12.dp),
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A null display name renders as an empty string, so the badge can still appear
                // alone.
                PulsingText(
                    text = profile.displayName.orEmpty(),
                    style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.SemiBold),
                )
                // The when is exhaustive over the three badge values; None draws nothing and takes
                // no space.
                when (profile.verificationBadge) {
                    SettingsVerificationBadge.Gold -> PulsingVerificationBadge(
                        gold = true,
                        modifier = Modifier.size(17.dp),
                    )
                    SettingsVerificationBadge.Blue -> PulsingVerificationBadge(
                        gold = false,
                        modifier = Modifier.size(17.dp),
                    )
                    SettingsVerificationBadge.None -> Unit
                }
            }
            // The username is forced left-to-right so its symbols and Latin characters keep their
            // order under a right-to-left locale. A null username omits the line.
            profile.username?.let { username ->
                CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                    PulsingText(
                        text = profileUsernameDisplayValue(username),
                        style = PulsingListTypography.supporting(),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
            Row(
                modifier = Modifier.padding(top = PulsingProfileIdentityDefaults.StatusTopGap),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Any visibility other than Public gets the private label.
                PulsingText(
                    text = profileSettingsStringResource(
                        if (profile.visibility == SettingsProfileVisibility.Public) {
                            R.string.settings_public_profile
                        } else {
                            R.string.settings_private_profile
                        },
                    ),
                    style = PulsingListTypography.supporting().copy(fontWeight = FontWeight.Medium),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
        Column(
            modifier = Modifier.padding(top = 18.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The count is printed with toString, without grouping or abbreviation, so 12500 shows
            // as "12500".
            PulsingText(
                text = profile.connectionCount.toString(),
                style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Medium),
            )
            PulsingText(
                text = profileSettingsStringResource(R.string.settings_connections),
                style = PulsingListTypography.compact().copy(fontWeight = FontWeight.Medium),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}

/**
 * The avatar is clickable only when imageUrl is non-blank, and that trimmed-of-blank URL is what
 * onAvatarClick receives. indication = null means no ripple is drawn on tap.
 */
@Composable
private fun ProfileAvatar(
    profile: PublicProfile,
    onAvatarClick: (String) -> Unit,
) {
    val shape = PulsingProfileAvatarDefaults.ProfileHeroShape
    val imageUrl = profile.imageUrl?.takeIf { it.isNotBlank() }
    // Remembering the interaction source keeps one instance across recompositions instead of a new
    // one each time.
    val interactionSource = remember { MutableInteractionSource() }
    // Avatar and tier badge are always laid out left-to-right.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
        Box(
            modifier = Modifier
                .size(76.dp)
                .then(
                    if (imageUrl != null) {
                        Modifier.clickable(
                            interactionSource = interactionSource,
                            indication = null,
                        ) { onAvatarClick(imageUrl) }
                    } else {
                        Modifier
                    },
                ),
        ) {
            // Only this inner box is clipped to the hero shape. The badge is its sibling, so its
            // offset can place it outside the avatar outline without being cut off.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .clip(shape),
            ) {
                // The raw profile.imageUrl is passed here, blank or null included, unlike the
                // click guard above.
                PulsingRemoteImage(
                    url = profile.imageUrl,
                    contentDescription = profile.displayName,
                    modifier = Modifier
                        .fillMaxSize()
                        .background(MaterialTheme.colorScheme.surface),
                    size = 34.dp,
                )
            }
            // Declared after the clipped box, so it draws on top of the image.
            ProfileSubscriptionBadge(profile.subscriptionTier)
        }
    }
}

/**
 * The BoxScope receiver provides align(TopEnd) against the 76dp avatar box.
 */
@Composable
private fun BoxScope.ProfileSubscriptionBadge(
    tier: SettingsProfileTier,
) {
    // Free tiers render no badge at all.
    if (tier == SettingsProfileTier.Free) return
    val tone = pulsingProfileTierBadgeColors(tier.tone())
    // Gold gets the crown icon at 15dp; every other non-free tier gets the featured icon at 22dp,
    // and the description string follows the same split.
    val icon = if (tier == SettingsProfileTier.Gold) {
        R.drawable.ic_settings_crown
    } else {
        R.drawable.ic_settings_featured
    }
    val description = profileSettingsStringResource(
        if (tier == SettingsProfileTier.Gold) {
            R.string.profile_settings_subscription_gold
        } else {
            R.string.profile_settings_subscription_featured
        },
    )
    Box(
        modifier = Modifier
            .align(Alignment.TopEnd)
            .offset(
                x = PulsingProfileAvatarDefaults.TierBadgeOffset.x,
                y = PulsingProfileAvatarDefaults.TierBadgeOffset.y,
            )
            .size(PulsingProfileAvatarDefaults.TierBadgeSize)
            .background(tone.surface, RoundedCornerShape(12.dp)),
        contentAlignment = Alignment.Center,
    ) {
        Image(
            painter = painterResource(icon),
            contentDescription = description,
            modifier = Modifier.size(if (tier == SettingsProfileTier.Gold) 15.dp else 22.dp),
            colorFilter = ColorFilter.tint(tone.content),
        )
    }
}

/**
 * An empty list returns before the flow layout, so no 14dp top gap is left behind.
 */
@Composable
private fun ProfileLinks(
    links: List<PublicProfileLink>,
    onClick: (PublicProfileLink) -> Unit,
) {
    if (links.isEmpty()) return
    PulsingFlowLayout(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 14.dp),
        horizontalSpacing = 20.dp,
    ) {
        links.forEach { link ->
            ProfileLinkItem(link = link, onClick = onClick)
        }
    }
}

@Composable
private fun ProfileLinkItem(
    link: PublicProfileLink,
    onClick: (PublicProfileLink) -> Unit,
) {
    // Keying the remember on the link's fields gives a fresh interaction source when a different
    // link takes this slot.
    val interactionSource = remember(link.key, link.name, link.value) { MutableInteractionSource() }
    Row(
        modifier = Modifier
            .clickable(interactionSource = interactionSource, indication = null) { onClick(link) }
            .heightIn(min = 32.dp)
            .padding(horizontal = 1.dp, vertical = 3.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(
            painter = painterResource(linkIcon(link)),
            contentDescription = link.name,
            modifier = Modifier.size(19.dp),
            colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.onSurface),
        )
        PulsingText(
            text = profileLinkDisplayValue(link.value),
            style = PulsingListTypography.supporting(),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

/**
 * Key and name are joined and lowercased, then checked in order, and the first match wins. For
 * example, key "X" and name "Profile" fail the first three checks and hit the X icon through the
 * exact-key test. A link whose text mentions both instagram and tiktok gets the Instagram icon,
 * and anything unmatched falls back to the website icon.
 */
private fun linkIcon(link: PublicProfileLink): Int {
    val key = "${link.key} ${link.name}".lowercase()
    return when {
        key.contains("instagram") || key.contains("اینستاگرام") -> R.drawable.ic_settings_instagram
        key.contains("linkedin") || key.contains("لینکدین") -> R.drawable.ic_settings_linkedin
        key.contains("tiktok") || key.contains("تیک") -> R.drawable.ic_settings_tiktok
        // X is matched by exact key, not substring, so a name that merely contains the letter x,
        // such as "linux notes", does not get the X icon.
        link.key.equals("x", ignoreCase = true) || key.contains("ایکس") || key.contains("twitter") -> R.drawable.ic_settings_x
        else -> R.drawable.ic_settings_website
    }
}

@Composable
private fun ProfilePulsesHeader(profile: PublicProfile) {
    // Only the text before the first space of the display name is used, so "Night Owl" becomes
    // "Night", while a null name passes an empty string into the format.
    PulsingText(
        text = profileSettingsStringResource(
            R.string.settings_profile_pulses_named,
            profile.displayName?.substringBefore(' ').orEmpty(),
        ),
        style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.SemiBold),
    )
    PulsingText(
        text = profileSettingsStringResource(R.string.settings_profile_pulses_body),
        modifier = Modifier.padding(top = 5.dp, bottom = 10.dp),
        style = PulsingListTypography.supporting(),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
    )
}

/**
 * This mapping is public and feeds both the badge colors and the pulse card tone; adding a tier to
 * the enum makes this when non-exhaustive, so it must be extended.
 */
fun SettingsProfileTier.tone(): PulsingSubscriptionTone = when (this) {
    SettingsProfileTier.Free -> PulsingSubscriptionTone.Default
    SettingsProfileTier.Featured -> PulsingSubscriptionTone.Featured
    SettingsProfileTier.Gold -> PulsingSubscriptionTone.Gold
}
