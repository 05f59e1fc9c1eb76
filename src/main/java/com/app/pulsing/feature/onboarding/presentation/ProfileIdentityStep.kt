/*
 * Renders the profile identity step of onboarding: a header, a tappable avatar, a display-name
 * field and a profile-ID field. Field edits and a chosen image are not stored here but sent upward
 * as OnboardingAction values through onAction. The chosen image comes back in
 * state.profileImageUri, which ProfileImage reads and decodes. The one piece of local state,
 * showPicker, is set by tapping the avatar and cleared by the picker's dismiss callback.
 */
package com.app.pulsing.feature.onboarding.presentation

import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.component.PulsingProfileCameraBadge
import com.app.pulsing.core.designsystem.component.PulsingProfileImagePicker
import com.app.pulsing.core.designsystem.component.PulsingProfileImagePickerCopy
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.feature.onboarding.R

@Composable
internal fun ProfileIdentityStep(
    state: OnboardingUiState,
    onAction: (OnboardingAction) -> Unit
) {
    val strings = LocalOnboardingStrings.current
    // Kept local rather than in OnboardingUiState, and held with remember rather than
    // rememberSaveable, so an open picker is not restored after a configuration change.
    val showPicker = remember { mutableStateOf(false) }
    ProfileStepHeader(
        strings[OnboardingText.ProfileStartEyebrow],
        strings[OnboardingText.ProfileStartTitle],
        strings[OnboardingText.ProfileStartBody]
    )
    Row(verticalAlignment = Alignment.CenterVertically) {
        Box(
            modifier = Modifier
                .size(76.dp)
                .clickable { showPicker.value = true },
            contentAlignment = Alignment.Center
        ) {
            ProfileImage(state.profileImageUri)
            // AbsoluteAlignment pins the badge to the physical bottom-left in both the Persian
            // right-to-left layout and the English left-to-right one, whereas Alignment would
            // mirror it.
            PulsingProfileCameraBadge(
                contentDescription = strings[OnboardingText.ChooseProfileImage],
                modifier = Modifier.align(AbsoluteAlignment.BottomLeft)
            )
        }
        Spacer(Modifier.width(14.dp))
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            PulsingText(
                strings[OnboardingText.ProfileImage],
                style = MaterialTheme.typography.labelLarge
            )
            PulsingText(
                strings[OnboardingText.ProfileImageBody],
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.labelMedium
            )
        }
    }
    Spacer(Modifier.height(24.dp))
    ProfileOnboardingField(
        label = strings[OnboardingText.DisplayName],
        description = strings[OnboardingText.DisplayNameBody],
        value = state.displayName,
        placeholder = strings[OnboardingText.DisplayNamePlaceholder],
        language = state.language,
        onValueChange = remember(onAction) {
            { value ->
                onAction(OnboardingAction.DisplayNameChanged(value))
            }
        }
    )
    Spacer(Modifier.height(18.dp))
    // Unlike the display-name field, this one passes isEnglishField = true and no language, so it
    // does not take its setting from state.language.
    ProfileOnboardingField(
        label = strings[OnboardingText.ProfileId],
        description = strings[OnboardingText.ProfileIdBody],
        value = state.profileId,
        placeholder = strings[OnboardingText.ProfileIdPlaceholder],
        isEnglishField = true,
        onValueChange = remember(onAction) {
            { value ->
                onAction(OnboardingAction.ProfileIdChanged(value))
            }
        }
    )
    // The picker is always composed, and visible decides whether it shows. onSelected only
    // dispatches ProfileImageChanged; showPicker is reset only through onDismiss.
    PulsingProfileImagePicker(
        visible = showPicker.value,
        copy = PulsingProfileImagePickerCopy(
            title = strings[OnboardingText.ProfileImage],
            subtitle = strings[OnboardingText.ProfileImageBody],
            galleryLabel = strings[OnboardingText.ChooseProfilePhoto],
            cameraLabel = strings[OnboardingText.TakeProfilePhoto],
            cropTitle = strings[OnboardingText.CropProfileImageTitle],
            cropSubtitle = strings[OnboardingText.CropProfileImageBody],
            cropConfirmLabel = strings[OnboardingText.CropProfileImageConfirm],
            cropCancelLabel = strings[OnboardingText.CropProfileImageCancel],
            cropZoomLabel = strings[OnboardingText.CropProfileImageZoom]
        ),
        onSelected = remember(onAction) { { value -> onAction(OnboardingAction.ProfileImageChanged(value)) } },
        onDismiss = remember { { showPicker.value = false } },
    )
}

@Composable
private fun ProfileImage(uri: String?) {
    val context = LocalContext.current
    // Any failure while reading or decoding the image falls back to the placeholder icon.
    val image = remember(uri) {
        uri?.let { encoded ->
            runCatching {
                // Errors thrown while opening the stream or decoding it are caught by runCatching
                // and become null.
                context.contentResolver.openInputStream(Uri.parse(encoded))
                    .use { input -> BitmapFactory.decodeStream(input)?.asImageBitmap() }
            }.getOrNull()
        }
    }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .clip(RoundedCornerShape(18.dp))
            .background(MaterialTheme.colorScheme.surface),
        contentAlignment = Alignment.Center
    ) {
        // Reached both when no image has been chosen and when the chosen one could not be loaded.
        if (image == null) {
            Icon(
                painterResource(R.drawable.ic_person),
                contentDescription = null
            )
        } else {
            // Crop scales the bitmap to fill the rounded 76dp square and clips whatever overflows,
            // so non-square photos are not letterboxed.
            Image(
                bitmap = image,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        }
    }
}

/**
 * Both previews use a fixed phone-sized canvas and render only this step, with a no-op onAction.
 */
@Preview(name = "Profile identity / Persian · light", widthDp = 393, heightDp = 852, showBackground = true)
@Composable
private fun ProfileIdentityPersianLightPreview() = OnboardingPreview(AppLanguage.Persian, ThemeMode.Light) {
    ProfileIdentityStep(onboardingPreviewState(step = OnboardingStage.Profile, displayName = "کاربر نمونه"), {})
}

@Preview(name = "Profile identity / English · dark", widthDp = 393, heightDp = 852, showBackground = true)
@Composable
private fun ProfileIdentityEnglishDarkPreview() = OnboardingPreview(AppLanguage.English, ThemeMode.Dark) {
    // Here the language is set both on the preview wrapper and in the state, so the display-name
    // field gets English through state.language as well.
    ProfileIdentityStep(onboardingPreviewState(language = AppLanguage.English, step = OnboardingStage.Profile, displayName = "Sample User"), {})
}
