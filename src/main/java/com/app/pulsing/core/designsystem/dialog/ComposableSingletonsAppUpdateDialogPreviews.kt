/*
 * Holds four composable lambdas, each drawing one update-dialog state inside a fixed 390 by 844 dp
 * frame. The two required-update lambdas pass seven strings to RequiredUpdateDialogPreviewContent,
 * and the two optional-update lambdas pass eight to OptionalUpdateDialogPreviewContent. Because
 * they are vals of an object, each lambda is created once and the same instance is reused wherever
 * it is referenced.
 */
package com.app.pulsing.core.designsystem.dialog

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Preview content for the required and optional update dialogs, in Persian and English.
internal object ComposableSingletonsAppUpdateDialogPreviews {
    /**
     * Persian required-update state, with its arguments in the same positions as the English
     * lambda-1091597405 so the two layouts can be compared directly.
     */
    internal val `lambda-287825941`: @Composable () -> Unit = @Composable {
        // The fixed size gives the dialog content identical bounds in every preview, and TopStart
        // pins it to the top-left corner of that frame.
        Box(modifier = Modifier.size(width = 390.dp, height = 844.dp), contentAlignment = Alignment.TopStart) {
            // Arguments are matched by position, and every slot is a String, so swapping two of
            // them moves text into the wrong slot without any compile error.
            RequiredUpdateDialogPreviewContent(
                "به\u200cروزرسانی ضروری است",
                "نسخه فعلی دیگر پشتیبانی نمی\u200cشود",
                "برای حفظ امنیت حساب و ادامه استفاده از پالسینگ، باید آخرین نسخه را از فروشگاه یا وب\u200cسایت رسمی دریافت کنی.",
                "نسخه جدید",
                "Version 1.2.0",
                "برای ادامه استفاده از پالسینگ، نصب این نسخه ضروری است.",
                "آپدیت اپلیکیشن",
            )
        }
    }

    internal val `lambda-1091597405`: @Composable () -> Unit = @Composable {
        Box(modifier = Modifier.size(width = 390.dp, height = 844.dp), contentAlignment = Alignment.TopStart) {
            // The "Version 1.2.0" value is the same in all four previews, so only the wording
            // around it differs.
            RequiredUpdateDialogPreviewContent(
                "Update required",
                "This version is no longer supported",
                "To keep your account secure and continue using Pulsing, install the latest version from an official store or website.",
                "New version",
                "Version 1.2.0",
                "To continue using Pulsing, installing this version is required.",
                "Update application",
            )
        }
    }

    internal val `lambda-1884382634`: @Composable () -> Unit = @Composable {
        Box(modifier = Modifier.size(width = 390.dp, height = 844.dp), contentAlignment = Alignment.TopStart) {
            // Takes one more string than the required variant, and that extra string comes last.
            OptionalUpdateDialogPreviewContent(
                "نسخه تازه آماده است",
                "به\u200cروزرسانی اختیاری",
                "برای تجربه روان\u200cتر و استفاده از آخرین بهبودها، می\u200cتوانی پالسینگ را همین حالا به\u200cروزرسانی کنی.",
                "نسخه جدید",
                "Version 1.2.0",
                "برای ادامه استفاده از پالسینگ، این نسخه را نصب کن.",
                "آپدیت اپلیکیشن",
                "بعدا\u064b",
            )
        }
    }

    internal val `lambda-328789500`: @Composable () -> Unit = @Composable {
        Box(modifier = Modifier.size(width = 390.dp, height = 844.dp), contentAlignment = Alignment.TopStart) {
            // English optional-update state, mirroring lambda-1884382634 argument for argument,
            // and it shows that the extra final string is the "Later" text.
            OptionalUpdateDialogPreviewContent(
                "A new version is ready",
                "Optional update",
                "For a smoother experience and the latest improvements, you can update Pulsing now.",
                "New version",
                "Version 1.2.0",
                "Install this version to continue using Pulsing.",
                "Update application",
                "Later",
            )
        }
    }
}
