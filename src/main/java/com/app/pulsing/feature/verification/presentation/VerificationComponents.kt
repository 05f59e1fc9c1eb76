/*
 * Compose building blocks for the verification screens: icon tiles, headings, info cards, labelled
 * text fields, selectable choice rows and notices. Several pieces treat a theme background whose
 * luminance is below 0.5 as dark. In that case they switch to Material colour-scheme roles; in
 * light themes they use fixed PulsingColors values. VerificationField stacks an optional label and
 * helper above a private TextField wrapper, which can force left-to-right layout, a Latin font and
 * a keyboard hint locale. Highlighted cards and selected rows both get their fill from
 * verificationGreenSurface, so they change colour together.
 */
package com.app.pulsing.feature.verification.presentation

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldColors
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.text.intl.LocaleList
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.theme.PulsingColors
import com.app.pulsing.core.designsystem.theme.PulsingFontFamilies
import com.app.pulsing.core.designsystem.theme.PulsingSubscriptionTone
import com.app.pulsing.core.designsystem.theme.pulsingSubscriptionColors
import com.app.pulsing.feature.verification.R

/**
 * Draws an 88 dp rounded tile with a tinted 42 dp icon in the middle. With gold set, a 58 dp inner
 * tile in the background colour is inset, leaving a ring of the gold surface 15 dp wide on each
 * side ((88 − 58) / 2).
 */
@Composable
fun VerificationArtwork(
    @DrawableRes iconRes: Int,
    gold: Boolean = false,
    modifier: Modifier = Modifier,
) {
    // These colours are only read in the gold branches below, so the Default tone is fetched but
    // unused.
    val subscriptionColors = pulsingSubscriptionColors(
        tone = if (gold) PulsingSubscriptionTone.Gold else PulsingSubscriptionTone.Default,
    )
    // The same luminance test appears in verificationGreenSurface and VerificationInformationNote,
    // so all three switch at the same theme boundary.
    val isDark = MaterialTheme.colorScheme.background.luminance() < 0.5f
    // Gold is checked first, so a gold tile keeps its 75% alpha strong surface in both light and
    // dark themes.
    val outerColor = when {
        gold -> subscriptionColors.strongSurface.copy(alpha = 0.75f)
        isDark -> MaterialTheme.colorScheme.primaryContainer
        else -> PulsingColors.verificationArtworkSurface
    }
    // Only gold icons depend on the theme; every non-gold icon is tinted primary.
    val iconTint = when {
        gold && isDark -> MaterialTheme.colorScheme.onSurface
        gold -> PulsingColors.lightDialogText
        else -> MaterialTheme.colorScheme.primary
    }
    Box(
        modifier = modifier
            .size(88.dp)
            .background(
                color = outerColor,
                shape = RoundedCornerShape(28.dp),
            ),
        contentAlignment = Alignment.Center,
    ) {
        // Without gold, the inner box has the same 88 dp size and 28 dp corners and a transparent
        // fill, so the icon sits directly on the outer colour.
        Box(
            modifier = Modifier
                .size(if (gold) 58.dp else 88.dp)
                .background(
                    color = if (gold) MaterialTheme.colorScheme.background else Color.Transparent,
                    shape = RoundedCornerShape(if (gold) 22.dp else 28.dp),
                ),
            contentAlignment = Alignment.Center,
        ) {
            // A null contentDescription makes the icon decorative, so screen readers skip it.
            Image(
                painter = painterResource(iconRes),
                contentDescription = null,
                modifier = Modifier.size(42.dp),
                colorFilter = ColorFilter.tint(iconTint),
            )
        }
    }
}

/**
 * Centres a 56 dp primary-tinted shield across the full width and reserves at least 64 dp of
 * height, even if the icon is smaller.
 */
@Composable
fun VerificationOtpArtwork(modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = 64.dp),
        contentAlignment = Alignment.Center,
    ) {
        Image(
            painter = painterResource(R.drawable.ic_verification_otp_shield),
            contentDescription = null,
            modifier = Modifier.size(56.dp),
            colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.primary),
        )
    }
}

/**
 * Places the title above the body with an 8 dp gap; neither text is checked for blankness.
 */
