/*
 * Renders the root screen of profile editing: a scrollable column with a heading block and five
 * tappable rows. Each row passes a ProfileEditDestination to the caller's onNavigate callback
 * instead of navigating itself. EditProfileMenu lays out the rows, and EditMenuRow draws each one
 * with an icon, two lines of text, a chevron and a divider. Two rows show live values from the
 * ProfileEditor: genderSummary maps the stored gender string to a label, and ageSummary turns an
 * ISO birth date into a count of years. Every visible string comes from the ProfileCopy passed in.
 */
package com.app.pulsing.feature.profile.presentation

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.app.pulsing.core.designsystem.component.PulsingHorizontalDivider
import com.app.pulsing.core.designsystem.component.PulsingListTypography
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.feature.profile.R
import com.app.pulsing.feature.profile.domain.model.ProfileEditor

import java.time.LocalDate
import java.time.Period

@Composable
internal fun EditProfileMenu(
    editor: ProfileEditor,
    copy: ProfileCopy,
    padding: PaddingValues,
    onNavigate: (ProfileEditDestination) -> Unit,
) {
    // The caller's padding is applied before verticalScroll, so those insets stay fixed outside
    // the scrolling area. The horizontal 24dp applied after it pads the scrolled content itself.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(padding)
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 24.dp),
    ) {
        EditProfileRootHeader(copy)
        EditMenuRow(
            title = copy.basicInfoTitle,
            supportingText = copy.basicInfoSubtitle,
            icon = R.drawable.ic_profile_person,
            onClick = { onNavigate(ProfileEditDestination.Identity) },
        )
        // Unlike the fixed subtitles on the other rows, this row and the age row below it show the
        // editor's current value, so they update when the editor changes.
        EditMenuRow(
            title = copy.genderTitle,
            supportingText = genderSummary(editor.gender, copy),
            icon = R.drawable.ic_profile_person,
            onClick = { onNavigate(ProfileEditDestination.Gender) },
        )
        EditMenuRow(
            title = copy.ageTitle,
            supportingText = ageSummary(editor.birthDate, copy),
            icon = R.drawable.ic_profile_calendar,
            onClick = { onNavigate(ProfileEditDestination.BirthDate) },
        )
        EditMenuRow(
            title = copy.aboutTitle,
            supportingText = copy.aboutSubtitle,
            icon = R.drawable.ic_profile_text,
            onClick = { onNavigate(ProfileEditDestination.Bio) },
        )
        EditMenuRow(
            title = copy.profileLinksTitle,
            supportingText = copy.profileLinksSubtitle,
            icon = R.drawable.ic_profile_link,
            onClick = { onNavigate(ProfileEditDestination.Links) },
        )
        Spacer(Modifier.height(64.dp))
    }
}

@Composable
private fun EditProfileRootHeader(copy: ProfileCopy) {
    Column(
        modifier = Modifier.padding(top = 48.dp, bottom = 24.dp),
    ) {
        PulsingText(
            text = copy.editProfile,
            style = MaterialTheme.typography.headlineSmall,
            color = MaterialTheme.colorScheme.onSurface,
        )
        Spacer(Modifier.height(8.dp))
        PulsingText(
            text = copy.profileInfoSubtitle,
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

@Composable
private fun EditMenuRow(
    title: String,
    supportingText: String,
    @DrawableRes icon: Int,
    onClick: () -> Unit,
) {
    Column {
        // Remembered so the same source survives recomposition. Because indication is null below,
        // pressing the row shows no ripple or other visual feedback.
        val interactionSource = remember { MutableInteractionSource() }
        // clickable comes before heightIn and padding, so the tap target covers the whole padded
        // row. The 64dp minimum height includes the 10dp of padding above and below.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    role = Role.Button,
                    onClick = onClick,
                )
                .heightIn(min = 64.dp)
                .padding(vertical = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A fixed 40dp box centers the 21dp icon, so the text column starts at the same x
            // position on every row. The icon has a null content description because the title
            // text carries the meaning.
            Box(Modifier.size(40.dp), contentAlignment = Alignment.Center) {
                Image(
                    painter = painterResource(icon),
                    contentDescription = null,
                    modifier = Modifier.size(21.dp),
                    colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.onSurfaceVariant),
                )
            }
            // weight(1f) gives the text all the width the icon box and chevron leave, which pushes
            // the chevron to the trailing edge.
            Column(Modifier.weight(1f)) {
                PulsingText(
                    text = title,
                    color = MaterialTheme.colorScheme.onSurface,
                    style = PulsingListTypography.primary().copy(fontWeight = FontWeight.SemiBold),
                )
                PulsingText(
                    text = supportingText,
                    style = PulsingListTypography.supporting(),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            // The chevron uses the same tint as the icon but at 55% alpha, so it reads dimmer.
            Image(
                painter = painterResource(R.drawable.ic_profile_chevron),
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.55f)),
            )
        }
        // The divider sits inside the outer Column, so it is drawn under every row, the last one
        // included.
        PulsingHorizontalDivider()
    }
}

/**
 * Matching is exact and case-sensitive. Null, "Male" or any other value falls through to the "not
 * set" label.
 */
private fun genderSummary(value: String?, copy: ProfileCopy): String =
    when (value) {
        "male" -> copy.man
        "female" -> copy.woman
        else -> copy.notSet
    }

/**
 * Making today a parameter lets callers fix the reference date; it defaults to the device's
 * current date.
 */
internal fun ageSummary(birthDate: String?, copy: ProfileCopy, today: LocalDate = LocalDate.now()): String {
    // A missing or unparsable birth date falls back to the "not set" label.
    val birth = runCatching { LocalDate.parse(birthDate) }.getOrNull() ?: return copy.notSet
    // Period counts only whole years. A birth date one day short of 24 years before today gives
    // 23. A birth date in the future yields a negative count, which is clamped to 0.
    val years = Period.between(birth, today).years.coerceAtLeast(0)
    // The result is the number, a space, then the yearsOld label, for example "23 " followed by
    // that label.
    return "$years ${copy.yearsOld}"
}
