/*
 * Lists every user action the pulse creation screen can send, as a single sealed type, so a `when`
 * over it can be checked for exhaustiveness. Data objects are singletons with no payload, used for
 * plain signals such as navigation, retries and dismissals. Data classes carry the input the
 * action needs, with value-based equality.
 */
package com.app.pulsing.feature.pulse.presentation.create

import com.app.pulsing.feature.pulse.domain.model.PulseCreationAnswers

sealed interface PulseCreateAction {
    data object Back : PulseCreateAction
    data object Close : PulseCreateAction
    data object Continue : PulseCreateAction
    data object Publish : PulseCreateAction
    data object CompletePublishedSession : PulseCreateAction
    data object Retry : PulseCreateAction
    data object RetryCatalog : PulseCreateAction
    data object RetryActivePulses : PulseCreateAction
    data class SelectProvince(val provinceId: String) : PulseCreateAction
    data class SelectCategory(val categoryId: String) : PulseCreateAction
    /**
     * Carries a whole PulseCreationAnswers value rather than one changed field.
     */
    data class UpdateCreationAnswers(val value: PulseCreationAnswers) : PulseCreateAction
    data class UpdatePlaceQuery(val value: String) : PulseCreateAction
    /**
     * Carries only a positional Int, unlike the string ids used by SelectCategory and
     * SelectSearchResult; nothing here bounds it.
     */
    data class SelectPlaceResult(val index: Int) : PulseCreateAction
    data class UpdateInterestQuery(val value: String) : PulseCreateAction
    data class UpdateProfessionQuery(val value: String) : PulseCreateAction
    data class UpdateSearchQuery(val value: String) : PulseCreateAction
    data object ClearSearch : PulseCreateAction
    data class SelectSearchResult(val categoryId: String) : PulseCreateAction
    data object RetrySearch : PulseCreateAction

    data object RetryCreation : PulseCreateAction

    data object DismissPublishError : PulseCreateAction


    data object ChangePreviousLevel : PulseCreateAction
    data object CancelCurrentSession : PulseCreateAction
    data object RetrySearchResultSubtree : PulseCreateAction

    /**
     * Only the request carries the pulse id; ConfirmDeactivatePulse has no payload, so handling
     * the confirm depends on that id being kept from this request.
     */
    data class RequestDeactivatePulse(val pulseId: String) : PulseCreateAction
    data object ConfirmDeactivatePulse : PulseCreateAction
    data object DismissDeactivatePulse : PulseCreateAction

    data object OpenBusinessHint : PulseCreateAction
    data object DismissBusinessHint : PulseCreateAction
    data object OpenGoalSuggestionHelp : PulseCreateAction
    data object DismissGoalSuggestionHelp : PulseCreateAction
}