@Composable
fun VerificationHeading(
    title: String,
    body: String,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        PulsingText(
            text = title,
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.headlineMedium.copy(fontWeight = FontWeight.SemiBold),
        )
        PulsingText(
            text = body,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}

/**
 * The card has 24 dp corners and 18 dp padding. When highlighted is set, the title turns primary
 * and the fill comes from verificationGreenSurface, which becomes primaryContainer in dark themes.
 */
@Composable
fun VerificationInfoCard(
    title: String,
    body: String,
    highlighted: Boolean = false,
    modifier: Modifier = Modifier,
) {
    val background = if (highlighted) {
        verificationGreenSurface(PulsingColors.verificationArtworkSurface)
    } else {
        MaterialTheme.colorScheme.surface
    }
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(background, RoundedCornerShape(24.dp))
            .padding(18.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        PulsingText(
            text = title,
            color = if (highlighted) {
                MaterialTheme.colorScheme.primary
            } else {
                MaterialTheme.colorScheme.onSurface
            },
            style = MaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.SemiBold),
        )
        PulsingText(
            text = body,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}

/**
 * The field is stateless: value comes from the caller and edits go back through onValueChange
 * unchanged. A blank label or helper is omitted together with its spacer.
 */
@Composable
fun VerificationField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    helper: String,
    placeholder: String = "",
    enabled: Boolean = true,
    keyboardType: KeyboardType = KeyboardType.Text,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    @DrawableRes leadingIconRes: Int? = null,
    forceLtr: Boolean = false,
    centered: Boolean = false,
    hintLanguageTag: String? = null,
    labelSpacing: Dp = 6.dp,
    helperSpacing: Dp = 6.dp,
    modifier: Modifier = Modifier,
) {
    Column(modifier = modifier) {
        if (label.isNotBlank()) {
            VerificationFieldLabel(label)
            // Without a helper line the label is followed directly by the field.
            Spacer(Modifier.height(if (helper.isNotBlank()) labelSpacing else helperSpacing))
        }
        // helperSpacing always separates the helper from the field. With the defaults, label plus
        // helper gives 6 dp then 6 dp. With a blank label, the helper starts at the top of the
        // column.
        if (helper.isNotBlank()) {
            VerificationFieldHelper(helper)
            Spacer(Modifier.height(helperSpacing))
        }
        // All input options pass straight through; this composable only decides the text above the
        // field.
        VerificationTextField(
            value = value,
            onValueChange = onValueChange,
            placeholder = placeholder,
            enabled = enabled,
            keyboardType = keyboardType,
            visualTransformation = visualTransformation,
            leadingIconRes = leadingIconRes,
            forceLtr = forceLtr,
            centered = centered,
            hintLanguageTag = hintLanguageTag,
        )
    }
}

@Composable
private fun VerificationFieldLabel(label: String) {
    PulsingText(
        text = label,
        color = MaterialTheme.colorScheme.onSurface,
        style = MaterialTheme.typography.bodyMedium.copy(
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
        ),
    )
}

@Composable
private fun VerificationFieldHelper(helper: String) {
    PulsingText(
        text = helper,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.Normal),
    )
}

/**
 * Wraps a Material TextField with the shared shape, colours and single-line input. forceLtr and
 * centered control alignment and direction.
 */
@Composable
private fun VerificationTextField(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    enabled: Boolean,
    keyboardType: KeyboardType,
    visualTransformation: VisualTransformation,
    @DrawableRes leadingIconRes: Int?,
    forceLtr: Boolean,
    centered: Boolean,
    hintLanguageTag: String?,
) {
    // forceLtr overrides the inherited direction for this field only. In a right-to-left locale,
    // the leading icon then stays on the left and the text flows left to right.
    val layoutDirection = LocalLayoutDirection.current.let { if (forceLtr) LayoutDirection.Ltr else it }
    // Despite its name, this style is also passed as textStyle. Typed text and the placeholder
    // therefore share the same font, alignment and direction.
    val placeholderTextStyle = MaterialTheme.typography.bodyMedium.copy(
        fontFamily = if (forceLtr) PulsingFontFamilies.latin else MaterialTheme.typography.bodyMedium.fontFamily,
        textAlign = when {
            // centered is checked before forceLtr, so a field with both set is centred.
            // TextAlign.Left is absolute, unlike Start, which would follow layout direction.
            centered -> TextAlign.Center
            forceLtr -> TextAlign.Left
            else -> TextAlign.Unspecified
        },
        textDirection = if (forceLtr) TextDirection.Ltr else TextDirection.Content,
    )
    // The forced direction is provided only around the TextField, so sibling label and helper text
    // keep the surrounding direction.
    CompositionLocalProvider(LocalLayoutDirection provides layoutDirection) {
        TextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 52.dp),
            textStyle = placeholderTextStyle,
            placeholder = placeholder.takeIf(String::isNotBlank)?.let {
                {
                    PulsingText(
                        text = it,
                        style = placeholderTextStyle,
                    )
                }
            },
            leadingIcon = leadingIconRes?.let {
                { VerificationFieldIcon(it) }
            },
            enabled = enabled,
            singleLine = true,
            shape = RoundedCornerShape(18.dp),
            keyboardOptions = KeyboardOptions(
                keyboardType = keyboardType,
                hintLocales = hintLanguageTag?.let { LocaleList(Locale(it)) },
            ),
            visualTransformation = visualTransformation,
            colors = verificationTextFieldColors(),
        )
    }
}

