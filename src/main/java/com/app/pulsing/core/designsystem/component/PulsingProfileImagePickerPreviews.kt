/*
 * Renders the profile image picker, its sheet and the crop screens in Compose previews, using
 * fixed English or Persian text and callbacks that do nothing, so each visual state can be checked
 * without real image data. The annotated previews wrap their content in PreviewSurface. The other
 * composables wrap it in PulsingTheme with an explicit language and theme mode. Two private
 * builders, pickerCopy and pickerSheetCopy, produce the PulsingProfileImagePickerCopy that each
 * preview passes in. Their Boolean flags, together with whether onReplace is supplied, decide
 * which state a preview shows.
 */
package com.app.pulsing.core.designsystem.component

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.theme.PulsingTheme

@Preview(name = "Picker Existing", showBackground = true)
@Composable
private fun PickerExistingPreview() {
    PreviewSurface {
        // Here hasCurrentImage is true, canReplace keeps its default of false, and no onReplace is
        // passed, so this is the plain state with an existing image.
        PulsingProfileImagePicker(
            visible = true,
            copy = pickerCopy(hasCurrentImage = true),
            onSelected = {},
            onDismiss = {},
        )
    }
}

@Preview(name = "Crop Content", showBackground = true)
@Composable
private fun CropContentPreview() {
    PreviewSurface {
        // The bitmap is null, so the crop content is drawn without an image. Its labels are passed
        // directly as strings, not through a copy object.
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
        // This matches the existing-image preview above, except that it passes canReplace = true
        // and also supplies an onReplace callback.
        PulsingProfileImagePicker(
            visible = true,
            copy = pickerCopy(hasCurrentImage = true, canReplace = true),
            onSelected = {},
            onDismiss = {},
            onReplace = {},
        )
    }
}

@Preview(name = "Picker Empty", showBackground = true)
@Composable
private fun PickerEmptyPreview() {
    PreviewSurface {
        // With hasCurrentImage set to false, the picker shows its empty state while still
        // receiving an onReplace callback.
        PulsingProfileImagePicker(
            visible = true,
            copy = pickerCopy(hasCurrentImage = false, canReplace = true),
            onSelected = {},
            onDismiss = {},
            onReplace = {},
        )
    }
}

/**
 * Only hasCurrentImage is forwarded into the result. Every text field is the same English string
 * for every caller.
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

@Composable
private fun ProfileImagePickerPersianLightPreview() {
    PulsingTheme(AppLanguage.Persian, ThemeMode.Light) {
        PulsingProfileImagePickerSheet(copy = pickerSheetCopy(persian = true), onAction = {})
    }
}

@Composable
private fun ProfileImageCropEnglishDarkPreview() {
    PulsingTheme(AppLanguage.English, ThemeMode.Dark) {
        // A zoom of 1.8 with offsets 24 and -32 shows the image already scaled and shifted. The
        // change callbacks do nothing, so the screen stays fixed at these values.
        PulsingProfileImageCropMockScreen(
            copy = pickerSheetCopy(persian = false),
            noticeText = "Choose a square part of the image.",
            zoom = 1.8f,
            offsetX = 24f,
            offsetY = -32f,
            onZoomChange = {},
            onOffsetChange = { _, _ -> },
            onReset = {},
            onCancel = {},
            onConfirm = {}
        )
    }
}

@Composable
private fun ProfileImagePickerDeletePersianLightPreview() {
    PulsingTheme(AppLanguage.Persian, ThemeMode.Light) {
        // With canDelete = true, pickerSheetCopy fills in deleteLabel, so this sheet gets a delete
        // label where the plain Persian preview gets null.
        PulsingProfileImagePickerSheet(
            copy = pickerSheetCopy(persian = true, canDelete = true),
            onAction = {}
        )
    }
}

@Composable
private fun ProfileImagePickerDeleteEnglishDarkPreview() {
    PulsingTheme(AppLanguage.English, ThemeMode.Dark) {
        PulsingProfileImagePickerSheet(
            copy = pickerSheetCopy(persian = false, canDelete = true),
            onAction = {}
        )
    }
}

/**
 * Picks the Persian or English set of strings for both the sheet and the crop screen. deleteLabel
 * uses takeIf, so it is null unless canDelete is true: canDelete = false gives deleteLabel = null
 * in either language.
 */
private fun pickerSheetCopy(persian: Boolean, canDelete: Boolean = false): PulsingProfileImagePickerCopy {
    return if (persian) PulsingProfileImagePickerCopy(
        title = "تصویر پروفایل",
        subtitle = "یک تصویر واضح برای پروفایلت انتخاب کن.",
        galleryLabel = "انتخاب از گالری",
        cameraLabel = "گرفتن عکس",
        deleteLabel = "حذف تصویر پروفایل".takeIf { canDelete },
        cropTitle = "برش تصویر پروفایل",
        cropSubtitle = "بخش مربع تصویر را انتخاب کن.",
        cropConfirmLabel = "تأیید",
        cropCancelLabel = "لغو",
        cropZoomLabel = "بزرگ\u200cنمایی"
    ) else PulsingProfileImagePickerCopy(
        title = "Profile image",
        subtitle = "Choose a clear profile image.",
        galleryLabel = "Gallery",
        cameraLabel = "Take a photo",
        deleteLabel = "Remove profile photo".takeIf { canDelete },
        cropTitle = "Crop profile image",
        cropSubtitle = "Choose a square part of the image.",
        cropConfirmLabel = "Done",
        cropCancelLabel = "Cancel",
        cropZoomLabel = "Zoom"
    )
}
