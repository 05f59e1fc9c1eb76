package com.app.pulsing.feature.discover.presentation.common

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.designsystem.component.pulsingRowEntrance

/**
 * Wraps content in a Box so the entrance modifier applies to the whole slot as one unit. index and
 * resetKey pass to pulsingRowEntrance unchanged; a new resetKey plays the entrance again.
 */
@Composable
fun DiscoveryEntrance(
    index: Int,
    resetKey: Long,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    Box(modifier = modifier.pulsingRowEntrance(index = index, resetKey = resetKey)) {
        content()
    }
}

/**
 * Both previews use the same reset key but different indexes (0 and 1), one Persian in light theme
 * and one English in dark.
 */
@Preview(name = "Discover Entrance FA", heightDp = 520, widthDp = 390)
@Composable
private fun DiscoveryEntranceFaPreview() {
    DiscoveryPreview(language = AppLanguage.Persian, darkTheme = false) {
        DiscoveryEntrance(index = 0, resetKey = 120L) {
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                Text("ورود مرحله‌ای")
            }
        }
    }
}

@Preview(name = "Discover Entrance EN", heightDp = 520, widthDp = 390)
@Composable
private fun DiscoveryEntranceEnPreview() {
    DiscoveryPreview(language = AppLanguage.English, darkTheme = true) {
        DiscoveryEntrance(index = 1, resetKey = 120L) {
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                Text("Staged entrance")
            }
        }
    }
}
