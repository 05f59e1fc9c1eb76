/*
 * Reads the home screen's example pulses from a bundled raw JSON resource, picked by the app
 * language instead of the device locale, and maps each array entry to a title and its list of
 * detail strings.
 */
package com.app.pulsing.feature.pulse.data.local

import android.content.Context
import android.content.res.Configuration
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.pulse.R
import com.app.pulsing.feature.pulse.domain.model.PulseHomeExample
import java.util.Locale
import org.json.JSONArray

internal class PulseHomeExamplesDataSource(
    context: Context,
    language: AppLanguage,
) {
    /**
     * The lookup uses a copy of the current configuration with only the locale replaced, so the
     * matching localized raw file is chosen.
     */
    private val localizedContext = context.createConfigurationContext(
        Configuration(context.resources.configuration).apply {
            setLocale(Locale.forLanguageTag(language.languageTag))
        },
    )

    fun readExamples(): List<PulseHomeExample> {
        val body = localizedContext.resources.openRawResource(R.raw.pulse_home_examples)
            .bufferedReader()
            .use { it.readText() }
        // A missing field or a non-array body throws JSONException out of readExamples, and the
        // resource is read again on every call.
        val array = JSONArray(body)
        return buildList {
            for (index in 0 until array.length()) {
                val json = array.getJSONObject(index)
                val details = json.getJSONArray("details")
                add(
                    PulseHomeExample(
                        title = json.getString("title"),
                        details = List(details.length()) { detailIndex -> details.getString(detailIndex) },
                    ),
                )
            }
        }
    }
}
