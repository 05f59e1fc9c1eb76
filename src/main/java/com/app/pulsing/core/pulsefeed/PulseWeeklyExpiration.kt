/*
 * Ends a weekly schedule either never, through Forever, or at an endsOn date string.
 */
package com.app.pulsing.core.pulsefeed

sealed interface PulseWeeklyExpiration {
    data object Forever : PulseWeeklyExpiration

    data class UntilDate(val endsOn: String) : PulseWeeklyExpiration
}
