/*
 * Previews the location step of pulse creation in light and dark themes for each shape a location
 * answer can take: an area, a point, a city with nothing picked, and no answer at all. Every
 * preview copies previewCreationAnswers and replaces only the location field, so the rest of the
 * form stays the shared sample.
 */
package com.app.pulsing.feature.pulse.presentation.create

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.PreviewLightDark
import com.app.pulsing.feature.pulse.domain.model.PulseCoordinate
import com.app.pulsing.feature.pulse.domain.model.PulseLocationAnswer

/**
 * Area answer: a centre coordinate with a 1,000 metre radius, with both the province and city
 * catalog ids set.
 */
@PreviewLightDark
@Composable
private fun PulseLocationAreaPreview() {
    PreviewLocationPage(
        answers = previewCreationAnswers.copy(
            location = PulseLocationAnswer.Area(
                center = PulseCoordinate(35.6892, 51.3890),
                radiusMeters = 1_000,
                provinceCatalogId = "ir-province-tehran",
                cityCatalogId = "ir-city-tehran-tehran",
            ),
        ),
    )
}

/**
 * Point answer with placeHint set to null, so the no-hint path is shown while the catalog ids stay
 * filled.
 */
@PreviewLightDark
@Composable
private fun PulseLocationPointPreview() {
    PreviewLocationPage(
        answers = previewCreationAnswers.copy(
            location = PulseLocationAnswer.Point(
                coordinate = PulseCoordinate(25.2048, 55.2708),
                placeHint = null,
                provinceCatalogId = "ir-province-tehran",
                cityCatalogId = "ir-city-tehran-tehran",
            ),
        ),
    )
}

@PreviewLightDark
@Composable
private fun PulseLocationCityPreview() {
    // City answer with empty name, label and catalog id, meaning no city is picked; provinceCatalog
    // supplies the catalog to choose from.
    PreviewLocationPage(
        answers = previewCreationAnswers.copy(
            location = PulseLocationAnswer.City(
                cityName = "",
                regionLabel = "",
                cityCatalogId = "",
            ),
        ),
        provinceCatalog = PersianProvinceCatalog,
    )
}

/**
 * A null location shows the page before any location type has been chosen.
 */
@PreviewLightDark
@Composable
private fun PulseLocationDefaultPreview() {
    PreviewLocationPage(
        answers = previewCreationAnswers.copy(location = null),
    )
}
