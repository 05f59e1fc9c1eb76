/*
 * Fills the shared PulsingProfileImagePicker with profile wording. The title, gallery, camera and
 * cancel labels come from ProfileCopy, while the subtitle, crop texts and removal label are looked
 * up through profileVibeStringResource. Selection and dismissal are passed straight through to the
 * picker.
 */
package com.app.pulsing.feature.profile.presentation

import androidx.compose.runtime.Composable
import com.app.pulsing.core.designsystem.component.PulsingProfileImagePicker
import com.app.pulsing.core.designsystem.component.PulsingProfileImagePickerCopy
import com.app.pulsing.R as AppR
import com.app.pulsing.feature.profile.R

/**
 * Photo source and crop dialogs for my profile photo; the remove action is offered only when
 * there is a photo to remove.
 */
@Composable
internal fun OwnerProfileImagePicker(
    visible: Boolean,
    copy: ProfileCopy,
    canDelete: Boolean,
    onSelected: (String) -> Unit,
    onDismiss: () -> Unit,
    onDelete: () -> Unit,
) {
    // canDelete sets deleteLabel and onDelete together, so with no photo both are null, and the
    // picker never gets a label without a handler or a handler without a label.
    PulsingProfileImagePicker(
        visible = visible,
        copy = PulsingProfileImagePickerCopy(
            title = copy.changeProfilePhoto,
            subtitle = profileVibeStringResource(AppR.string.profileimagebody),
            galleryLabel = copy.gallery,
            cameraLabel = copy.takePhoto,
            deleteLabel = if (canDelete) profileVibeStringResource(R.string.profile_photo_remove) else null,
            cropTitle = profileVibeStringResource(AppR.string.cropprofileimagetitle),
            cropSubtitle = profileVibeStringResource(AppR.string.cropprofileimagebody),
            cropConfirmLabel = profileVibeStringResource(AppR.string.cropprofileimageconfirm),
            cropCancelLabel = copy.cancel,
            cropZoomLabel = profileVibeStringResource(AppR.string.cropprofileimagezoom),
        ),
        onSelected = onSelected,
        onDismiss = onDismiss,
        onDelete = if (canDelete) onDelete else null,
    )
}
