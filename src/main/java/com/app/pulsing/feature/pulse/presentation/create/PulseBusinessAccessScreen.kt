/*
 * Renders the business-page access step of pulse creation as a column with a title, a subtitle, a
 * profile card with a badged avatar and, when the subscription contract allows it, a requirements
 * card with an optional upgrade button. PulseBusinessAccessContent looks up most localized text
 * from LocalPulseCreateStrings and passes plain strings and flags down to the private composables.
 * The avatar loads its image inside produceState keyed on the URL, checking imageCache before
 * calling loadBitmap and storing only successful loads. Each color comes from a small helper that
 * picks a PulsingColors token when isLightBusinessSurface is true and a fixed color otherwise.
 */
package com.app.pulsing.feature.pulse.presentation.create

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.GenericShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.app.pulsing.core.designsystem.component.PulsingSubscriptionUpgradeSurfaceContract
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.dialog.PulsingDialogIcons
import com.app.pulsing.core.designsystem.theme.PulsingColors
import com.app.pulsing.core.designsystem.theme.PulsingFontFamilies
import com.app.pulsing.feature.pulse.R

import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/**
 * Corner radius in dp, kept as a plain Int and turned into dp by cardShape, so the profile card
 * and the requirements card share the same rounding.
 */
private const val PROFILE_CARD_CORNER_RADIUS = 24

/**
 * Diameter of the circular icon holder in both requirement rows; it is internal rather than
 * private, so other files in the module can see it.
 */
internal val REQUIREMENT_ICON_SIZE = 32.dp

// Star-like badge outline: points alternate between the outer and the inner radius.
private val VerifiedBurstShape = GenericShape { size, _ ->
    val points = 24
    // The center is held as a Pair, so first is x and second is y.
    val center = (size.width / 2F) to (size.height / 2F)
    // Uses the shorter side, so the burst fits inside non-square bounds instead of being clipped.
    val outerRadius = minOf(size.width, size.height) / 2F
    // The inner vertices sit at 76% of the outer radius; for a 17 px bound that is 8.5 px outer
    // and about 6.46 px inner.
    val innerRadius = outerRadius * 0.76F
    val path = Path()
    // 24 points need 48 vertices, one outer and one inner for each point; each step turns PI/24
    // (7.5°), so 48 steps cover the full circle.
    repeat(points * 2) { index ->
        val angle = -PI / 2 + index * PI / points
        // Even indices land on the outer radius and odd ones on the inner radius, which makes the
        // tips of the star.
        val radius = if (index % 2 == 0) outerRadius else innerRadius
        // Compose y grows downward, so the starting angle of -PI/2 gives cos 0 and sin -1 and
        // places vertex 0 straight above the center.
        val px = center.first + cos(angle).toFloat() * radius
        val py = center.second + sin(angle).toFloat() * radius
        // Vertex 0 starts the subpath; every later vertex draws a straight segment from the one
        // before.
        if (index == 0) path.moveTo(px, py) else path.lineTo(px, py)
    }
    // Closing joins the last inner vertex (index 47) back to the top outer vertex.
    path.close()
    // GenericShape builds its outline from the path it receives, so the finished star is added to
    // it.
    addPath(path)
}

/**
 * Top-level screen body. The default contract comes from
 * PulsingSubscriptionUpgradeSurfaceContract.resolve with two true arguments, and the other
 * defaults leave the profile empty and the upgrade click a no-op, so the screen can be shown with
 * no arguments.
 */
