/*
 * Decides what the interests step's continue button does and which label it shows, based on the
 * current answer and the open detail index.
 */
package com.app.pulsing.feature.pulse.presentation.create

import com.app.pulsing.feature.pulse.domain.model.PulseFeatureKey
import com.app.pulsing.feature.pulse.domain.model.PulseInterestsAnswer

/**
 * True only on the creation step while the current flow step is the interests feature.
 */
internal val PulseCreateUiState.usesInterestsFooter: Boolean
    get() = step == PulseCreateStep.Creation &&
        creation.currentStep == PulseFlowStep.Feature(PulseFeatureKey.Interests)

/**
 * A null detailIndex means no detail is open yet, so the first item opens. With 3 items, index 1
 * with an option chosen gives ShowDetail(2). Index 2 gives CompleteFeature only if the answer
 * reports isComplete.
 */
internal fun PulseInterestsAnswer?.continueAction(detailIndex: Int?): PulseInterestsContinueAction {
    val itemCount = this?.items?.size ?: 0
    if (itemCount == 0) return PulseInterestsContinueAction.Disabled
    val activeIndex = detailIndex ?: return PulseInterestsContinueAction.ShowDetail(0)
    // An index outside the item list disables the button instead of throwing.
    val item = this?.items?.getOrNull(activeIndex) ?: return PulseInterestsContinueAction.Disabled
    if (item.option == null) return PulseInterestsContinueAction.Disabled
    return if (activeIndex < itemCount - 1) {
        PulseInterestsContinueAction.ShowDetail(activeIndex + 1)
    } else if (this?.isComplete == true) {
        PulseInterestsContinueAction.CompleteFeature
    } else {
        PulseInterestsContinueAction.Disabled
    }
}

/**
 * With 3 items, index 1 gives NextInterest and index 2 gives Continue. A null answer makes
 * lastIndex -1, so the label is always Continue.
 */
internal fun PulseInterestsAnswer?.continueLabel(detailIndex: Int?): PulseCreateText {
    val activeIndex = detailIndex ?: return PulseCreateText.Continue
    val lastIndex = (this?.items?.size ?: 0).minus(1)
    return if (activeIndex < lastIndex) PulseCreateText.NextInterest else PulseCreateText.Continue
}
