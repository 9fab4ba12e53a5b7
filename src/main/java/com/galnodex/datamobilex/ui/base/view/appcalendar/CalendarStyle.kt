/*
 * Bundles the colors, text styles, arrow drawable resource ids and selected-day shape that a
 * calendar view reads, as one immutable value.
 */
package com.galnodex.datamobilex.ui.base.view.appcalendar

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp

/**
 * As a data class, a variant can be made with copy by changing single fields; both navigation
 * fields hold drawable resource ids as Int.
 */
data class CalendarStyle(
    val calendarBackgroundColor: Color,
    val calendarColor: Color,
    val secondaryColor: Color,
    val selectedDayTextColor: Color,
    val tintArrows: Color,
    val navigationIconNext: Int,
    val navigationIconPrevious: Int,
    val daysTextStyle: TextStyle,
    val daysOfWeekTextStyle: TextStyle,
    val monthTextStyle: TextStyle,
    val yearTextStyle: TextStyle,
    val selectedDayShape: Shape,
    val selectedDayShapeSize: Dp
)
