/*
 * Groups the image picker's text, including the crop step's labels; only deleteLabel is optional,
 * defaulting to null.
 */
package com.app.pulsing.core.designsystem.component

data class PulsingProfileImagePickerCopy(
    val title: String,
    val subtitle: String,
    val galleryLabel: String,
    val cameraLabel: String,
    val deleteLabel: String? = null,
    val cropTitle: String,
    val cropSubtitle: String,
    val cropConfirmLabel: String,
    val cropCancelLabel: String,
    val cropZoomLabel: String
)
