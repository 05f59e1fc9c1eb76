/*
 * Callable bound to one goal that, when invoked, passes the goal's sourcePulseId to onOpenGoal.
 */
package com.app.pulsing.feature.chat.presentation

import com.app.pulsing.feature.chat.domain.model.ChatGoal

internal class GoalOpenAction(
    private val onOpenGoal: (String) -> Unit,
    private val goal: ChatGoal
) : () -> Unit {
    override fun invoke() {
        onOpenGoal(goal.sourcePulseId)
    }
}
