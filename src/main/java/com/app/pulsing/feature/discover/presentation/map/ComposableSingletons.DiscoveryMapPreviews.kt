package com.app.pulsing.feature.discover.presentation.map

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.discover.presentation.common.DiscoveryPreviewFixtures

/**
 * These samples pair Persian and English. Every callback is a no-op, so clicks do nothing.
 */
@kotlin.jvm.JvmField
val `lambda--2105128990`: @Composable () -> Unit = @Composable {
  DiscoveryMapPopup(
    card = DiscoveryMapPreviewFixtures.publicPulse.card,
    appLanguage = AppLanguage.Persian,
    showReplyAction = true,
    onPrimaryClick = { },
    onReply = { },
    modifier = Modifier.padding(24.dp),
  )
}

@kotlin.jvm.JvmField
val `lambda-568153654`: @Composable () -> Unit = @Composable {
  DiscoveryMapPopup(
    card = DiscoveryMapPreviewFixtures.privatePulse.card,
    appLanguage = AppLanguage.English,
    showReplyAction = true,
    onPrimaryClick = { },
    onReply = { },
    modifier = Modifier.padding(24.dp),
  )
}

/**
 * The fixture is built for the same language as appLanguage, so the card text and layout direction
 * agree. The reply action is hidden here.
 */
@kotlin.jvm.JvmField
val `lambda-2065195390`: @Composable () -> Unit = @Composable {
  DiscoveryMapPopup(
    card = DiscoveryPreviewFixtures.longWeeklyPulse(AppLanguage.Persian),
    appLanguage = AppLanguage.Persian,
    showReplyAction = false,
    onPrimaryClick = { },
    onReply = { },
    modifier = Modifier.padding(24.dp),
  )
}

@kotlin.jvm.JvmField
val `lambda--267151078`: @Composable () -> Unit = @Composable {
  DiscoveryMapPopup(
    card = DiscoveryPreviewFixtures.longWeeklyPulse(AppLanguage.English),
    appLanguage = AppLanguage.English,
    showReplyAction = false,
    onPrimaryClick = { },
    onReply = { },
    modifier = Modifier.padding(24.dp),
  )
}

@kotlin.jvm.JvmField
val `lambda-1438176650`: @Composable () -> Unit = @Composable {
  DiscoveryCityAggregateSheetContent(
    aggregate = DiscoveryMapPreviewFixtures.cityAggregate,
    appLanguage = AppLanguage.Persian,
    onSelectCityPulse = { },
    onZoomIn = { },
  )
}

@kotlin.jvm.JvmField
val `lambda--1395756146`: @Composable () -> Unit = @Composable {
  // The copy clears localizedCityName so that only cityName is set, covering an aggregate with no
  // localized name.
  DiscoveryCityAggregateSheetContent(
    aggregate = DiscoveryMapPreviewFixtures.cityAggregate.copy(cityName = "Tehran", localizedCityName = null),
    appLanguage = AppLanguage.English,
    onSelectCityPulse = { },
    onZoomIn = { },
  )
}
