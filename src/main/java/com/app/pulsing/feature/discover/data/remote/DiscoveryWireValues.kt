package com.app.pulsing.feature.discover.data.remote

import com.app.pulsing.feature.discover.domain.model.DiscoveryClientAction
import com.app.pulsing.feature.discover.domain.model.DiscoveryCompanionGender
import com.app.pulsing.feature.discover.domain.model.DiscoveryFilterTiming
import com.app.pulsing.feature.discover.domain.model.DiscoveryOwnerGender
import com.app.pulsing.feature.discover.domain.model.DiscoveryParticipation
import com.app.pulsing.feature.discover.domain.model.DiscoveryTier
import com.app.pulsing.feature.discover.domain.model.DiscoveryVerificationStatus
import com.app.pulsing.feature.discover.domain.model.DiscoveryVisibility

// The server echoes the applied filters with the spellings the request query carried, which are
// the wireValue spellings, so ensureAppliedFilters can compare them with the request.
internal val DiscoveryCompanionGender.appliedWireValue: String get() = wireValue
internal val DiscoveryOwnerGender.appliedWireValue: String get() = wireValue
internal val DiscoveryFilterTiming.appliedWireValue: String get() = wireValue
internal val DiscoveryParticipation.appliedWireValue: String get() = wireValue
internal val DiscoveryTier.appliedWireValue: String get() = wireValue
internal val DiscoveryVisibility.appliedWireValue: String get() = wireValue
internal val DiscoveryVerificationStatus.appliedWireValue: String get() = wireValue

// Access, map coverage and cluster items carry the client action in its one server spelling.
internal val DiscoveryClientAction.accessWireValue: String get() = wireValue
internal val DiscoveryClientAction.mapCoverageWireValue: String get() = wireValue
internal val DiscoveryClientAction.mapItemWireValue: String get() = wireValue
