/*
 * Lets the user pick a profile image from the gallery or camera, crop it, and passes the cropped
 * URI to onSelected as a string. The source dialog shows only while visible is true, and each of
 * its actions calls onDismiss first. All three activity launchers write their returned URI into
 * pickedUri, and a non-null pickedUri is what brings up the crop dialog. The camera path keeps its
 * target URI in cameraUri between launch and result, so it is set before the launch.
 */
package com.app.pulsing.core.designsystem.component

import android.content.ActivityNotFoundException
import android.content.Context
import android.net.Uri
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.FileProvider
import com.app.pulsing.core.designsystem.dialog.PhotoSourceDialog
import java.io.File

@Composable
fun PulsingProfileImagePicker(
    visible: Boolean,
    copy: PulsingProfileImagePickerCopy,
    onSelected: (String) -> Unit,
    onDismiss: () -> Unit,
    onDelete: (() -> Unit)? = null,
    onUnavailable: () -> Unit = {},
) {
    val context = LocalContext.current
    // Cleared on both crop confirm and crop dismiss, so the crop dialog closes either way; a null
    // result from a picker leaves any earlier value as it was.
    var pickedUri by remember { mutableStateOf<Uri?>(null) }
    var cameraUri by remember { mutableStateOf<Uri?>(null) }

    val pickLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.PickVisualMedia()
    ) { uri ->
        if (uri != null) pickedUri = uri
    }
    val openDocumentLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.OpenDocument()
    ) { uri ->
        if (uri != null) pickedUri = uri
    }
    val cameraLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.TakePicture()
    ) { success ->
        if (success) cameraUri?.let { pickedUri = it }
        // Reset whether or not the capture succeeded, so a later result cannot pick up this
        // capture's URI.
        cameraUri = null
    }

    if (visible) {
        PhotoSourceDialog(
            title = copy.title,
            subtitle = copy.subtitle,
            galleryLabel = copy.galleryLabel,
            cameraLabel = copy.cameraLabel,
            deleteLabel = copy.deleteLabel,
            onGallery = {
                onDismiss()
                val request = PickVisualMediaRequest(
                    ActivityResultContracts.PickVisualMedia.ImageOnly
                )
                // Falls back to the document picker when the system photo picker is unavailable or fails.
                val launchedFrameworkPicker = if (shouldUseFrameworkPhotoPicker(Build.VERSION.SDK_INT)) {
                    // runCatching turns any launch exception into false, which sends the request
                    // on to the document picker below.
                    runCatching { pickLauncher.launch(request) }.isSuccess
                } else {
                    false
                }
                if (!launchedFrameworkPicker) {
                    launchDocumentGallery(
                        launcher = openDocumentLauncher,
                        onUnavailable = onUnavailable,
                    )
                }
            },
            onCamera = {
                onDismiss()
                val directory = File(context.cacheDir, "profile_images").apply { mkdirs() }
                val file = File(directory, "profile-${System.currentTimeMillis()}.jpg")
                cameraUri = FileProvider.getUriForFile(
                    context,
                    "${context.packageName}.fileprovider",
                    file,
                )
                try {
                    // On ActivityNotFoundException the URI is dropped and onUnavailable is called;
                    // other exceptions are not caught here.
                    cameraLauncher.launch(requireNotNull(cameraUri))
                } catch (_: ActivityNotFoundException) {
                    cameraUri = null
                    onUnavailable()
                }
            },
            onDelete = onDelete?.let { delete ->
                {
                    onDismiss()
                    delete()
                }
            },
            onDismiss = onDismiss,
        )
    }

    pickedUri?.let { source ->
        PulsingProfileImageCropDialog(
            sourceUri = source,
            title = copy.cropTitle,
            subtitle = copy.cropSubtitle,
            confirmLabel = copy.cropConfirmLabel,
            cancelLabel = copy.cropCancelLabel,
            zoomLabel = copy.cropZoomLabel,
            onConfirm = { croppedUri ->
                pickedUri = null
                onSelected(croppedUri.toString())
            },
            onDismiss = { pickedUri = null },
        )
    }
}

private fun launchDocumentGallery(
    launcher: ActivityResultLauncher<Array<String>>,
    onUnavailable: () -> Unit,
) {
    try {
        // Accepts any image MIME type; only ActivityNotFoundException is reported through
        // onUnavailable.
        launcher.launch(arrayOf("image/*"))
    } catch (_: ActivityNotFoundException) {
        onUnavailable()
    }
}

/**
 * True from API 33 (TIRAMISU) up: 33 gives true and 32 gives false, so older devices go straight
 * to the document picker.
 */
fun shouldUseFrameworkPhotoPicker(sdkInt: Int): Boolean =
    sdkInt >= Build.VERSION_CODES.TIRAMISU