@Composable
fun PulseBusinessAccessContent(
    profileName: String = "",
    profileImageUrl: String? = null,
    contract: PulsingSubscriptionUpgradeSurfaceContract = PulsingSubscriptionUpgradeSurfaceContract.resolve(
        true,
        true,
    ),
    onUpgradeClick: () -> Unit = {},
    modifier: Modifier = Modifier,
) {
    // Text is looked up by PulseCreateText key on the strings object supplied through the
    // composition local.
    val strings = LocalPulseCreateStrings.current
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        PulsingText(
            strings[PulseCreateText.BusinessPageTitle],
            style = MaterialTheme.typography.headlineSmall.copy(
                fontSize = 28.sp,
                fontWeight = FontWeight.SemiBold,
                lineHeight = 42.sp,
            ),
            color = MaterialTheme.colorScheme.onSurface,
            textAlign = TextAlign.Start,
        )
        PulsingText(
            strings[PulseCreateText.BusinessPageSubtitle],
            modifier = Modifier.padding(top = 10.dp),
            style = MaterialTheme.typography.bodyMedium.copy(
                fontSize = 14.sp,
                lineHeight = 25.sp,
            ),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Start,
        )
        Spacer(Modifier.height(28.dp))

        // ifBlank treats an empty or whitespace-only name, such as "  ", as missing and shows the
        // localized placeholder name; a null image URL is passed through and leads to the
        // placeholder avatar.
        PulseBusinessProfileCard(
            profileName.ifBlank { strings[PulseCreateText.BusinessProfileName] },
            profileImageUrl,
            strings[PulseCreateText.BusinessProfileRole],
            strings[PulseCreateText.BusinessProfileSubtitle],
            modifier = Modifier.fillMaxWidth(),
        )

        Spacer(Modifier.height(24.dp))

        // showSurface decides whether the whole requirements card is shown, while
        // showUpgradeAction only decides whether the button appears inside it, so the card can
        // appear without a button.
        if (contract.showSurface) {
            PulseBusinessRequirementsCard(
                strings[PulseCreateText.BusinessRequirementsSubscriptionTitle],
                strings[PulseCreateText.BusinessRequirementsSubscriptionDescription],
                strings[PulseCreateText.BusinessRequirementsSubscriptionAction],
                contract.showUpgradeAction,
                onUpgradeClick,
                strings[PulseCreateText.BusinessRequirementsVerifyTitle],
                strings[PulseCreateText.BusinessRequirementsVerifyDescription],
                strings[PulseCreateText.BusinessRequirementsFooter],
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
}

@Composable
private fun PulseBusinessProfileCard(
    name: String,
    imageUrl: String?,
    role: String,
    subtitle: String,
    modifier: Modifier = Modifier,
) {
    val strings = LocalPulseCreateStrings.current
    // Modifier order matters here: clip comes before background so the fill takes the rounded
    // shape, and padding comes last so the content is inset inside the colored area.
    Column(
        modifier = modifier
            .clip(cardShape())
            .background(businessProfileSurface())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        PulseSectionHeading(strings[PulseCreateText.BusinessProfileCardTitle])
        PulseBusinessIdentityRow(name, imageUrl, role)
        PulsingText(
            subtitle,
            modifier = Modifier.fillMaxWidth(),
            style = MaterialTheme.typography.bodyMedium.copy(
                fontSize = 12.sp,
                lineHeight = 21.sp,
            ),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Start,
        )
    }
}

@Composable
private fun PulseBusinessIdentityRow(
    name: String,
    imageUrl: String?,
    role: String,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // The negative offset draws the avatar 8dp higher without changing its measured size, so
        // the text column next to it keeps its top alignment.
        VerifiedBusinessAvatar(imageUrl, modifier = Modifier.offset(y = (-8).dp))
        // The weight gives the name and role column all the width left after the 56dp avatar and
        // the 12dp gap.
        Column(modifier = Modifier.weight(1f)) {
            PulsingText(
                name,
                style = MaterialTheme.typography.titleMedium.copy(
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Medium,
                ),
                color = MaterialTheme.colorScheme.onSurface,
            )
            PulsingText(
                role,
                modifier = Modifier.padding(top = 3.dp),
                style = MaterialTheme.typography.labelSmall.copy(
                    fontSize = 11.sp,
                    fontFamily = businessFontFamily(),
                ),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}

@Composable
private fun VerifiedBusinessAvatar(
    profileImageUrl: String?,
    modifier: Modifier = Modifier,
) {
    // produceState restarts its producer when profileImageUrl changes, but the state holder itself
    // survives the key change, so the old value is still there when the new producer starts.
    val imageState by produceState<PulseGoalIconState>(
        initialValue = PulseGoalIconState.Loading,
        profileImageUrl,
    ) {
        // Resetting to Loading keeps the previous URL's image from staying on screen while the new
        // one resolves.
        value = PulseGoalIconState.Loading
        // A local copy lets the null check smart-cast the URL for the cache lookup and the load.
        val url = profileImageUrl
        if (url == null) {
            value = PulseGoalIconState.Unavailable
            return@produceState
        }
        // A cache hit skips loadBitmap entirely, so recomposition or re-entry with the same URL
        // shows the bitmap at once.
        val cached = imageCache[url]
        value =
            if (cached != null) {
                PulseGoalIconState.Loaded(cached)
            } else {
                // A null result maps to Unavailable and is not cached, so a later composition with
                // the same URL tries the load again.
                val loaded = loadBitmap(url)
                if (loaded != null) {
                    imageCache[url] = loaded
                    PulseGoalIconState.Loaded(loaded)
                } else {
                    PulseGoalIconState.Unavailable
                }
            }
    }

    Box(
        modifier = modifier.size(56.dp),
    ) {
        // Loading and Unavailable both fall through to the else branch, so the person placeholder
        // shows both while loading and after a failure.
        when (val state = imageState) {
            is PulseGoalIconState.Loaded -> {
                // Crop scales the bitmap to cover the whole 56dp square and trims the overflow
                // before the 18dp corner clip.
                Image(
                    bitmap = state.image,
                    contentDescription = null,
                    modifier =
                        Modifier
                            .size(56.dp)
                            .clip(RoundedCornerShape(18.dp)),
                    contentScale = ContentScale.Crop,
                )
            }

            else -> {
                Box(
                    modifier =
                        Modifier
                            .size(56.dp)
                            .clip(RoundedCornerShape(18.dp))
                            .background(MaterialTheme.colorScheme.surfaceVariant),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ic_person),
                        contentDescription = null,
                        modifier = Modifier.size(26.dp),
                        tint = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
        }

        // The badge is an empty Surface whose burst-shaped fill is the whole mark; it is anchored
        // at the bottom-end corner and pushed 2dp past the avatar edge.
        Surface(
            modifier =
                Modifier
                    .align(Alignment.BottomEnd)
                    .offset(x = 2.dp, y = 2.dp)
                    .size(17.dp),
            shape = VerifiedBurstShape,
            color = Color(0xFF1877F2),
            tonalElevation = 0.dp,
            shadowElevation = 0.dp,
        ) {
        }
    }
}

/**
 * Card listing two requirements, a subscription row and a verification row, split by a divider and
 * followed by footer text.
 */
@Composable
private fun PulseBusinessRequirementsCard(
    subscriptionTitle: String,
    subscriptionDescription: String,
    subscriptionAction: String,
    showUpgradeAction: Boolean,
    onUpgradeClick: () -> Unit,
    verifyTitle: String,
    verifyDescription: String,
    footer: String,
    modifier: Modifier = Modifier,
) {
    val strings = LocalPulseCreateStrings.current
    // This color is passed only to the subscription row; the verify row keeps the default
    // onSurface title color.
    val premiumTitleColor = businessPremiumTitleColor()
    // The test tag covers the whole card, so tests can find the subscription upgrade surface no
    // matter whether the button is present.
    Column(
        modifier = modifier
            .testTag("pulsing_subscription_upgrade_surface")
            .clip(cardShape())
            .background(businessRequirementsSurface())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A 4 by 24 dp bar with RoundedCornerShape(50), meaning 50 percent corners, so it
            // draws as a pill-shaped accent beside the heading.
            Box(
                modifier = Modifier
                    .width(4.dp)
                    .height(24.dp)
                    .clip(RoundedCornerShape(50))
                    .background(businessRequirementAccent()),
            )
            PulseSectionHeading(strings[PulseCreateText.BusinessRequirementsTitle])
        }

        PulseBusinessRequirementRow(
            icon = {
                Box(
                    modifier = Modifier
                        .size(REQUIREMENT_ICON_SIZE)
                        .clip(RoundedCornerShape(50))
                        .background(businessPremiumIconSurface()),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        imageVector = PulseCreateIcons.Lock,
                        contentDescription = null,
                        modifier = Modifier.size(15.dp),
                        tint = businessPremiumIconContent(),
                    )
                }
            },
            title = subscriptionTitle,
            description = subscriptionDescription,
            color = premiumTitleColor,
            action = if (showUpgradeAction) {
                { PulseUpgradeActionButton(subscriptionAction, onUpgradeClick) }
            } else {
                // With a null action the row leaves out the trailing box and its 12dp start
                // padding.
                null
            },
        )
        // A 1dp-high Spacer with a background serves as the divider line between the two rows.
        Spacer(
            Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(businessRequirementDivider()),
        )
        // Passes no color and no action, so this row falls back to the onSurface title and shows
        // no trailing control.
        PulseBusinessRequirementRow(
            icon = {
                Box(
                    modifier = Modifier
                        .size(REQUIREMENT_ICON_SIZE)
                        .clip(RoundedCornerShape(50))
                        .background(businessVerifyIconSurface()),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        imageVector = PulsingDialogIcons.Check,
                        contentDescription = null,
                        modifier = Modifier.size(14.dp),
                        tint = businessVerifyIconContent(),
                    )
                }
            },
            title = verifyTitle,
            description = verifyDescription,
        )
        PulsingText(
            footer,
            style = MaterialTheme.typography.bodyMedium.copy(
                fontSize = 13.sp,
                fontFamily = businessFontFamily(),
                lineHeight = 23.sp,
            ),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Start,
        )
    }
}

@Composable
private fun PulseSectionHeading(
    text: String,
    modifier: Modifier = Modifier,
) {
    PulsingText(
        text,
        modifier = modifier,
        style = MaterialTheme.typography.titleMedium.copy(
            fontSize = 15.sp,
            fontWeight = FontWeight.SemiBold,
        ),
        color = MaterialTheme.colorScheme.onSurface,
    )
}

/**
 * Shared row layout: an icon slot, a title with an optional color override, an optional
 * description and an optional trailing action.
 */
@Composable
private fun PulseBusinessRequirementRow(
    icon: @Composable () -> Unit,
    title: String,
    description: String,
    color: Color? = null,
    action: (@Composable () -> Unit)? = null,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weighting the inner row lets the trailing action keep its natural width while the title
        // and description wrap in the space left over.
        Row(
            modifier = Modifier.weight(1f),
            horizontalArrangement = Arrangement.spacedBy(9.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            icon()
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(2.dp),
            ) {
                PulsingText(
                    title,
                    style = MaterialTheme.typography.bodyMedium.copy(
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Medium,
                        fontFamily = businessFontFamily(),
                    ),
                    color = color ?: MaterialTheme.colorScheme.onSurface,
                    textAlign = TextAlign.Start,
                )
                // A blank description adds no text at all, which also drops the 2dp spacing that
                // an empty item would add.
                if (description.isNotBlank()) {
                    PulsingText(
                        description,
                        style = MaterialTheme.typography.bodySmall.copy(
                            fontFamily = businessFontFamily(),
                        ),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
        }
        action?.let {
            Box(modifier = Modifier.padding(start = 12.dp)) {
                it()
            }
        }
    }
}

/**
 * Pill-shaped upgrade button that calls onClick when tapped.
 */
@Composable
private fun PulseUpgradeActionButton(
    label: String,
    onClick: () -> Unit,
) {
    // Remembered so the same interaction source survives recomposition; with indication set to
    // null there is no ripple on press.
    val interactionSource = remember { MutableInteractionSource() }
    // The outer box keeps a touch target of at least 48dp even though the visible pill is only
    // 34dp high.
    Box(
        modifier = Modifier
            .defaultMinSize(minWidth = 48.dp, minHeight = 48.dp)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                role = Role.Button,
                onClick = onClick,
            ),
        contentAlignment = Alignment.Center,
    ) {
        Surface(
            shape = RoundedCornerShape(50),
            color = businessUpgradeSurface(),
            tonalElevation = 0.dp,
            shadowElevation = 0.dp,
        ) {
            Row(
                modifier = Modifier
                    .height(34.dp)
                    .padding(start = 9.dp, end = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(5.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box(
                    modifier = Modifier
                        .size(22.dp)
                        .clip(RoundedCornerShape(50))
                        .background(businessUpgradeIconSurface()),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        imageVector = PulseCreateIcons.ArrowUp,
                        contentDescription = null,
                        modifier = Modifier.size(15.dp),
                        tint = businessUpgradeContent(),
                    )
                }
                PulsingText(
                    label,
                    style = MaterialTheme.typography.labelMedium.copy(
                        fontSize = 10.5.sp,
                        fontWeight = FontWeight.Medium,
                        fontFamily = businessFontFamily(),
                        lineHeight = 14.sp,
                    ),
                    color = businessUpgradeContent(),
                )
            }
        }
    }
}

/**
 * A new RoundedCornerShape is built on each call, using the shared 24dp radius.
 */
private fun cardShape(): Shape = RoundedCornerShape(PROFILE_CARD_CORNER_RADIUS.dp)

/**
 * Picks the Persian font family when the locale language code is "fa" and the Latin family for
 * every other language.
 */
@Composable
private fun businessFontFamily(): FontFamily {
    val strings = LocalPulseCreateStrings.current
    return if (strings.locale.language == "fa") PulsingFontFamilies.persian else PulsingFontFamilies.latin
}

/**
 * Every helper from here on follows one pattern: a PulsingColors token when the light check
 * passes, otherwise a fixed color literal.
 */
@Composable
private fun businessProfileSurface(): Color =
    if (isLightBusinessSurface()) PulsingColors.businessProfileSurface else Color(0xFF292B30)

@Composable
private fun businessRequirementsSurface(): Color =
    if (isLightBusinessSurface()) PulsingColors.businessRequirementsSurface else Color(0xFF3B3418)

@Composable
private fun businessRequirementAccent(): Color =
    if (isLightBusinessSurface()) PulsingColors.businessRequirementAccent else Color(0xFFB98D00)

@Composable
private fun businessPremiumIconSurface(): Color =
    if (isLightBusinessSurface()) PulsingColors.businessRequirementsPremiumIcon else Color(0xFFFFF0C2)

@Composable
private fun businessPremiumIconContent(): Color =
    if (isLightBusinessSurface()) PulsingColors.businessRequirementsPremiumIconForeground else Color(0xFF8A6500)

/**
 * In the light case the premium title simply uses the theme's onSurface color rather than a
 * dedicated token.
 */
@Composable
private fun businessPremiumTitleColor(): Color =
    if (isLightBusinessSurface()) MaterialTheme.colorScheme.onSurface else Color(0xFFFFD45A)

@Composable
private fun businessVerifyIconSurface(): Color =
    if (isLightBusinessSurface()) PulsingColors.businessRequirementsVerifyIcon else Color(0xFFE8F7EF)

@Composable
private fun businessVerifyIconContent(): Color =
    if (isLightBusinessSurface()) PulsingColors.businessRequirementsVerifyIconForeground else PulsingColors.brandGreen

@Composable
private fun businessUpgradeSurface(): Color =
    if (isLightBusinessSurface()) PulsingColors.goldContainer else Color(0xFFFFF0C2)

@Composable
private fun businessUpgradeIconSurface(): Color =
    if (isLightBusinessSurface()) PulsingColors.goldIconContainer else Color(0xFFFFE6A0)

@Composable
private fun businessUpgradeContent(): Color =
    if (isLightBusinessSurface()) PulsingColors.campaignArtworkLine else Color(0xFF8A6500)

@Composable
private fun businessRequirementDivider(): Color =
    if (isLightBusinessSurface()) Color(0xFFE5DDC5) else Color(0xFF625629)

/**
 * Exact equality with PulsingColors.lightBackground; any other background, including a different
 * light one, takes the fixed-color branch in every helper above.
 */
@Composable
private fun isLightBusinessSurface(): Boolean =
    MaterialTheme.colorScheme.background == PulsingColors.lightBackground
