/*
 * Turns a text query into up to five place suggestions near a given coordinate, using the Places
 * SDK. search first asks for autocomplete predictions biased to a box around the center, then
 * fetches name, address and location for each prediction in turn. Both calls share one session
 * token, which stays the same until completeSession replaces it. The Task-to-coroutine bridge at
 * the end lets the SDK callbacks be awaited in sequence.
 */
package com.app.pulsing.feature.pulse.data

import android.content.Context
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.pulse.domain.model.PulseCoordinate
import com.app.pulsing.feature.pulse.domain.model.PulsePlaceSuggestion
import com.app.pulsing.feature.pulse.domain.repository.PulsePlaceSearchService
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.Task
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.RectangularBounds
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.PlacesClient
import java.util.Locale
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Caps how many predictions get a detail fetch, so one search makes at most five fetchPlace calls.
 */
private const val MAX_RESULTS = 5

class GooglePulsePlaceSearchService(
    context: Context,
    apiKey: String,
    language: AppLanguage,
) : PulsePlaceSearchService {
    /**
     * A var, because completeSession swaps it for a new token and later searches then use the new
     * one.
     */
    private var sessionToken = AutocompleteSessionToken.newInstance()
    private val client: PlacesClient

    init {
        // Places must be initialized before createClient is called, so this order matters.
        Places.initializeWithNewPlacesApiEnabled(
            context.applicationContext,
            apiKey,
            Locale.forLanguageTag(language.languageTag)
        )
        client = Places.createClient(context.applicationContext)
    }

    override suspend fun search(query: String, center: PulseCoordinate): List<PulsePlaceSuggestion> {
        val response = client.findAutocompletePredictions(
            FindAutocompletePredictionsRequest.builder()
                .setQuery(query)
                .setSessionToken(sessionToken)
                .setLocationBias(center.biasBounds())
                .build()
        ).await()

        // mapNotNull runs the suspending lambda for one item at a time, so detail fetches happen
        // one after another. If any single fetch fails, the whole search throws.
        return response.autocompletePredictions
            .take(MAX_RESULTS)
            .mapNotNull {
                val place = client.fetchPlace(
                    FetchPlaceRequest.builder(
                        it.placeId,
                        listOf(Place.Field.DISPLAY_NAME, Place.Field.FORMATTED_ADDRESS, Place.Field.LOCATION)
                    )
                        .setSessionToken(sessionToken)
                        .build()
                ).await().place
                // A prediction whose details lack a location is dropped, so the list can be
                // shorter than the number of predictions.
                val location = place.location ?: return@mapNotNull null
                PulsePlaceSuggestion(
                    title = place.displayName.orEmpty(),
                    address = place.formattedAddress.orEmpty(),
                    coordinate = PulseCoordinate(location.latitude, location.longitude),
                )
            }
    }

    override fun completeSession() {
        sessionToken = AutocompleteSessionToken.newInstance()
    }
}

/**
 * Builds a box 0.25 degrees to each side of the center. For example, the center (52.0, 13.0) gives
 * a southwest corner of (51.75, 12.75) and a northeast corner of (52.25, 13.25).
 */
private fun PulseCoordinate.biasBounds(): RectangularBounds =
    RectangularBounds.newInstance(
        LatLng(latitude - 0.25, longitude - 0.25),
        LatLng(latitude + 0.25, longitude + 0.25)
    )

/**
 * Suspends until the Task succeeds, fails or is cancelled. Success returns the result, failure
 * rethrows the exception, and cancellation cancels the coroutine.
 */
private suspend fun <T> Task<T>.await(): T = suspendCancellableCoroutine { continuation ->
    addOnSuccessListener(continuation::resume)
    addOnFailureListener(continuation::resumeWithException)
    addOnCanceledListener { continuation.cancel() }
}
