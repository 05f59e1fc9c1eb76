/*
 * Renders the intent step of pulse creation: a heading, then either a free-text editor card or,
 * when editing is off, a lock explanation with an optional upgrade button. The page holds no state
 * of its own. Each edit is passed through filterPulseIntent, placed into a copy of the given
 * answers and reported through onAnswersChange, so the caller must pass the new answers back in
 * before the field shows the change. All strings and the active language come from the
 * composition-local creation copy.
 */
package com.app.pulsing.feature.pulse.presentation.create

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.designsystem.component.PulsingSubscriptionUpgradeSurfaceContract
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.navigation.PulsingUpgradeTopBarAction
import com.app.pulsing.feature.pulse.domain.model.PulseCreationAnswers

/**
 * The cap is applied last in filterPulseIntent, so it counts the characters that survive
 * filtering. Because take counts Kotlin Chars, a character stored as a surrogate pair uses two of
 * the 150.
 */
private const val MAX_INTENT_LENGTH = 150

@Composable
fun PulseIntentPage(
    answers: PulseCreationAnswers = PulseCreationAnswers(),
    isEnabled: Boolean = false,
    subscriptionUpgradeContract: PulsingSubscriptionUpgradeSurfaceContract =
        PulsingSubscriptionUpgradeSurfaceContract.resolve(true, true),
    onAnswersChange: (PulseCreationAnswers) -> Unit = {},
    modifier: Modifier = Modifier,
    onUpgradeSubscription: () -> Unit = {},
) {
    // The copy comes from whatever an ancestor provides, so this page never chooses its own
    // language.
    val copy = LocalPulseCreationCopy.current
    // The explanation needs both a disabled editor and a contract that shows the surface. When the
    // editor is disabled and showSurface is false, only the heading is drawn.
    val showCardLockExplanation = !isEnabled && subscriptionUpgradeContract.showSurface

    Column(modifier = modifier) {
        PulseCreationHeading(
            title = copy.intentTitle,
            subtitle = if (showCardLockExplanation) copy.intentOptionalSubtitle else copy.intentSubtitle,
        )
        if (isEnabled) {
            Spacer(modifier = Modifier.height(24.dp))
            IntentEditorCard(
                copy = copy,
                intent = answers.intent ?: "",
                enabled = true,
                onIntentChange = { onAnswersChange(answers.copy(intent = it.filterPulseIntent(copy.language))) },
            )
        }
        if (showCardLockExplanation) {
            Spacer(modifier = Modifier.height(40.dp))
            IntentSubscriptionExplanation(
                copy = copy,
                subscriptionUpgradeContract = subscriptionUpgradeContract,
                onUpgradeSubscription = onUpgradeSubscription,
            )
        }
    }
}


/**
 * Stateless card that stacks a question row, supporting text, the text field, the examples and a
 * limit label. The enabled flag only affects the text field and the placeholder text.
 */
@Composable
private fun IntentEditorCard(
    copy: PulseCreationCopy,
    intent: String,
    enabled: Boolean,
    onIntentChange: (String) -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(24.dp))
            .background(MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.52f))
            .padding(16.dp),
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                imageVector = PulseSelectionIcons.intentFocus,
                contentDescription = null,
                modifier = Modifier.size(19.dp),
                tint = MaterialTheme.colorScheme.onSurface,
            )
            PulsingText(
                text = copy.intentQuestion,
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.titleMedium.copy(
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                ),
            )
        }
        Spacer(modifier = Modifier.height(8.dp))
        PulsingText(
            text = copy.intentSupporting,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium.copy(
                fontSize = 12.sp,
                lineHeight = 22.sp,
            ),
        )
        Spacer(modifier = Modifier.height(14.dp))
        // The field is controlled by value, so it shows exactly the intent string it is given. A
        // typed character that the parent filters out never appears on screen.
        BasicTextField(
            value = intent,
            onValueChange = onIntentChange,
            modifier = Modifier
                .fillMaxWidth()
                .height(148.dp)
                .clip(RoundedCornerShape(18.dp))
                .background(MaterialTheme.colorScheme.surfaceVariant)
                .padding(16.dp),
            enabled = enabled,
            textStyle = MaterialTheme.typography.bodyMedium.copy(
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 13.sp,
                lineHeight = 23.sp,
            ),
            keyboardOptions = KeyboardOptions(
                keyboardType = if (copy.isPersian) KeyboardType.Text else KeyboardType.Ascii,
            ),
            cursorBrush = SolidColor(MaterialTheme.colorScheme.primary),
            decorationBox = { innerTextField ->
                Box(contentAlignment = Alignment.TopStart) {
                    // The placeholder sits in the same Box as the field and is drawn first, so the
                    // cursor and the text drawn by innerTextField appear above it. It goes away as
                    // soon as the intent is non-empty.
                    if (intent.isEmpty()) {
                        PulsingText(
                            text = copy.intentPlaceholder(enabled),
                            color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.42f),
                            style = MaterialTheme.typography.bodyMedium.copy(
                                fontSize = 13.sp,
                                lineHeight = 23.sp,
                            ),
                        )
                    }
                    innerTextField()
                }
            },
        )
        Spacer(modifier = Modifier.height(16.dp))
        PulsingText(
            text = copy.intentExamplesTitle,
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.titleSmall.copy(fontSize = 13.sp),
        )
        Spacer(modifier = Modifier.height(8.dp))
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // One row is drawn per example, in list order. An empty list leaves only the spacing
            // around this column.
            copy.intentExamples.forEach { example ->
                IntentExampleRow(example)
            }
        }
        Spacer(modifier = Modifier.height(10.dp))
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(50))
                .background(MaterialTheme.colorScheme.surface)
                .padding(horizontal = 12.dp, vertical = 6.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            // This label is a copy string and is not computed from MAX_INTENT_LENGTH, so changing
            // the cap does not change the number users see.
            PulsingText(
                text = copy.intentLimit,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.labelSmall,
            )
        }
    }
}


