package com.app.pulsing.feature.profile.presentation

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ProfilePulseDisplay
import com.app.pulsing.core.common.ProfilePulseDisplaySource
import com.app.pulsing.core.common.canonicalBirthDateForLanguage
import com.app.pulsing.core.common.present
import com.app.pulsing.core.designsystem.component.PulsingContentLoadingIndicator
import com.app.pulsing.core.designsystem.component.PulsingHorizontalDivider
import com.app.pulsing.core.designsystem.component.PulsingListTypography
import com.app.pulsing.core.designsystem.component.PulsingProfilePulseContent
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.component.pulsingBadgeCountLabel
import com.app.pulsing.core.designsystem.component.pulsingEmptyStateTextWidth
import com.app.pulsing.core.designsystem.component.pulsingPressClickable
import com.app.pulsing.core.designsystem.theme.PulsingColors
import com.app.pulsing.core.designsystem.theme.PulsingSubscriptionTone
import com.app.pulsing.core.pulsefeed.ManagedPulse
import com.app.pulsing.core.pulsefeed.PulseCategoryPathItem
import com.app.pulsing.core.pulsefeed.PulseFeedPulse
import com.app.pulsing.core.pulsefeed.PulseLocation
import com.app.pulsing.core.pulsefeed.PulseTiming
import com.app.pulsing.feature.profile.R
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

