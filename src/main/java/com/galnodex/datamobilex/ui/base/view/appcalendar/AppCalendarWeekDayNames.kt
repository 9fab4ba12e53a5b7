/*
 * Draws a calendar header row of weekday labels, giving each label an equal cell of one seventh of
 * the available width. AppCalendarWeekDayNames measures the width with BoxWithConstraints and
 * passes each name to AppCalendarWeekDay, which centers it in its cell using the style's
 * daysOfWeekTextStyle.
 */
package com.galnodex.datamobilex.ui.base.view.appcalendar

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

private const val DAYS_IN_WEEK = 7

@Composable
fun AppCalendarWeekDayNames(calendarStyle: CalendarStyle, weekdayNames: List<String>) {
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxWidth()
            .padding(0.dp, 0.dp, 0.dp, 12.dp)
    ) {
        // The width is always divided by seven, not by the list size: 350dp gives 50dp cells, so
        // more than seven names overflow the row and fewer leave empty space at the end.
        val cellWidth = maxWidth.div(DAYS_IN_WEEK)
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            weekdayNames.forEach {
                AppCalendarWeekDay(
                    Modifier
                        .requiredWidth(cellWidth)
                        .wrapContentHeight(),
                    text = it,
                    calendarStyle = calendarStyle
                )
            }
        }
    }
}

@Composable
fun AppCalendarWeekDay(modifier: Modifier = Modifier, text: String, calendarStyle: CalendarStyle) {
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        Text(text = text, style = calendarStyle.daysOfWeekTextStyle)
    }
}
