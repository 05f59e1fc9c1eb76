/*
 * Builds the Compose pieces for choosing a profession during verification: a rounded search field,
 * a fixed-height loading box and an empty-state message, plus helpers that supply choice lists and
 * the current selection. The search field is fully controlled, so it shows only the value passed
 * in and sends every edit, including clearing, back through onValueChange. The caller owns the
 * query text and must feed the new value back in for typing to appear. The two list builders
 * return fixed sets of key-plus-resource choices. An extension on VerificationUiState looks up the
 * chosen profession id among the loaded professions.
 */
package com.app.pulsing.feature.verification.presentation

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.app.pulsing.core.designsystem.component.PulsingContentLoadingIndicator
import com.app.pulsing.core.designsystem.component.pulsingEmptyStateTextWidth
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.feature.verification.R
import com.app.pulsing.feature.verification.domain.model.VerificationProfession

/**
 * Used as a minimum height only, so the row can grow taller if its content needs more room.
 */
private const val PROFESSION_FIELD_HEIGHT_DP = 52
/**
 * Side length of the square clear-control box; it is larger than the symbol it holds, so the tap
 * area extends around the glyph.
 */
private const val PROFESSION_CLEAR_CONTROL_SIZE_DP = 48
private const val PROFESSION_LOADING_HEIGHT_DP = 72

@Composable
internal fun VerificationProfessionSearchField(
    value: String,
    placeholder: String,
    clearDescription: String,
    onValueChange: (String) -> Unit
) {
    // Decides whether the clear control is composed at all, so an empty query shows no clear
    // button.
    val hasValue = value.isNotEmpty()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = PROFESSION_FIELD_HEIGHT_DP.dp)
            .clip(RoundedCornerShape(18.dp))
            .background(MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.60f))
            .padding(horizontal = 14.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        ProfessionSearchIcon(R.drawable.ic_verification_search)
        // weight(1f) lets the text field take whatever width remains after the icon and the
        // optional clear control, which fit themselves first.
        BasicTextField(
            value = value,
            onValueChange = onValueChange,
            singleLine = true,
            textStyle = MaterialTheme.typography.bodyMedium.copy(
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 13.sp,
                lineHeight = 22.sp
            ),
            cursorBrush = SolidColor(MaterialTheme.colorScheme.primary),
            decorationBox = { innerTextField ->
                ProfessionSearchDecoration(value, placeholder, innerTextField)
            },
            modifier = Modifier
                .weight(1f)
                .padding(vertical = 15.dp)
        )
        if (hasValue) {
            // Keyed on onValueChange so the same clear lambda is reused across recompositions and
            // rebuilt only when the callback itself changes; clearing simply reports an empty
            // string, which then hides this control.
            val onClear = remember(onValueChange) { { onValueChange("") } }
            ProfessionClearSearch(
                description = clearDescription,
                onClick = onClear
            )
        }
    }
}

@Composable
private fun ProfessionSearchDecoration(
    value: String,
    placeholder: String,
    innerTextField: @Composable () -> Unit
) {
    // The Box stacks the placeholder and the editable field at the same origin, so the hint sits
    // exactly where typed text will appear.
    Box {
        // Placeholder is drawn underneath the text field while it is empty
        if (value.isEmpty()) {
            // Emptiness is checked on the value passed in, so the hint disappears as soon as the
            // caller feeds back the first typed character.
            PulsingText(
                text = placeholder,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium.copy(fontSize = 13.sp)
            )
        }
        innerTextField()
    }
}

@Composable
private fun ProfessionSearchIcon(iconRes: Int) {
    // No content description is set, so screen readers skip the icon.
    Image(
        painter = painterResource(iconRes),
        contentDescription = null,
        modifier = Modifier.size(20.dp),
        colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.onSurfaceVariant)
    )
}

@Composable
private fun ProfessionClearSearch(
    description: String,
    onClick: () -> Unit
) {
    // Paired with indication = null below, so pressing the clear control shows no ripple or press
    // highlight.
    val interactionSource = remember { MutableInteractionSource() }
    // Role.Button and the caller's description are attached to the control, so it is announced
    // using that description, with the symbol string as its visible content.
    Box(
        modifier = Modifier
            .size(PROFESSION_CLEAR_CONTROL_SIZE_DP.dp)
            .clip(CircleShape)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                role = Role.Button,
                onClick = onClick
            )
            .semantics { contentDescription = description },
        contentAlignment = Alignment.Center
    ) {
        PulsingText(
            text = stringResource(R.string.verification_clear_search_symbol),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.titleMedium
        )
    }
}

@Composable
internal fun VerificationProfessionLoading() {
    // A fixed height keeps the area the same size while loading, with the indicator centred in it.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(PROFESSION_LOADING_HEIGHT_DP.dp),
        contentAlignment = Alignment.Center
    ) {
        PulsingContentLoadingIndicator()
    }
}

@Composable
internal fun VerificationProfessionEmpty() {
    PulsingText(
        text = stringResource(R.string.verification_profession_empty),
        modifier = Modifier
            .padding(vertical = 20.dp)
            .pulsingEmptyStateTextWidth(),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.bodyMedium.copy(fontSize = 13.sp, fontWeight = FontWeight.Normal)
    )
}

/**
 * Returns null when no profession is chosen, when the professions list or its items are absent, or
 * when no item has the chosen id. With duplicate ids the first match in list order wins.
 */
internal fun VerificationUiState.selectedProfession(): VerificationProfession? {
    val id = profession?.professionId ?: return null
    return professions?.items?.firstOrNull { it.id == id }
}

/**
 * Builds a new list on each call. Each choice pairs a fixed key string with a title resource and a
 * body resource.
 */
internal fun verificationProfessionLevels(): List<VerificationProfessionChoice> {
    return listOf(
        VerificationProfessionChoice("learning", R.string.verification_learning, R.string.verification_learning_body),
        VerificationProfessionChoice(
            "independent",
            R.string.verification_independent,
            R.string.verification_independent_body
        ),
        VerificationProfessionChoice(
            "professional",
            R.string.verification_professional,
            R.string.verification_professional_body
        )
    )
}

/**
 * Returns five choices in the same key-plus-title-plus-body form as the profession levels, also
 * rebuilt on every call.
 */
internal fun verificationExperienceRanges(): List<VerificationProfessionChoice> {
    return listOf(
        VerificationProfessionChoice("lt_1", R.string.verification_lt_one, R.string.verification_lt_one_body),
        VerificationProfessionChoice("years_1_3", R.string.verification_one_three, R.string.verification_one_three_body),
        VerificationProfessionChoice("years_3_6", R.string.verification_three_six, R.string.verification_three_six_body),
        VerificationProfessionChoice("years_6_10", R.string.verification_six_ten, R.string.verification_six_ten_body),
        VerificationProfessionChoice("gt_10", R.string.verification_gt_ten, R.string.verification_gt_ten_body)
    )
}
