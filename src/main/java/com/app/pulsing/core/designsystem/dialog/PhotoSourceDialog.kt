/*
 * Builds a photo-source picker dialog. PhotoSourceDialog passes its title, subtitle, a fixed
 * camera icon and the dismiss callback to PulsingDialogFrame, and fills the frame's content slot
 * with PhotoSourceActions. That content lays out a rounded row with a gallery button and a camera
 * button of equal width, and an optional full-width delete button below it. Each button hands its
 * click straight to the matching caller callback and never calls onDismiss, so closing the dialog
 * after a choice is left to the caller. Four previews render it in Persian light and English dark
 * themes, with and without the delete button.
 */
package com.app.pulsing.core.designsystem.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.theme.PulsingTheme

/**
 * deleteLabel and onDelete default to null, so callers that offer no deletion can leave both out;
 * passing only one of them still hides the delete button.
 */
@Composable
fun PhotoSourceDialog(
    title: String,
    subtitle: String,
    galleryLabel: String,
    cameraLabel: String,
    deleteLabel: String? = null,
    onGallery: () -> Unit,
    onCamera: () -> Unit,
    onDelete: (() -> Unit)? = null,
    onDismiss: () -> Unit,
) {
    // The frame always gets the Camera icon, whatever labels are passed.
    PulsingDialogFrame(
        title = title,
        subtitle = subtitle,
        icon = PulsingDialogIcons.Camera,
        onDismiss = onDismiss,
    ) {
        PhotoSourceActions(
            galleryLabel = galleryLabel,
            cameraLabel = cameraLabel,
            deleteLabel = deleteLabel,
            onGallery = onGallery,
            onCamera = onCamera,
            onDelete = onDelete,
        )
    }
}

@Composable
private fun PhotoSourceActions(
    galleryLabel: String,
    cameraLabel: String,
    deleteLabel: String?,
    onGallery: () -> Unit,
    onCamera: () -> Unit,
    onDelete: (() -> Unit)?,
) {
    // The 8dp gap only separates the choice row from the delete button; with no delete button the
    // column has a single child and adds no gap.
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // The row draws a surfaceVariant pill with 24dp corners, and its 4dp padding insets both
        // buttons. Because the gallery button uses the same container color, it blends into the
        // pill, while the camera button stands out.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    MaterialTheme.colorScheme.surfaceVariant,
                    RoundedCornerShape(24.dp),
                )
                .padding(4.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            // Both buttons have weight 1f, so they split the row's inner width evenly. For a 300dp
            // row: 300 − 2×4 padding − 4 gap = 288, giving 144dp each. The Row places children in
            // layout-direction order, so under right-to-left layout the gallery button lands on
            // the right.
            GalleryAction(
                label = galleryLabel,
                onClick = onGallery,
                modifier = Modifier.weight(1f),
            )
            CameraAction(
                label = cameraLabel,
                onClick = onCamera,
                modifier = Modifier.weight(1f),
            )
        }

        // The delete action is shown only when both its label and callback are given.
        deleteLabel?.let { label ->
            onDelete?.let { callback ->
                Button(
                    onClick = callback,
                    modifier = Modifier
                        .fillMaxWidth()
                        .defaultMinSize(minHeight = 48.dp),
                    shape = RoundedCornerShape(24.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = MaterialTheme.colorScheme.surfaceVariant,
                        contentColor = MaterialTheme.colorScheme.error,
                    ),
                    elevation = ButtonDefaults.buttonElevation(
                        defaultElevation = 0.dp,
                        pressedElevation = 0.dp,
                        focusedElevation = 0.dp,
                    ),
                ) {
                    // The icon size and the 7dp spacer match the gallery and camera buttons, so
                    // all three actions line up. The icon has no content description because the
                    // text label next to it names the action.
                    Icon(
                        imageVector = PulsingDialogIcons.Trash,
                        contentDescription = null,
                        modifier = Modifier.size(19.dp),
                    )
                    Spacer(modifier = Modifier.width(7.dp))
                    // The error color is set again here rather than relying on the button's
                    // contentColor, which keeps the label the same color as the icon.
                    PulsingText(
                        text = label,
                        color = MaterialTheme.colorScheme.error,
                        style = PulsingDialogTypography.action(),
                    )
                }
            }
        }
    }
}

/**
 * The caller's modifier carries the row weight. defaultMinSize sets only a 48dp floor, so the
 * button can grow taller for larger text. The zero elevations keep it flat against the pill.
 */