@Composable
internal fun OwnerPulseManagementHeading() {
    Column(
        modifier = Modifier.fillMaxWidth(),
    ) {
        PulsingHorizontalDivider()
        PulsingText(
            text = profilePulseStringResource(R.string.profile_pulses_management_title),
            modifier = Modifier.padding(top = 22.dp),
            style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.SemiBold),
        )
        PulsingText(
            text = profilePulseStringResource(R.string.profile_pulses_management_description),
            modifier = Modifier.padding(top = 4.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}

@Composable
internal fun OwnerPulseEmptyState(onCreatePulse: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 22.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        PulsingHorizontalDivider()
        PulsingText(
            text = profilePulseStringResource(R.string.profile_pulses_empty_title),
            modifier = Modifier
                .padding(top = 24.dp)
                .pulsingEmptyStateTextWidth(),
            style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.SemiBold),
            textAlign = TextAlign.Center,
        )
        PulsingText(
            text = profilePulseStringResource(R.string.profile_pulses_empty_description),
            modifier = Modifier
                .padding(top = 6.dp)
                .pulsingEmptyStateTextWidth(),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
            textAlign = TextAlign.Center,
        )
        // The whole card is a single button target, which is why its icons carry no content
        // description.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 18.dp)
                .heightIn(min = 58.dp)
                .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(18.dp))
                .pulsingPressClickable(
                    role = Role.Button,
                    onClick = onCreatePulse,
                )
                .padding(horizontal = 13.dp, vertical = 9.dp),
            horizontalArrangement = Arrangement.spacedBy(11.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                modifier = Modifier.size(36.dp),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_profile_pulse_plus),
                    contentDescription = null,
                    modifier = Modifier.size(21.dp),
                    tint = MaterialTheme.colorScheme.primary,
                )
            }
            Column(
                modifier = Modifier.weight(1f),
            ) {
                PulsingText(
                    text = profilePulseStringResource(R.string.profile_pulses_create_title),
                    style = PulsingListTypography.primary().copy(fontWeight = FontWeight.SemiBold),
                )
                PulsingText(
                    text = profilePulseStringResource(R.string.profile_pulses_create_description),
                    modifier = Modifier.padding(top = 1.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = PulsingListTypography.supporting(),
                )
            }
            Icon(
                painter = painterResource(R.drawable.ic_profile_pulse_arrow),
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}

@Composable
internal fun OwnerManagedPulseRow(
    item: ManagedPulse,
    language: AppLanguage,
    unreadMatchCount: Int = item.unreadMatchCount,
    onOpen: () -> Unit,
) {
    // Only the exact wire value "inactive" dims the row. Any other status, including unknown ones,
    // renders at full opacity.
    val inactive = item.pulse.status.wireValue == "inactive"
    val unreadLabel = pulsingBadgeCountLabel(unreadMatchCount)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 88.dp)
            .alpha(if (inactive) 0.52f else 1f)
            .pulsingPressClickable(
                role = Role.Button,
                onClick = onOpen,
            )
            .padding(vertical = 13.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        PulsingProfilePulseContent(
            presentation = item.pulse.toProfilePulseDisplay(language),
            tone = PulsingSubscriptionTone.Default,
            modifier = Modifier.weight(1f),
        )
        Row(verticalAlignment = Alignment.Bottom) {
            Column(
                modifier = Modifier,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Any count of zero or below hides the badge, with an animated exit rather than an
                // instant removal.
                AnimatedVisibility(
                    visible = unreadMatchCount > 0,
                    enter = fadeIn(animationSpec = tween(220)) +
                        scaleIn(animationSpec = tween(260), initialScale = 0.82f) +
                        expandVertically(animationSpec = tween(260), expandFrom = Alignment.CenterVertically),
                    exit = fadeOut(animationSpec = tween(180)) +
                        scaleOut(animationSpec = tween(200), targetScale = 0.82f) +
                        shrinkVertically(animationSpec = tween(220), shrinkTowards = Alignment.CenterVertically),
                ) {
                    // The badge is capped at 72dp and its text clips, so a long count label is cut
                    // off instead of widening the row.
                    Row(
                        modifier = Modifier
                            .widthIn(min = 42.dp, max = 72.dp)
                            .height(24.dp)
                            .background(
                                color = PulsingColors.brandGold,
                                shape = RoundedCornerShape(999.dp),
                            )
                            .padding(horizontal = 7.dp),
                        horizontalArrangement = Arrangement.spacedBy(3.dp, Alignment.CenterHorizontally),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The count reaches accessibility services through this description. The
                        // visible label is the shortened form from pulsingBadgeCountLabel.
                        Icon(
                            painter = painterResource(R.drawable.ic_profile_pulse_bell),
                            contentDescription = profilePulseStringResource(R.string.profile_pulses_unread, unreadMatchCount),
                            modifier = Modifier.size(15.dp),
                            tint = Color.White,
                        )
                        PulsingText(
                            text = unreadLabel,
                            color = Color.White,
                            style = PulsingListTypography.compact(),
                            maxLines = 1,
                            overflow = TextOverflow.Clip,
                        )
                    }
                }
                Row(
                    modifier = Modifier.padding(top = 3.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ic_profile_pulse_small),
                        contentDescription = null,
                        modifier = Modifier.size(15.dp),
                        tint = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                    PulsingText(
                        text = profilePulseStringResource(R.string.profile_pulses_match_count, item.historicalMatchCount),
                        modifier = Modifier.padding(start = 4.dp),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = PulsingListTypography.compact(),
                    )
                }
            }
            Spacer(Modifier.width(6.dp))
            Icon(
                painter = painterResource(R.drawable.ic_profile_pulse_arrow),
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
    // The divider sits outside the Row, so it is neither dimmed for inactive pulses nor part of
    // the click target.
    PulsingHorizontalDivider()
}

@Composable
internal fun OwnerPulseDateHeader(label: String) {
    // The background is filled with the screen colour, so nothing drawn beneath this header shows
    // through it.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.background)
            .padding(top = 16.dp, bottom = 8.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        PulsingText(
            text = label,
            style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.SemiBold),
        )
    }
}

@Composable
internal fun OwnerPulseLoading() {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(112.dp),
        contentAlignment = Alignment.Center,
    ) {
        PulsingContentLoadingIndicator()
    }
}

@Composable
internal fun OwnerPulseLoadMore(cursor: String, loading: Boolean, onLoadMore: () -> Unit) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(64.dp),
        contentAlignment = Alignment.Center,
    ) {
        // Keyed on cursor, so onLoadMore runs when this row enters composition and again whenever
        // the cursor changes. It does not re-run for the same cursor while the row stays composed.
        // If the row leaves and re-enters composition, it fires again. The loading flag only
        // controls the spinner and never gates the call.
        LaunchedEffect(cursor) {
            onLoadMore()
        }
        if (loading) {
            PulsingContentLoadingIndicator()
        }
    }
}

