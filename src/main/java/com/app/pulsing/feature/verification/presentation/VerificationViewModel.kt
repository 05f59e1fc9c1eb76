package com.app.pulsing.feature.verification.presentation

/**
 * This is true only for printable ASCII from '!' to '~', so space is excluded.
 */
private fun Char.isAsciiEmailCharacter(): Boolean =
    this in '!'..'~'
