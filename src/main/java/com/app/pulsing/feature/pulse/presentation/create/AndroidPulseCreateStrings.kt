/*
 * Supplies create-screen text from Android string resources in the chosen app language rather than
 * the device locale. The init block copies the incoming configuration, sets the language's locale
 * on it and builds a derived context. Every lookup then goes through localizedContext, so it
 * resolves against that language's resources, while locale exposes the same tag to callers.
 */
package com.app.pulsing.feature.pulse.presentation.create

import android.content.Context
import android.content.res.Configuration
import com.app.pulsing.core.common.AppLanguage
import java.util.Locale

internal class AndroidPulseCreateStrings(
    context: Context,
    language: AppLanguage
) : PulseCreateStrings {
    private val localizedContext: Context
    override val locale: Locale

    init {
        val configuration =
            Configuration(context.resources.configuration).apply {
                setLocale(Locale.forLanguageTag(language.languageTag))
            }
        // createConfigurationContext leaves the passed context unchanged; only lookups made
        // through localizedContext see the new locale.
        localizedContext = context.createConfigurationContext(configuration)
        locale = Locale.forLanguageTag(language.languageTag)
    }

    // Resolves the string resource named "create_" followed by the lower-cased text name.
    override fun get(text: PulseCreateText): String =
        localizedContext.getString(
            localizedContext.resources.getIdentifier(
                "create_${text.name.lowercase()}",
                "string",
                localizedContext.packageName
            )
        )

    /**
     * Looks up create_changeselection by name and fills its format argument with title; if that
     * name is absent, getIdentifier returns 0 and getString throws.
     */
    override fun changeSelectionLabel(title: String): String =
        localizedContext.getString(
            localizedContext.resources.getIdentifier(
                "create_changeselection",
                "string",
                localizedContext.packageName
            ),
            title
        )
}
