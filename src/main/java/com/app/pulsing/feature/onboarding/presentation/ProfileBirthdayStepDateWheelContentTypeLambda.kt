/*
 * Wraps a per-item content-type function as an index-based one by reading items[index] first.
 */
package com.app.pulsing.feature.onboarding.presentation

private class ProfileBirthdayStepDateWheelContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
