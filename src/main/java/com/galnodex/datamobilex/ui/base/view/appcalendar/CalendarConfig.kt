/*
 * Pairs a calendar's date range with its locale, which defaults to Locale.getDefault().
 */
package com.galnodex.datamobilex.ui.base.view.appcalendar

import java.util.Date
import java.util.Locale
import kotlin.ranges.ClosedRange

data class CalendarConfig(
    val dateRange: ClosedRange<Date>,
    val locale: Locale = Locale.getDefault(),
)
