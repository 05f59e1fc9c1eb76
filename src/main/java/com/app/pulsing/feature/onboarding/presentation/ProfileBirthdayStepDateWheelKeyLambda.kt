/*
 * Maps an index to a non-null key by applying key to items[index].
 */
package com.app.pulsing.feature.onboarding.presentation

private class ProfileBirthdayStepDateWheelKeyLambda(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
