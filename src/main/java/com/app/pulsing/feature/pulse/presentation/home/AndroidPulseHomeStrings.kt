/*
 * Resolves home-screen texts in a chosen app language. The constructor copies the current
 * configuration with that language's locale and builds a context from it. Then get looks up each
 * PulseHomeText by its name as a string resource through that context.
 */
package com.app.pulsing.feature.pulse.presentation.home

import android.content.Context
import android.content.res.Configuration
import com.app.pulsing.core.common.AppLanguage
import java.util.Locale

internal class AndroidPulseHomeStrings(
    context: Context,
    language: AppLanguage,
) : PulseHomeStrings {
    private val localizedContext: Context
    override val locale: Locale

    init {
        val config = Configuration(context.resources.configuration)
        config.setLocale(Locale.forLanguageTag(language.languageTag))
        localizedContext = context.createConfigurationContext(config)
        locale = Locale.forLanguageTag(language.languageTag)
    }

    override operator fun get(text: PulseHomeText): String {
        // The constant's name is lowercased to form the resource name, so an entry named Title
        // would resolve to a string resource called title.
        val resourceName = text.name.lowercase(Locale.ROOT)
        val id = localizedContext.resources.getIdentifier(
            resourceName,
            "string",
            localizedContext.packageName,
        )
        return localizedContext.getString(id)
    }
}
