package com.app.pulsing.core.designsystem.component

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Preview(name = "Picker Existing", showBackground = true)
@Composable
private fun PickerExistingPreview() {
    PreviewSurface {
        // Existing image without onReplace, the baseline for the replace variant below.
        PulsingProfileImagePicker(
            visible = true,
            copy = pickerCopy(hasCurrentImage = true),
            onPickImage = {},
            onDone = {},
        )
    }
}

@Preview(name = "Crop Content", showBackground = true)
@Composable
private fun CropContentPreview() {
    PreviewSurface {
        // No bitmap is passed, so this preview needs no decoded image. All the text is supplied
        // directly.
        ProfileImageCropContent(
            bitmap = null,
            title = "Crop profile image",
            hint = "Choose a square part of the image",
            doneLabel = "Done",
            cancelLabel = "Cancel",
            zoomLabel = "Zoom",
            onDone = {},
            onCancel = {},
        )
    }
}

@Preview(name = "Picker Existing Replace", showBackground = true)
@Composable
private fun PickerExistingReplacePreview() {
    PreviewSurface {
        // The same existing-image state as above, but with an onReplace callback supplied.
        PulsingProfileImagePicker(
            visible = true,
            copy = pickerCopy(hasCurrentImage = true, canReplace = true),
            onPickImage = {},
            onDone = {},
            onReplace = {},
        )
    }
}

@Preview(name = "Picker Empty", showBackground = true)
@Composable
private fun PickerEmptyPreview() {
    PreviewSurface {
        // No current image, with an onReplace callback still supplied.
        PulsingProfileImagePicker(
            visible = true,
            copy = pickerCopy(hasCurrentImage = false, canReplace = true),
            onPickImage = {},
            onDone = {},
            onReplace = {},
        )
    }
}

/**
 * Shared preview labels. Only hasCurrentImage differs between previews, so every picker state
 * shows the same text.
 */
private fun pickerCopy(hasCurrentImage: Boolean, canReplace: Boolean = false): PulsingProfileImagePickerCopy =
    PulsingProfileImagePickerCopy(
        title = "Profile image",
        description = "Choose a photo from the editor.",
        emptyLabel = "Tap to add a photo",
        replaceLabel = "Tap to replace routed image",
        replaceAction = "Replace",
        currentImageDescription = "Current profile image",
        selectedImageDescription = "Selected profile image",
        doneAction = "Done",
        hasCurrentImage = hasCurrentImage,
    )
