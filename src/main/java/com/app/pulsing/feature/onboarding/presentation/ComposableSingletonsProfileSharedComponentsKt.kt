/*
 * Holds two fixed composable lambdas, each stacking a ProfileChoiceCard over a
 * ProfileOnboardingField in a Column with literal text, a flag and the ic_person drawable; they
 * share no state and need no call order.
 */
package com.app.pulsing.feature.onboarding.presentation

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable

import com.app.pulsing.feature.onboarding.R

// Sample content for the shared profile components: a choice card above a name field, in Persian and in English.
internal object `ComposableSingletons$ProfileSharedComponentsKt` {
    /**
     * Passes true as the card's boolean argument, while the lambda below passes false, so the
     * samples differ in that flag as well as language.
     */
    internal val `lambda$-510575425`: @Composable () -> Unit = {
        Column {
            // Both trailing lambdas are empty, so any callback these components invoke has no
            // effect here.
            ProfileChoiceCard(
                "\u067e\u0631\u0648\u0641\u0627\u06cc\u0644 \u0639\u0645\u0648\u0645\u06cc",
                "\u0628\u0631\u0627\u06cc \u0647\u0645\u0647 \u0642\u0627\u0628\u0644 \u0645\u0634\u0627\u0647\u062f\u0647 \u0627\u0633\u062a",
                true,
                R.drawable.ic_person
            ) {}
            ProfileOnboardingField(
                "\u0646\u0627\u0645",
                "\u0646\u0627\u0645 \u0646\u0645\u0627\u06cc\u0634\u06cc \u067e\u0631\u0648\u0641\u0627\u06cc\u0644",
                "",
                "\u0645\u062b\u0644\u0627\u064b \u0633\u0627\u0631\u0627 \u0627\u062d\u0645\u062f\u06cc"
            ) {}
        }
    }

    internal val `lambda$-625344817`: @Composable () -> Unit = {
        Column {
            ProfileChoiceCard("Public profile", "Visible to everyone", false, R.drawable.ic_person) {}
            ProfileOnboardingField("Name", "Your public display name", "", "For example, Sara Ahmadi") {}
        }
    }
}
