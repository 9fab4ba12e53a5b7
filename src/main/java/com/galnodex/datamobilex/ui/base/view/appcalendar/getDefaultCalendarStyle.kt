/*
 * Builds a CalendarStyle from the current MaterialTheme colors and typography, and picks a smaller
 * heading style on narrow screens. The JvmName annotation makes Java callers see these functions
 * under the class CalendarStyleKt.
 */
@file:JvmName("CalendarStyleKt")

package com.galnodex.datamobilex.ui.base.view.appcalendar

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.theme.backgroundSecondary
import com.galnodex.datamobilex.theme.elementPrimaryVariant

/**
 * It is composable, so it must be called from composition, because it reads LocalConfiguration and
 * MaterialTheme.
 */
@Composable
fun getDefaultCalendarStyle(): CalendarStyle {
    val configuration = LocalConfiguration.current
    // Widths of 360dp or less get h4 and wider ones get h3; for example, 360 gives h4 and 411
    // gives h3.
    val textStyle = if (configuration.screenWidthDp <= 360)  MaterialTheme.typography.h4
    else MaterialTheme.typography.h3

    // Both background colors share backgroundSecondary, and only the day numbers recolor the
    // shared text style to gray.
    return CalendarStyle(
        calendarBackgroundColor = MaterialTheme.colors.backgroundSecondary,
        calendarColor = MaterialTheme.colors.backgroundSecondary,
        secondaryColor = MaterialTheme.colors.secondary,
        selectedDayTextColor = MaterialTheme.colors.elementPrimaryVariant,
        tintArrows = MaterialTheme.colors.elementPrimaryVariant,
        navigationIconNext = R.drawable.ic_arrow_calendar_next,
        navigationIconPrevious = R.drawable.ic_arrow_calendar_back,
        daysTextStyle = textStyle.copy(color = Color.Gray),
        daysOfWeekTextStyle = textStyle,
        monthTextStyle = textStyle,
        yearTextStyle = textStyle,
        selectedDayShape = CircleShape,
        selectedDayShapeSize = 42.dp,
    )
}
