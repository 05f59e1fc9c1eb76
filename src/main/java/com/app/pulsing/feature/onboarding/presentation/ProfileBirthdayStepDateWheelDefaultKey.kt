/*
 * A key function that returns null for whatever item it is given.
 */
package com.app.pulsing.feature.onboarding.presentation

private object ProfileBirthdayStepDateWheelDefaultKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
