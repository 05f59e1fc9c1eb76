/*
 * Formats a pulse count with US grouping, e.g. 1234567 as "1,234,567".
 */
package com.app.pulsing.feature.discover.presentation.root

import java.text.NumberFormat
import java.util.Locale

internal fun formatDiscoveryPulseCount(value: Int): String =
    NumberFormat.getIntegerInstance(Locale.US).format(value)
