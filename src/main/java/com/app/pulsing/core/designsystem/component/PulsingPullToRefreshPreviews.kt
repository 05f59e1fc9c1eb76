package com.app.pulsing.core.designsystem.component

import androidx.compose.runtime.Composable

/**
 * The two previews differ only in contentDescription, one Persian and one English.
 */
private val PulsingPullToRefreshPersianPreview: @Composable () -> Unit = {
    PulsingPullToRefreshPreviewContent(contentDescription = "تازه‌سازی")
}

private val PulsingPullToRefreshRefreshPreview: @Composable () -> Unit = {
    PulsingPullToRefreshPreviewContent(contentDescription = "Refresh")
}
