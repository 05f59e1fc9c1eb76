/*
 * Update kinds. wireValue matches the JSON "type" string that MobileContentJson reads and writes.
 */
package com.app.pulsing.app

internal enum class MobileUpdateType(val wireValue: String) {
    Mandatory("mandatory"),
    Optional("optional"),
}
