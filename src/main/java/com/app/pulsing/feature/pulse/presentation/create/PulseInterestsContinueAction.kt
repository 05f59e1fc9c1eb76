/*
 * Possible results of the interests continue button: open the detail at an index, finish the
 * feature, or stay disabled.
 */
package com.app.pulsing.feature.pulse.presentation.create

internal sealed interface PulseInterestsContinueAction {
    data class ShowDetail(val index: Int) : PulseInterestsContinueAction
    data object CompleteFeature : PulseInterestsContinueAction
    data object Disabled : PulseInterestsContinueAction
}
