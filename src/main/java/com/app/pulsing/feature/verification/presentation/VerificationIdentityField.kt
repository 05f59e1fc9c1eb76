/*
 * Renders a labelled single-line input for identity details: a semibold label, a helper line, then
 * a rounded 52dp field with a leading tinted icon. VerificationIdentityField lays out the two
 * texts and passes every input parameter on to VerificationIdentityTextField. That function builds
 * the BasicTextField and delegates the inner look to VerificationIdentityFieldDecoration. The
 * field stays left-to-right and uses the latin font family whatever the surrounding layout
 * direction. The text is hoisted state: the field shows only the value it is given and reports
 * edits through onValueChange.
 */
package com.app.pulsing.feature.verification.presentation

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.text.intl.LocaleList
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.theme.PulsingFontFamilies

/**
 * Stateless, so the caller must store what onValueChange delivers and pass it back as value, or
 * typed characters never appear. label is reused as the field's accessibility description, and a
 * non-null language becomes a keyboard locale hint.
 */
@Composable
fun VerificationIdentityField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    helper: String,
    placeholder: String = "",
    enabled: Boolean = true,
    keyboardType: KeyboardType,
    @DrawableRes icon: Int,
    language: String? = null,
) {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        PulsingText(
            text = label,
            color = verificationIdentityPrimaryText(),
            style = MaterialTheme.typography.bodyMedium.copy(
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
                lineHeight = 20.sp,
            ),
        )
        Spacer(Modifier.height(5.dp))
        PulsingText(
            text = helper,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelSmall.copy(
                fontWeight = FontWeight.Normal,
                lineHeight = 20.sp,
            ),
        )
        Spacer(Modifier.height(8.dp))
        VerificationIdentityTextField(
            value = value,
            onValueChange = onValueChange,
            placeholder = placeholder,
            label = label,
            enabled = enabled,
            keyboardType = keyboardType,
            icon = icon,
            language = language,
        )
    }
}

@Composable
private fun VerificationIdentityTextField(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    label: String,
    enabled: Boolean,
    keyboardType: KeyboardType,
    @DrawableRes icon: Int,
    language: String?,
) {
    // A disabled field uses the same muted colour as the placeholder, so disabled text and the
    // hint look alike.
    val textColor = if (enabled) verificationIdentityPrimaryText() else verificationIdentityMutedText()
    val style = MaterialTheme.typography.bodyMedium.copy(
        color = textColor,
        fontSize = 14.sp,
        textAlign = TextAlign.Left,
        fontFamily = PulsingFontFamilies.latin,
        textDirection = TextDirection.Ltr,
        lineHeight = 24.sp,
    )
    // Forcing Ltr layout makes the decoration's CenterStart alignment and start paddings resolve
    // to the left edge even in a right-to-left locale. This matches the Ltr text direction and
    // left alignment in style.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
        // hintLocales is null when language is null, which leaves the keyboard on its default.
        // Otherwise it is a one-entry list built from the tag, so "ar" gives
        // LocaleList(Locale("ar")). The semantics block sets contentDescription to label because
        // the visible label sits outside the field.
        BasicTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier
                .fillMaxWidth()
                .height(52.dp)
                .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(18.dp))
                .semantics { contentDescription = label },
            enabled = enabled,
            textStyle = style,
            keyboardOptions = KeyboardOptions(
                keyboardType = keyboardType,
                hintLocales = language?.let { LocaleList(Locale(it)) },
            ),
            singleLine = true,
            cursorBrush = SolidColor(MaterialTheme.colorScheme.primary),
            decorationBox = { innerTextField ->
                VerificationIdentityFieldDecoration(value, placeholder, icon, innerTextField)
            },
        )
    }
}

/**
 * Decoration box for the BasicTextField. Compose hands in innerTextField, which must be called
 * here for the editable text to be drawn.
 */
@Composable
private fun VerificationIdentityFieldDecoration(
    value: String,
    placeholder: String,
    @DrawableRes icon: Int,
    innerTextField: @Composable () -> Unit,
) {
    Box(modifier = Modifier.fillMaxSize()) {
        // The icon has a null description, so it is decorative only. It starts 14dp in and is 20dp
        // wide, so it ends at 34dp from the left.
        Image(
            painter = painterResource(icon),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(start = 14.dp)
                .size(20.dp),
            colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.onSurfaceVariant),
        )
        // The 46dp start padding leaves a 12dp gap after the icon's 34dp edge, so the text and
        // placeholder never overlap it. The 14dp end padding mirrors the icon's inset.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(start = 46.dp, end = 14.dp),
            contentAlignment = Alignment.CenterStart,
        ) {
            // The placeholder shows only while value is empty and a non-empty placeholder was
            // given. It copies the field's size, font, direction and line height so the hint lines
            // up with typed text.
            if (value.isEmpty() && placeholder.isNotEmpty()) {
                PulsingText(
                    text = placeholder,
                    color = verificationIdentityMutedText(),
                    style = MaterialTheme.typography.bodyMedium.copy(
                        fontSize = 14.sp,
                        textAlign = TextAlign.Left,
                        fontFamily = PulsingFontFamilies.latin,
                        textDirection = TextDirection.Ltr,
                        lineHeight = 24.sp,
                    ),
                )
            }
            // Called after the placeholder so the editable text is drawn above it in the same Box,
            // and it is called on every pass so the caret stays visible when the field is empty.
            innerTextField()
        }
    }
}