/**
 * Keeps letters of the given language, digits and non-alphanumeric characters,
 * converts digits to Latin and caps the result at [MAX_INTENT_LENGTH].
 */
internal fun String.filterPulseIntent(language: AppLanguage): String {
    // A new string is built character by character, and characters outside the kept set are
    // dropped rather than replaced.
    val filtered = buildString {
        this@filterPulseIntent.forEach { character ->
            val isLanguageCharacter = when (language) {
                AppLanguage.Persian -> character.isPersianIntentCharacter()
                AppLanguage.English -> character.isEnglishIntentCharacter()
            }
            // Kept are letters of the active language, any Unicode digit and anything that is
            // neither a letter nor a digit, such as spaces or punctuation. In effect only letters
            // from other scripts are removed. For example, in Persian mode "سلام abc ۱۲" becomes
            // "سلام  ۱۲", keeping both spaces.
            if (
                isLanguageCharacter ||
                character.isDigit() ||
                !character.isLetterOrDigit()
            ) {
                append(character)
            }
        }
    }
    // The order of steps is filter, then withLatinDigits, then truncation, so the cap applies to
    // the final text.
    return filtered.withLatinDigits().take(MAX_INTENT_LENGTH)
}


/**
 * Only letters in the Unicode Arabic block count here. Digits in that block are kept through the
 * isDigit check instead, and Persian letters encoded outside the block are dropped.
 */
private fun Char.isPersianIntentCharacter(): Boolean =
    this in '\u0600'..'\u06FF' && isLetter()


/**
 * Only ASCII letters count here, so accented Latin letters such as é are removed in English mode.
 */
private fun Char.isEnglishIntentCharacter(): Boolean =
    this in 'a'..'z' || this in 'A'..'Z'


/**
 * A full-width, muted, non-interactive pill that shows one example string.
 */
@Composable
private fun IntentExampleRow(text: String) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(MaterialTheme.colorScheme.surfaceVariant)
            .padding(horizontal = 14.dp, vertical = 11.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        PulsingText(
            text = text,
            color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.54f),
            style = MaterialTheme.typography.bodySmall,
        )
    }
}


/**
 * Draws a lock badge beside a title and body that explain the locked intent. The upgrade button is
 * controlled separately from the explanation itself.
 */
@Composable
private fun IntentSubscriptionExplanation(
    copy: PulseCreationCopy,
    subscriptionUpgradeContract: PulsingSubscriptionUpgradeSurfaceContract,
    onUpgradeSubscription: () -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top,
    ) {
        Box(
            modifier = Modifier
                .size(34.dp)
                .clip(RoundedCornerShape(14.dp))
                .background(MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.52f)),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                imageVector = PulseCreateIcons.Lock,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                PulsingText(
                    text = copy.intentOptionalTitle,
                    modifier = Modifier.fillMaxWidth(),
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.bodyLarge.copy(
                        fontWeight = FontWeight.SemiBold,
                    ),
                    textAlign = TextAlign.Start,
                )
                PulsingText(
                    text = copy.intentOptionalBody,
                    modifier = Modifier.fillMaxWidth(),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium,
                    textAlign = TextAlign.Start,
                )
            }
            // showUpgradeAction is checked apart from showSurface, so the explanation can appear
            // without any button. The click is forwarded unchanged to the page's
            // onUpgradeSubscription.
            if (subscriptionUpgradeContract.showUpgradeAction) {
                PulsingUpgradeTopBarAction(
                    label = copy.upgradeSubscription,
                    contentDescription = copy.upgradeSubscription,
                    onClick = onUpgradeSubscription,
                    modifier = Modifier.align(Alignment.Start),
                )
            }
        }
    }
}
