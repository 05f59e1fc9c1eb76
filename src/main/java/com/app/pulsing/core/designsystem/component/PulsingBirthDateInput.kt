/*
 * Shows a tappable card with a birth date split into day, month name and year boxes, and opens a
 * date picker when tapped. Whether the picker is shown is kept in local remembered state. The date
 * itself belongs to the caller and changes only through onValueChange after the picker confirms.
 * When disabled, the card is dimmed and neither the tap nor the picker is active.
 */
package com.app.pulsing.core.designsystem.component

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.PulsingBirthDate

@Composable
fun PulsingBirthDateInput(
    language: AppLanguage,
    copy: PulsingBirthDatePickerCopy,
    value: PulsingBirthDate?,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onValueChange: (PulsingBirthDate) -> Unit,
) {
    // Plain remember, not rememberSaveable, so an open picker survives recomposition but not
    // recreation of the activity.
    var pickerVisible by remember { mutableStateOf(false) }

    Column(
        modifier = modifier
            .fillMaxWidth()
            .alpha(if (enabled) 1f else 0.38f)
            .clip(RoundedCornerShape(24.dp))
            .background(MaterialTheme.colorScheme.surface)
            .clickable(enabled = enabled) { pickerVisible = true }
            .padding(20.dp),
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top,
    ) {
        PulsingText(
            text = copy.title,
            style = MaterialTheme.typography.labelLarge,
        )
        PulsingText(
            text = copy.body,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelMedium,
        )

        Spacer(Modifier.height(14.dp))

        // The weights 0.8, 1.4 and 1 sum to 3.2, so the space left after the two 10dp gaps is
        // split about 25%, 44% and 31%, giving the month name the widest box.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top,
        ) {
            BirthDateSummaryItem(
                value = value?.day?.toString() ?: "—",
                modifier = Modifier.weight(0.8f),
            )
            BirthDateSummaryItem(
                value = value?.let { copy.monthName(language, it.month) } ?: "—",
                modifier = Modifier.weight(1.4f),
            )
            BirthDateSummaryItem(
                value = value?.year?.toString() ?: "—",
                modifier = Modifier.weight(1f),
            )
        }
    }

    // Because enabled is checked here too, disabling the card hides an open picker while
    // pickerVisible stays true, so the picker shows again once the card is re-enabled.
    if (pickerVisible && enabled) {
        PulsingBirthDatePicker(
            language = language,
            copy = copy,
            date = value,
            onDismiss = { pickerVisible = false },
            onConfirm = {
                onValueChange(it)
                pickerVisible = false
            },
        )
    }
}

@Composable
private fun BirthDateSummaryItem(value: String, modifier: Modifier) {
    Surface(
        modifier = modifier.height(60.dp),
        shape = RoundedCornerShape(18.dp),
        color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.45f),
    ) {
        Box(contentAlignment = Alignment.Center) {
            PulsingText(
                text = value,
                style = MaterialTheme.typography.bodyLarge,
            )
        }
    }
}
