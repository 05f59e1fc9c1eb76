package com.app.pulsing.feature.pulse.presentation.create

import android.Manifest
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.app.pulsing.feature.pulse.domain.model.PulsePlaceSuggestion

/**
 * Coarse is requested along with fine, so a grant of approximate location alone still counts as
 * access in onPermissionResult.
 */
private val LocationPermissions = arrayOf(
    Manifest.permission.ACCESS_COARSE_LOCATION,
    Manifest.permission.ACCESS_FINE_LOCATION
)

private var MutableState<Boolean>.isPermissionGranted: Boolean
    get() = value
    set(value) { this.value = value }

private val MutableIntState.retryCount: Int
    get() = intValue

// Access counts as granted when any one of the requested permissions was granted.
private fun MutableState<Boolean>.onPermissionResult(
    retryCount: MutableIntState,
    result: Map<String, Boolean>
) {
    // An empty result map yields false, so access stays denied.
    isPermissionGranted = result.values.any { it }
    if (isPermissionGranted) {
        setRetryCount(retryCount, retryCount.retryCount + 1)
    }
}

@Composable
private fun ColumnScope.pulseSuggestionChoices(
    suggestions: List<PulsePlaceSuggestion>,
    onSuggestionClick: (Int) -> Unit
) {
    suggestions.forEachIndexed { index, suggestion ->
        PulseChoiceRow(
            title = suggestion.title,
            caption = suggestion.address,
            selected = false,
            onClick = { onSuggestionClick(index) }
        )
    }
}

private fun MutableState<Boolean>.onLocationRequest(
    permissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    retryCount: MutableIntState
) {
    if (isPermissionGranted) {
        // When access is already granted, the dialog is skipped and the counter is bumped
        // directly, as on the grant path in onPermissionResult.
        setRetryCount(retryCount, retryCount.retryCount + 1)
    } else {
        permissionLauncher.launch(LocationPermissions)
    }
}
