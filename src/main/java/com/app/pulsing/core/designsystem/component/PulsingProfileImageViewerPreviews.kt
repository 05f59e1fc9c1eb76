package com.app.pulsing.core.designsystem.component

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Preview(name = "Viewer Loading", showBackground = true)
@Composable
private fun ViewerLoadingPreview() {
    PreviewSurface {
        // Persian-script labels with a null bitmap. The English preview below passes the same
        // arguments otherwise.
        PulsingProfileImageViewerContent(
            bitmap = null,
            title = "مینا کریمی",
            closeLabel = "بازگشت",
            onClose = {},
        )
    }
}

@Preview(name = "Viewer English", showBackground = true)
@Composable
private fun ViewerEnglishPreview() {
    PreviewSurface {
        // The same null bitmap, with English labels.
        PulsingProfileImageViewerContent(
            bitmap = null,
            title = "Mina Karimi",
            closeLabel = "Back",
            onClose = {},
        )
    }
}
