/*
 * Whether today is checked in, current points, and check-in dates as strings.
 */
package com.dratezo.tts.data.model

data class CheckinStatus(val checkedToday: Boolean, val points: Int, val checkinDates: List<String>)
