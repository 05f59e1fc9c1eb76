/*
 * Holds fixed composable content for a profile-image dialog: four frame lambdas, two with English
 * and two with Persian text, each passing one of four action lambdas as its
 * secondaryActionContent. Every callback is an empty lambda, so nothing here reacts to taps.
 * lambda1 and lambda3 get action sets with no remove entry, and lambda2 and lambda4 get sets with
 * one.
 */
package com.app.pulsing.core.designsystem.dialog

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

internal object ComposableSingletons {
    /**
     * lambda7 is declared further down but is read only when this lambda runs, after the object
     * has finished initializing, so the forward reference does not see an unset property.
     */
    val lambda1: @Composable () -> Unit = {
        PulsingDialogFrameContent(
            icon = PulsingDialogIcons.Camera,
            title = "Profile image",
            message = "Choose from your gallery or take a photo.",
            onDismissRequest = { },
            showCloseButton = true,
            secondaryActionContent = lambda7,
        )
    }

    val lambda2: @Composable () -> Unit = {
        PulsingDialogFrameContent(
            icon = PulsingDialogIcons.Camera,
            title = "Profile image",
            message = "Choose from your gallery or take a photo.",
            onDismissRequest = { },
            showCloseButton = true,
            secondaryActionContent = lambda8,
        )
    }

    /**
     * Same frame as lambda1 with Persian title and message, paired with lambda5, the Persian
     * action set that has no remove entry.
     */
    val lambda3: @Composable () -> Unit = {
        PulsingDialogFrameContent(
            icon = PulsingDialogIcons.Camera,
            title = "تصویر پروفایل",
            message = "تصویرت را از گالری انتخاب کن یا عکس بگیر.",
            onDismissRequest = { },
            showCloseButton = true,
            secondaryActionContent = lambda5,
        )
    }

    val lambda4: @Composable () -> Unit = {
        PulsingDialogFrameContent(
            icon = PulsingDialogIcons.Camera,
            title = "تصویر پروفایل",
            message = "تصویرت را از گالری انتخاب کن یا عکس بگیر.",
            onDismissRequest = { },
            showCloseButton = true,
            secondaryActionContent = lambda6,
        )
    }

    /**
     * removeLabel and onRemove are both null here, while lambda6 sets both, so each action set
     * passes the remove label and its callback together.
     */
    val lambda5: @Composable ColumnScope.() -> Unit = {
        PhotoSourceActions(
            galleryLabel = "گالری",
            cameraLabel = "دوربین",
            removeLabel = null,
            onGallery = { },
            onCamera = { },
            onRemove = null,
        )
    }

    val lambda6: @Composable ColumnScope.() -> Unit = {
        PhotoSourceActions(
            galleryLabel = "گالری",
            cameraLabel = "دوربین",
            removeLabel = "حذف تصویر پروفایل",
            onGallery = { },
            onCamera = { },
            onRemove = { },
        )
    }

    val lambda7: @Composable ColumnScope.() -> Unit = {
        PhotoSourceActions(
            galleryLabel = "Gallery",
            cameraLabel = "Camera",
            removeLabel = null,
            onGallery = { },
            onCamera = { },
            onRemove = null,
        )
    }

    /**
     * English counterpart of lambda6, passed by lambda2.
     */
    val lambda8: @Composable ColumnScope.() -> Unit = {
        PhotoSourceActions(
            galleryLabel = "Gallery",
            cameraLabel = "Camera",
            removeLabel = "Remove profile photo",
            onGallery = { },
            onCamera = { },
            onRemove = { },
        )
    }
}