/**
 * Groups pulses by the calendar day of publishedAt in zoneId, then orders sections newest first.
 * Rows inside a section keep the order of items, because groupBy preserves encounter order. An
 * empty list yields no sections. Instant.parse throws on a publishedAt that is not an ISO-8601
 * instant, so one bad row fails the whole call. Example: a pulse at 23:30 UTC lands on the next
 * day in a zone two hours ahead of UTC.
 */
internal fun managedPulseSections(
    items: List<ManagedPulse>,
    language: AppLanguage,
    todayLabel: String,
    yesterdayLabel: String,
    zoneId: ZoneId = ZoneId.systemDefault(),
    today: LocalDate = LocalDate.now(zoneId),
): List<ManagedPulseDateSection> = items
    .groupBy { Instant.parse(it.pulse.publishedAt).atZone(zoneId).toLocalDate() }
    .map { (date, rows) ->
        ManagedPulseDateSection(
            date = date,
            label = when (date) {
                // Compared against the injected today, so tests can pin both the zone and the
                // current day.
                today -> todayLabel
                today.minusDays(1L) -> yesterdayLabel
                else -> date.profileDateLabel(language)
            },
            items = rows,
        )
    }
    .sortedByDescending(ManagedPulseDateSection::date)

/**
 * Every argument is positional, so this order must match ProfilePulseDisplaySource's parameters
 * exactly. At most one timing subtype contributes fields and the rest stay null. The title and
 * tags that present computes are replaced afterwards, and tags keeps at most the first two
 * tags.
 */
private fun PulseFeedPulse.toProfilePulseDisplay(language: AppLanguage): ProfilePulseDisplay {
    // Copied into locals so the when branches below can smart-cast the subtypes.
    val timing = timing
    val location = location
    // Only the path titles are kept, in path order.
    val categoryPath = category.path.map(PulseCategoryPathItem::title)
    return ProfilePulseDisplaySource(
        categoryPath,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        timing?.mode,
        (timing as? PulseTiming.Exact)?.startsAt,
        (timing as? PulseTiming.Range)?.startsOn,
        (timing as? PulseTiming.Range)?.endsOn,
        when (timing) {
            is PulseTiming.Range -> timing.time
            is PulseTiming.Weekly -> timing.time
            else -> null
        },
        (timing as? PulseTiming.Weekly)?.weekdays.orEmpty(),
        location?.mode,
        when (location) {
            is PulseLocation.City -> listOfNotNull(location.cityName, location.provinceName)
                .filter { it.isNotBlank() }
                .takeIf { it.isNotEmpty() }
                ?.joinToString(if (language.isRightToLeft) "، " else ", ")
            is PulseLocation.Point -> location.label
            else -> null
        },
        (location as? PulseLocation.Area)?.radiusMeters,
        null,
        emptyList(),
    ).present(language).copy(
        title = title,
        tags = displayTags.take(2),
    )
}

/**
 * Right-to-left languages go through canonicalBirthDateForLanguage and are printed as zero-padded
 * year/month/day with Locale.US, which keeps ASCII digits. If the conversion returns null, the
 * plain ISO yyyy-MM-dd string is shown instead.
 */
private fun LocalDate.profileDateLabel(language: AppLanguage): String = if (language.isRightToLeft) {
    canonicalBirthDateForLanguage(toString(), language)
        ?.let { date -> "%04d/%02d/%02d".format(Locale.US, date.year, date.month, date.day) }
        ?: toString()
} else {
    // Locale.US fixes English month abbreviations whatever the device locale is. The day is not
    // padded, so a single-digit day stays one digit.
    format(DateTimeFormatter.ofPattern("MMM d, yyyy", Locale.US))
}
