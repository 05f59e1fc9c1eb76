/*
 * Renders the identity step of level-two verification as a header, a national code field, a birth
 * date input and an information note, inside a column capped at 560dp. It keeps no state of its
 * own: every field reads from VerificationUiState, and each edit is sent out through onAction as a
 * VerificationAction. The new state then comes back in and redraws the field. Birth dates cross
 * between the domain VerificationBirthDate and the design-system picker through two private
 * converters, one in each direction.
 */
package com.app.pulsing.feature.verification.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.PulsingBirthDate
import com.app.pulsing.core.designsystem.component.PulsingBirthDateInput
import com.app.pulsing.core.designsystem.component.PulsingBirthDatePickerCopy
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.feature.verification.R
import com.app.pulsing.feature.verification.domain.model.VerificationBirthDate

/**
 * Both fields are controlled by the caller, so a value only changes on screen once the handler of
 * onAction updates state and this function recomposes.
 */
@Composable
internal fun VerificationLevelTwoIdentityStep(
    state: VerificationUiState,
    onAction: (VerificationAction) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The birth date picker follows the current layout direction: RTL means Persian.
    val language = if (LocalLayoutDirection.current == LayoutDirection.Rtl) {
        AppLanguage.Persian
    } else {
        AppLanguage.English
    }
    // The outer column fills the width and centres its child. The inner column is capped at 560dp,
    // so on wide screens the form stays a narrow, centred block while its own content stays
    // start-aligned.
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Column(
            modifier = Modifier
                .widthIn(max = 560.dp)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            IdentityHeader()
            // Each keystroke is sent at once as NationalCodeChanged, with no filtering here. The
            // NumberPassword keyboard type asks for a numeric keypad.
            VerificationField(
                value = state.nationalCode,
                onValueChange = { onAction(VerificationAction.NationalCodeChanged(it)) },
                label = stringResource(R.string.verification_national_code),
                helper = stringResource(R.string.verification_level_two_national_code_helper),
                placeholder = stringResource(R.string.verification_level_two_national_code_hint),
                keyboardType = KeyboardType.NumberPassword,
                labelSpacing = 5.dp,
                helperSpacing = 8.dp,
            )
            Spacer(Modifier.height(18.dp))
            // The stored date is parsed again on every recomposition. For example, "1375-07-15"
            // becomes year 1375, month 7, day 15. "1375-07" has only two parts, and "1375-x-15"
            // drops its non-numeric part, so both pass null, as does a missing date. On change,
            // the picker's value is wrapped back into a VerificationBirthDate.
            PulsingBirthDateInput(
                language = language,
                copy = verificationBirthDatePickerCopy(),
                value = state.birthDate.toPulsingBirthDate(),
                onValueChange = { onAction(VerificationAction.BirthDateChanged(it.toVerificationBirthDate())) },
            )
            Spacer(Modifier.height(18.dp))
            VerificationInformationNote(text = stringResource(R.string.verification_level_two_identity_notice))
        }
    }
}

/**
 * Stacks an eyebrow label, a title and a body text with fixed spacing. The final 24dp spacer
 * separates the header from the first field.
 */
@Composable
private fun IdentityHeader() {
    PulsingText(
        text = stringResource(R.string.verification_level_two_identity_eyebrow),
        color = MaterialTheme.colorScheme.primary,
        style = MaterialTheme.typography.labelSmall.copy(
            fontWeight = FontWeight.Medium,
            lineHeight = 19.sp,
        ),
    )
    Spacer(Modifier.height(7.dp))
    PulsingText(
        text = stringResource(R.string.verification_level_two_identity_title),
        color = verificationSourceTitleColor(),
        style = MaterialTheme.typography.headlineSmall.copy(
            fontSize = 27.sp,
            lineHeight = 41.sp,
        ),
    )
    Spacer(Modifier.height(7.dp))
    PulsingText(
        text = stringResource(R.string.verification_level_two_identity_body),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.bodySmall.copy(
            fontSize = 13.sp,
            fontWeight = FontWeight.Light,
            lineHeight = 25.sp,
        ),
    )
    Spacer(Modifier.height(24.dp))
}

/**
 * Gathers every label the picker shows from this module's string resources. This must be
 * composable because stringResource reads the current configuration. The solar month names are
 * listed in calendar order, twelve entries from Farvardin to Esfand.
 */
@Composable
private fun verificationBirthDatePickerCopy(): PulsingBirthDatePickerCopy =
    PulsingBirthDatePickerCopy(
        title = stringResource(R.string.verification_birth_date),
        body = stringResource(R.string.verification_birth_date_body),
        day = stringResource(R.string.verification_day),
        month = stringResource(R.string.verification_month),
        year = stringResource(R.string.verification_year),
        cancel = stringResource(R.string.verification_cancel),
        confirm = stringResource(R.string.verification_confirm),
        solarMonths = listOf(
            stringResource(R.string.verification_month_farvardin),
            stringResource(R.string.verification_month_ordibehesht),
            stringResource(R.string.verification_month_khordad),
            stringResource(R.string.verification_month_tir),
            stringResource(R.string.verification_month_mordad),
            stringResource(R.string.verification_month_shahrivar),
            stringResource(R.string.verification_month_mehr),
            stringResource(R.string.verification_month_aban),
            stringResource(R.string.verification_month_azar),
            stringResource(R.string.verification_month_dey),
            stringResource(R.string.verification_month_bahman),
            stringResource(R.string.verification_month_esfand),
        ),
    )

// Parses a dash-separated date; anything other than three numeric parts yields null.
private fun VerificationBirthDate?.toPulsingBirthDate(): PulsingBirthDate? =
    this
        ?.date
        ?.split('-')
        ?.mapNotNull { it.toIntOrNull() }
        ?.takeIf { it.size == 3 }
        ?.let { parts ->
            PulsingBirthDate(
                year = parts[0],
                month = parts[1],
                day = parts[2],
                calendar = calendar,
            )
        }

/**
 * Keeps the picker's formatted text as the stored date and carries its calendar over unchanged.
 * The formatted text is later split on '-' when the date is shown again.
 */
private fun PulsingBirthDate.toVerificationBirthDate(): VerificationBirthDate =
    VerificationBirthDate(formatted, calendar)

/**
 * Renders the step with a default VerificationUiState and an onAction that ignores every action.
 */
@Preview
@Composable
private fun VerificationLevelTwoIdentityPersianPreview() {
    PreviewTheme {
        VerificationLevelTwoIdentityStep(state = VerificationUiState(), onAction = {})
    }
}

/**
 * Its body is the same as the Persian preview's. The picker language follows only the layout
 * direction in effect when the step is drawn.
 */
@Preview
@Composable
private fun VerificationLevelTwoIdentityEnglishPreview() {
    PreviewTheme {
        VerificationLevelTwoIdentityStep(state = VerificationUiState(), onAction = {})
    }
}