/**
 * Draws a 20 dp decorative icon tinted with onSurfaceVariant.
 */
@Composable
private fun VerificationFieldIcon(@DrawableRes iconRes: Int) {
    Image(
        painter = painterResource(iconRes),
        contentDescription = null,
        modifier = Modifier.size(20.dp),
        colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.onSurfaceVariant),
    )
}

/**
 * The container is surface in focused, unfocused and disabled states, and the indicator is
 * transparent in all three. Focus is therefore not marked by an underline or a fill change.
 */
@Composable
private fun verificationTextFieldColors(): TextFieldColors = TextFieldDefaults.colors(
    focusedContainerColor = MaterialTheme.colorScheme.surface,
    unfocusedContainerColor = MaterialTheme.colorScheme.surface,
    disabledContainerColor = MaterialTheme.colorScheme.surface,
    focusedIndicatorColor = Color.Transparent,
    unfocusedIndicatorColor = Color.Transparent,
    disabledIndicatorColor = Color.Transparent,
)

/**
 * A radio-style option row. Selection shows as a green fill and a trailing check glyph, or a
 * hollow circle when not selected.
 */
@Composable
fun VerificationChoiceRow(
    title: String,
    subtitle: String? = null,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    leadingContent: (@Composable () -> Unit)? = null,
) {
    val background = if (selected) {
        verificationGreenSurface(PulsingColors.verificationSelectionSurface)
    } else {
        MaterialTheme.colorScheme.surface
    }
    // remember keeps one interaction source across recompositions; with indication null, a press
    // shows no ripple.
    val interactionSource = remember { MutableInteractionSource() }
    Row(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = 64.dp)
            .background(background, RoundedCornerShape(18.dp))
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                role = Role.RadioButton,
                onClick = onClick,
            )
            .padding(horizontal = 16.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (leadingContent != null) {
            leadingContent()
        }
        // weight(1f) takes the width left after the leading content, which pushes the selection
        // glyph to the trailing edge.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            PulsingText(
                text = title,
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.SemiBold),
            )
            // A null or blank subtitle is skipped, leaving only the title in the column.
            if (!subtitle.isNullOrBlank()) {
                PulsingText(
                    text = subtitle,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
        // The mark is plain text in titleMedium, so its size follows the typography scale rather
        // than a fixed icon size.
        PulsingText(
            text = if (selected) "✓" else "○",
            color = if (selected) {
                MaterialTheme.colorScheme.primary
            } else {
                MaterialTheme.colorScheme.onSurfaceVariant
            },
            style = MaterialTheme.typography.titleMedium,
        )
    }
}

// Dark themes use the primary container; light themes keep the given colour.
@Composable
private fun verificationGreenSurface(lightColor: Color): Color =
    if (MaterialTheme.colorScheme.background.luminance() < 0.5f) {
        // For example, a white background (luminance 1.0) keeps lightColor, while a near-black one
        // switches to primaryContainer.
        MaterialTheme.colorScheme.primaryContainer
    } else {
        lightColor
    }

/**
 * Shows full-width text on a surface-coloured box with 16 dp corners. isError changes only the
 * text colour, not the background.
 */
@Composable
fun VerificationNotice(
    text: String,
    isError: Boolean = false,
) {
    PulsingText(
        text = text,
        color = if (isError) {
            MaterialTheme.colorScheme.error
        } else {
            MaterialTheme.colorScheme.onSurfaceVariant
        },
        style = MaterialTheme.typography.bodySmall,
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(16.dp))
            .padding(12.dp),
    )
}

/**
 * Shows a 16 dp info icon beside small text. It repeats the luminance test, using surfaceVariant
 * and primary in dark themes and fixed information colours in light ones.
 */
@Composable
fun VerificationInformationNote(text: String) {
    val isDark = MaterialTheme.colorScheme.background.luminance() < 0.5f
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                if (isDark) {
                    MaterialTheme.colorScheme.surfaceVariant
                } else {
                    PulsingColors.verificationInformationSurface
                },
                RoundedCornerShape(16.dp),
            )
            .padding(horizontal = 12.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(9.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(
            painter = painterResource(R.drawable.ic_verification_info),
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            colorFilter = ColorFilter.tint(
                if (isDark) {
                    MaterialTheme.colorScheme.primary
                } else {
                    PulsingColors.verificationInformationContent
                },
            ),
        )
        // weight(1f) lets long text wrap beside the icon instead of pushing it out of the row.
        PulsingText(
            text = text,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.Normal),
            modifier = Modifier.weight(1f),
        )
    }
}
