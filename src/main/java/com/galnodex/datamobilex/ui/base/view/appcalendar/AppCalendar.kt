/*
 * Holds the building blocks of the calendar screen. AppCalendar paints the background and vertical
 * padding, then hands the selected date, config, style and day-click callback to AppCalendarMonth,
 * along with a logger for its error messages. AppCalendarHeader lays out two identical
 * arrow-text-arrow switchers, one for the month and one for the year, and wires their arrows to
 * the callbacks it is given. AppCalendarDay renders one day number in a square cell and reports a
 * tap with that day's Date. AppCalendarEmptyDay fills a same-size cell with nothing, so the grid
 * columns stay aligned. Colours, shapes, icons and text styles all come from the one CalendarStyle
 * passed down.
 */
package com.galnodex.datamobilex.ui.base.view.appcalendar

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import java.util.Calendar
import java.util.Date

/**
 * Календарь: месяц с навигацией по месяцам и годам в пределах [CalendarConfig.dateRange].
 * Нажатие на день передаётся в [onCurrentDateClicked].
 */
@Composable
fun AppCalendar(
    modifier: Modifier = Modifier,
    calendarConfig: CalendarConfig,
    calendarStyle: CalendarStyle,
    selectedDate: Date,
    scrollableState: ScrollableState,
    onCurrentDateClicked: (Date) -> Unit,
) {
    Column(
        modifier = modifier
            .background(calendarStyle.calendarBackgroundColor)
            .padding(vertical = 8.dp)
    ) {
        // The logger lambda forwards each message string from AppCalendarMonth to Log.d under the
        // tag AppCalendar.
        AppCalendarMonth(
            selectedDay = selectedDate,
            calendarConfig = calendarConfig,
            onCurrentDayClick = onCurrentDateClicked,
            errorMessageLogged = { Log.d("AppCalendar", it) },
            calendarStyle = calendarStyle,
        )
    }
}

/** Заголовок календаря: месяц и год, каждый со стрелками «назад» и «вперёд». */
@Composable
internal fun AppCalendarHeader(
    monthName: String,
    yearText: String,
    onMinusMonthClick: () -> Unit,
    onPlusMonthClick: () -> Unit,
    onMinusYearClick: () -> Unit,
    onPlusYearClick: () -> Unit,
    calendarStyle: CalendarStyle,
) {
    // SpaceBetween pushes the month switcher to the start edge and the year switcher to the end,
    // leaving the free width between them.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        AppCalendarSwitcher(
            text = monthName,
            onPrevious = onMinusMonthClick,
            onNext = onPlusMonthClick,
            calendarStyle = calendarStyle,
            textStyle = calendarStyle.monthTextStyle
        )
        AppCalendarSwitcher(
            text = yearText,
            onPrevious = onMinusYearClick,
            onNext = onPlusYearClick,
            calendarStyle = calendarStyle,
            textStyle = calendarStyle.yearTextStyle
        )
    }
}

@Composable
private fun AppCalendarSwitcher(
    text: String,
    onPrevious: () -> Unit,
    onNext: () -> Unit,
    calendarStyle: CalendarStyle,
    textStyle: androidx.compose.ui.text.TextStyle,
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // Modifier order matters here. Clip before clickable keeps the ripple inside
        // selectedDayShape, and padding after clickable shrinks only the drawn glyph. The whole
        // 32dp square stays tappable while the icon itself is 20dp (32 - 2 × 6).
        Icon(
            modifier = Modifier
                .size(32.dp)
                .clip(calendarStyle.selectedDayShape)
                .clickable(onClick = onPrevious)
                .padding(6.dp),
            painter = painterResource(calendarStyle.navigationIconPrevious),
            contentDescription = null,
            tint = calendarStyle.tintArrows
        )
        Spacer(Modifier.width(4.dp))
        Text(text = text, style = textStyle)
        Spacer(Modifier.width(4.dp))
        Icon(
            modifier = Modifier
                .size(32.dp)
                .clip(calendarStyle.selectedDayShape)
                .clickable(onClick = onNext)
                .padding(6.dp),
            painter = painterResource(calendarStyle.navigationIconNext),
            contentDescription = null,
            tint = calendarStyle.tintArrows
        )
    }
}

/** Ячейка дня месяца; выбранный день выделен фигурой, сегодняшний — цветом текста. */
@Composable
internal fun AppCalendarDay(
    itemSize: Dp,
    day: Date,
    isSelected: Boolean,
    isToday: Boolean,
    style: CalendarStyle,
    onDayClick: (Date) -> Unit,
) {
    // A fresh Calendar in the default time zone extracts the day of month, so a Date on 15 March
    // yields 15.
    val dayOfMonth = Calendar.getInstance().apply { time = day }.get(Calendar.DAY_OF_MONTH)
    Box(
        modifier = Modifier.size(itemSize),
        contentAlignment = Alignment.Center
    ) {
        // The highlight size is capped by minOf. With itemSize 36dp and a 42dp
        // selectedDayShapeSize, the circle is 36dp and never overflows its cell.
        Box(
            modifier = Modifier
                .size(minOf(itemSize, style.selectedDayShapeSize))
                .clip(style.selectedDayShape)
                .then(
                    if (isSelected) Modifier.background(style.secondaryColor, style.selectedDayShape)
                    else Modifier
                )
                .clickable { onDayClick(day) },
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = dayOfMonth.toString(),
                style = when {
                    // Selection wins over today. A day that is both selected and today takes
                    // selectedDayTextColor, and the tintArrows colour marks only an unselected
                    // today.
                    isSelected -> style.daysTextStyle.copy(color = style.selectedDayTextColor)
                    isToday -> style.daysTextStyle.copy(color = style.tintArrows)
                    else -> style.daysTextStyle
                }
            )
        }
    }
}

/** Пустая ячейка для дней соседних месяцев. */
@Composable
internal fun AppCalendarEmptyDay(itemSize: Dp) {
    // Same size as AppCalendarDay's outer box, but with no content and no click handling.
    Box(modifier = Modifier.size(itemSize))
}
