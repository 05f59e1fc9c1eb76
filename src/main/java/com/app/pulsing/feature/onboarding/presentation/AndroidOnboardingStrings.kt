/*
 * Resolves onboarding texts to string resources in the chosen app language rather than the device
 * locale. A configuration carrying that language's locale builds a separate context, and each
 * lookup maps the enum constant to a resource id within it.
 */
package com.app.pulsing.feature.onboarding.presentation

import android.content.Context
import android.content.res.Configuration
import com.app.pulsing.core.common.AppLanguage
import java.util.Locale

internal class AndroidOnboardingStrings(
    context: Context,
    language: AppLanguage,
) : OnboardingStrings {
    /**
     * The configuration is copied, so the passed-in context keeps its own locale.
     */
    private val localizedContext = context.createConfigurationContext(
        Configuration(context.resources.configuration).apply {
            setLocale(Locale.forLanguageTag(language.languageTag))
        },
    )
    override val locale: Locale = Locale.forLanguageTag(language.languageTag)

    override fun get(text: OnboardingText): String =
        localizedContext.getString(resourceId(text))

    /**
     * Arguments fill the resource's format placeholders in order.
     */
    override fun format(text: OnboardingText, vararg arguments: Any): String =
        localizedContext.getString(resourceId(text), *arguments)

    // String resources are named after the enum constant in lower case.
    private fun resourceId(text: OnboardingText): Int =
        localizedContext.resources.getIdentifier(
            text.name.lowercase(Locale.ROOT),
            "string",
            localizedContext.packageName,
        )
}
