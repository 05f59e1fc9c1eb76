/*
 * Holds six stored preview composables that show the discovery map views in both Persian and
 * English. Four render DiscoveryMapPopup: the public and private pulse cards expanded, then a long
 * weekly pulse collapsed. The last two render DiscoveryCityAggregateSheetContent for one city
 * aggregate. Every callback is a no-op, so these only draw the views and carry no behaviour.
 */
package com.app.pulsing.feature.discover.presentation.map

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.discover.presentation.common.DiscoveryPreviewFixtures

/**
 * Expanded popup for the public fixture card under Persian. Unlike the weekly pulse previews
 * below, this card comes from a fixed fixture and is not built for the chosen language.
 */
@kotlin.jvm.JvmField
val `lambda--2105128990`: @Composable () -> Unit = @Composable {
  DiscoveryMapPopup(
    card = DiscoveryMapPreviewFixtures.publicPulse.card,
    language = AppLanguage.Persian,
    expanded = true,
    onClick = { },
    onProfile = { },
    modifier = Modifier.padding(24.dp),
  )
}

@kotlin.jvm.JvmField
val `lambda-568153654`: @Composable () -> Unit = @Composable {
  DiscoveryMapPopup(
    card = DiscoveryMapPreviewFixtures.privatePulse.card,
    language = AppLanguage.English,
    expanded = true,
    onClick = { },
    onProfile = { },
    modifier = Modifier.padding(24.dp),
  )
}

/**
 * The fixture is built for the same language as appLanguage, so the card text and layout direction
 * agree. The popup is collapsed here.
 */
@kotlin.jvm.JvmField
val `lambda-2065195390`: @Composable () -> Unit = @Composable {
  DiscoveryMapPopup(
    card = DiscoveryPreviewFixtures.longWeeklyPulse(AppLanguage.Persian),
    language = AppLanguage.Persian,
    expanded = false,
    onClick = { },
    onProfile = { },
    modifier = Modifier.padding(24.dp),
  )
}

/**
 * English counterpart of the collapsed Persian preview above, again built from a fixture for the
 * same language it is shown in.
 */
@kotlin.jvm.JvmField
val `lambda--267151078`: @Composable () -> Unit = @Composable {
  DiscoveryMapPopup(
    card = DiscoveryPreviewFixtures.longWeeklyPulse(AppLanguage.English),
    language = AppLanguage.English,
    expanded = false,
    onClick = { },
    onProfile = { },
    modifier = Modifier.padding(24.dp),
  )
}

@kotlin.jvm.JvmField
val `lambda-1438176650`: @Composable () -> Unit = @Composable {
  // The sheet content gets no modifier here, so it renders without the 24 dp padding that the
  // popup previews add.
  DiscoveryCityAggregateSheetContent(
    aggregate = DiscoveryMapPreviewFixtures.cityAggregate,
    language = AppLanguage.Persian,
    onProfile = { },
    onImmediateHelp = { },
  )
}

@kotlin.jvm.JvmField
val `lambda--1395756146`: @Composable () -> Unit = @Composable {
  // The copy replaces the city name with its English form.
  DiscoveryCityAggregateSheetContent(
    aggregate = DiscoveryMapPreviewFixtures.cityAggregate.copy(cityName = "Tehran"),
    language = AppLanguage.English,
    onProfile = { },
    onImmediateHelp = { },
  )
}
