/*
 * Failure carried by the encoder Results; its message is the name of the validation error.
 */
package com.app.pulsing.feature.discover.data.remote

import com.app.pulsing.feature.discover.domain.model.DiscoveryQueryValidationError

class InvalidDiscoveryQuery(
    val reason: DiscoveryQueryValidationError,
) : IllegalArgumentException(reason.name)
