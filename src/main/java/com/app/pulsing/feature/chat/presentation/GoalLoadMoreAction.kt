/*
 * Callable bound to one goal that asks onLoadMoreGoalChildren for more children, keyed by the
 * goal's sourcePulseId.
 */
package com.app.pulsing.feature.chat.presentation

import com.app.pulsing.feature.chat.domain.model.ChatGoal

internal class GoalLoadMoreAction(
    private val onLoadMoreGoalChildren: (String) -> Unit,
    private val goal: ChatGoal
) : () -> Unit {
    override fun invoke() {
        onLoadMoreGoalChildren(goal.sourcePulseId)
    }
}