@Composable
private fun GalleryAction(
    label: String,
    onClick: () -> Unit,
    modifier: Modifier,
) {
    Button(
        onClick = onClick,
        modifier = modifier.defaultMinSize(minHeight = 48.dp),
        shape = RoundedCornerShape(24.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = MaterialTheme.colorScheme.surfaceVariant,
            contentColor = MaterialTheme.colorScheme.onSurface,
        ),
        elevation = ButtonDefaults.buttonElevation(
            defaultElevation = 0.dp,
            pressedElevation = 0.dp,
            focusedElevation = 0.dp,
        ),
    ) {
        Icon(
            imageVector = PulsingDialogIcons.Gallery,
            contentDescription = null,
            modifier = Modifier.size(19.dp),
        )
        Spacer(modifier = Modifier.width(7.dp))
        PulsingText(
            text = label,
            color = MaterialTheme.colorScheme.onSurface,
            style = PulsingDialogTypography.action(),
        )
    }
}

/**
 * Unlike the other buttons, this one passes no colors, so it keeps ButtonDefaults' container
 * color, which is the primary color in Material 3.
 */
@Composable
private fun CameraAction(
    label: String,
    onClick: () -> Unit,
    modifier: Modifier,
) {
    Button(
        onClick = onClick,
        modifier = modifier.defaultMinSize(minHeight = 48.dp),
        shape = RoundedCornerShape(24.dp),
        elevation = ButtonDefaults.buttonElevation(
            defaultElevation = 0.dp,
            pressedElevation = 0.dp,
            focusedElevation = 0.dp,
        ),
    ) {
        Icon(
            imageVector = PulsingDialogIcons.Camera,
            contentDescription = null,
            modifier = Modifier.size(19.dp),
        )
        Spacer(modifier = Modifier.width(7.dp))
        // onPrimary pairs with that default primary container, so the label stays readable on the
        // filled button.
        PulsingText(
            text = label,
            color = MaterialTheme.colorScheme.onPrimary,
            style = PulsingDialogTypography.action(),
        )
    }
}

/**
 * These previews omit deleteLabel and onDelete, so only the gallery and camera row appears.
 */
@Preview(name = "FA - Persian - Mobile", showBackground = true, locale = "fa")
@Composable
private fun PhotoSourcePersianLightPreview() {
    PulsingTheme(language = AppLanguage.Persian, themeMode = ThemeMode.Light) {
        PhotoSourceDialog(
            title = "افزودن عکس",
            subtitle = "عکس مورد نظر را انتخاب کنید",
            galleryLabel = "گالری",
            cameraLabel = "دوربین",
            onGallery = {},
            onCamera = {},
            onDismiss = {},
        )
    }
}

@Preview(name = "EN - English - Mobile", showBackground = true, locale = "en")
@Composable
private fun PhotoSourceEnglishDarkPreview() {
    PulsingTheme(language = AppLanguage.English, themeMode = ThemeMode.Dark) {
        PhotoSourceDialog(
            title = "Add photo",
            subtitle = "Choose how you want to add the photo",
            galleryLabel = "Gallery",
            cameraLabel = "Camera",
            onGallery = {},
            onCamera = {},
            onDismiss = {},
        )
    }
}

@Preview(name = "FA - Persian - Delete", showBackground = true, locale = "fa")
@Composable
private fun PhotoSourceDeletePersianLightPreview() {
    PulsingTheme(language = AppLanguage.Persian, themeMode = ThemeMode.Light) {
        // Supplying both deleteLabel and onDelete is what makes the delete button render here.
        PhotoSourceDialog(
            title = "عکس پروفایل",
            subtitle = "عکس مورد نظر را انتخاب کنید",
            galleryLabel = "گالری",
            cameraLabel = "دوربین",
            deleteLabel = "حذف عکس",
            onGallery = {},
            onCamera = {},
            onDelete = {},
            onDismiss = {},
        )
    }
}

@Preview(name = "EN - English - Delete", showBackground = true, locale = "en")
@Composable
private fun PhotoSourceDeleteEnglishDarkPreview() {
    PulsingTheme(language = AppLanguage.English, themeMode = ThemeMode.Dark) {
        PhotoSourceDialog(
            title = "Profile photo",
            subtitle = "Choose how you want to add the photo",
            galleryLabel = "Gallery",
            cameraLabel = "Camera",
            deleteLabel = "Delete photo",
            onGallery = {},
            onCamera = {},
            onDelete = {},
            onDismiss = {},
        )
    }
}
