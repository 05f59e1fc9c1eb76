package com.app.pulsing.feature.pulse.presentation.create

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.component.pulsingEmptyStateTextWidth
import com.app.pulsing.feature.pulse.R
import com.app.pulsing.feature.pulse.domain.model.PulseCity
import com.app.pulsing.feature.pulse.domain.model.PulseCityCatalog
import com.app.pulsing.feature.pulse.domain.model.PulseCreationAnswers
import com.app.pulsing.feature.pulse.domain.model.PulseLocationAnswer
import com.app.pulsing.feature.pulse.domain.model.PulseProvince

@Composable
private fun ColumnScope.provinceChoices(
    list: List<PulseProvince>,
    onDismiss: () -> Unit,
    onProvinceSelected: (String) -> Unit
) {
    // No province row is ever shown selected. The picker is dismissed before the selection
    // callback runs.
    list.forEach { province ->
        PulseChoiceRow(
            province.name,
            selected = false,
            onClick = {
                onDismiss()
                onProvinceSelected(province.id)
            }
        )
    }
}

@Composable
private fun cityPickerContent(
    copy: PulseCreationCopy,
    onChangeProvince: () -> Unit,
    onQueryChange: (String) -> Unit,
    state: MutableState<String>,
    list: List<PulseCity>,
    answers: PulseCreationAnswers,
    onLocationSelected: (PulseCreationAnswers) -> Unit,
    catalog: PulseCityCatalog?
) {
    Column {
        PulseSectionTitle(
            copy.chooseCity,
            copy.text(R.string.pulse_creation_change_province),
            {
                // Switching province also clears the search, so the old query does not filter the
                // next province's cities.
                onChangeProvince()
                onQueryChange("")
            }
        )
        PulseSearchField(
            state.value,
            copy.text(R.string.pulse_creation_search_city),
            { state.value = it },
            Modifier.padding(bottom = 12.dp)
        )
        PulseChoiceList {
            // A row is marked selected only when the current answer is a city with the same id. On
            // click, checkNotNull throws IllegalStateException if catalog is null, because the
            // province id and name come from it.
            list.forEach { city ->
                PulseChoiceRow(
                    city.name,
                    selected = (answers.location as? PulseLocationAnswer.City)?.cityId == city.id,
                    onClick = {
                        onChangeProvince()
                        checkNotNull(catalog)
                        onLocationSelected(
                            answers.withSelectedCatalogLocation(
                                provinceId = catalog.province.id,
                                cityId = city.id,
                                provinceName = catalog.province.name,
                                cityName = city.name,
                                center = city.center
                            )
                        )
                    }
                )
            }
        }
        // The no-results message appears only for a non-blank query. An empty list with a blank
        // query shows nothing.
        if (list.isEmpty() && state.value.isNotBlank()) {
            PulseLocationSearchEmpty(copy.text(R.string.pulse_creation_no_city_results))
        }
    }
}

@Composable
private fun PulseLocationSearchEmpty(message: String) {
    PulsingText(
        text = message,
        modifier = Modifier.padding(vertical = 16.dp).pulsingEmptyStateTextWidth(),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        textStyle = MaterialTheme.typography.bodySmall,
        textAlign = TextAlign.Center
    )
}

/**
 * Both sides go through the same normalization, so matching ignores case, spacing, ZWNJ,
 * diacritics and the folded letter variants. A query that normalizes to empty, such as only
 * spaces, matches every name.
 */
fun pulseLocationMatches(name: String, query: String): Boolean {
    val normalizedQuery = normalizeLocationSearch(query)
    return normalizedQuery.isEmpty() || normalizeLocationSearch(name).contains(normalizedQuery)
}

// Folds Arabic letter variants to their Persian forms and drops whitespace, ZWNJ and diacritics.
private fun normalizeLocationSearch(value: String): String =
    value
        .lowercase()
        .replace('آ', 'ا')
        .replace('أ', 'ا')
        .replace('إ', 'ا')
        .replace('ي', 'ی')
        .replace('ى', 'ی')
        .replace('ك', 'ک')
        .filterNot { char ->
            char.isWhitespace() ||
                    char == '\u200c' ||
                    char in '\u064B'..'\u065F' ||
                    char == '\u0670'
        }
