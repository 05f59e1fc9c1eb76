/*
 * Formats wheel values as plain decimal strings; for example, -3 becomes "-3".
 */
package com.app.pulsing.core.designsystem.component

internal val pickerWheelsIntLabel5: (Int) -> String
    get(): (Int) -> String = { it: Int -> it.toString() }
