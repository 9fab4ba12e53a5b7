package com.galnodex.datamobilex.ui.base.view.appcalendar

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import java.text.DateFormatSymbols
import java.util.Date
import java.util.Locale

private const val DAYS_IN_WEEK = 7

/**
 * Отображает календарный вид текущего месяца по параметрам: [selectedDay], [calendarConfig] и [calendarStyle].
 * Позволяет ориентироваться по дате минимальной/максимально дат календаря [CalendarConfig]
 * Также логирует ошибки выбора в календаре через [errorMessageLogged]
 * @param selectedDay Выбранный день
 * @param calendarConfig Конфигурация календаря
 * @param onCurrentDayClick Событие при нажатии на день
 * @param errorMessageLogged Логирование ошибок в календаре
 * @param calendarStyle Стиль календаря
 */
@Composable
fun AppCalendarMonth(
    selectedDay: Date,
    calendarConfig: CalendarConfig,
    onCurrentDayClick: (Date) -> Unit,
    errorMessageLogged: (String) -> Unit,
    calendarStyle: CalendarStyle,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Keyed on nothing, so the shown month comes from selectedDay only on first composition. A
        // later selectedDay does not move the view.
        val currentMonthState = remember { mutableStateOf(selectedDay) }
        // This list is separate state. Every month or year step must reassign it after
        // currentMonthState changes, because getDays reads the new value.
        val monthlyDays = rememberDaysState(currentMonthState)
        val weekDays = rememberWeekDayNames(calendarConfig)
        val monthName = getMonthNameFormatter(
            date = currentMonthState.value,
            locale = calendarConfig.locale
        )
        val yearText = getYearFormatter(
            date = currentMonthState.value,
            locale = calendarConfig.locale
        )

        val onMinusMonthClick = {
            if (currentMonthState.value.year.validateMinDate(calendarConfig.dateRange.start.year)) {
                // The month state is set before the days are rebuilt, so getDays on the next line
                // sees the new month.
                currentMonthState.value = currentMonthState.value.minusMonths(1)
                monthlyDays.value = getDays(currentMonthState)
            } else {
                errorMessageLogged("Minimum year limit reached")
            }
        }

        val onPlusMonthClick = {
            if (currentMonthState.value.year.validateMaxDate(calendarConfig.dateRange.endInclusive.year)) {
                currentMonthState.value = currentMonthState.value.plusMonths(1)
                monthlyDays.value = getDays(currentMonthState)
            } else {
                errorMessageLogged("Maximum year limit reached")
            }
        }

        val onMinusYearClick = {
            if (currentMonthState.value.year.validateMinDate(calendarConfig.dateRange.start.year)) {
                currentMonthState.value = currentMonthState.value.minusYears(1)
                monthlyDays.value = getDays(currentMonthState)
            } else {
                errorMessageLogged("Minimum year limit reached")
            }
        }

        val onPlusYearClick = {
            if (currentMonthState.value.year.validateMaxDate(calendarConfig.dateRange.endInclusive.year)) {
                currentMonthState.value = currentMonthState.value.plusYears(1)
                monthlyDays.value = getDays(currentMonthState)
            } else {
                errorMessageLogged("Maximum year limit reached")
            }
        }

        AppCalendarHeader(
            monthName = monthName,
            yearText = yearText,
            onMinusMonthClick = { onMinusMonthClick() },
            onPlusMonthClick = { onPlusMonthClick() },
            onMinusYearClick = { onMinusYearClick() },
            onPlusYearClick = { onPlusYearClick() },
            calendarStyle = calendarStyle
        )

        AppCalendarWeekDayNames(calendarStyle, weekDays.value)

        AppCalendarDaysBlock(
            daysList = monthlyDays.value,
            currentMonth = currentMonthState.value,
            style = calendarStyle,
            selectedDay = selectedDay,
            onCurrentDayClick = onCurrentDayClick,
        )
    }
}

/**
 * Отображает блок дней в календаре
 * @param daysList Список дней для отображения
 * @param currentMonth Текущий месяц
 * @param style Стиль календаря
 * @param selectedDay Выбранный день
 * @param onCurrentDayClick Событие при нажатии на день
 */
@Composable
private fun AppCalendarDaysBlock(
    daysList: List<Date>,
    currentMonth: Date,
    style: CalendarStyle,
    selectedDay: Date,
    onCurrentDayClick: (Date) -> Unit,
) {
    // The 42 days of getDays split into six rows of DAYS_IN_WEEK.
    val groupedDays = daysList.chunked(DAYS_IN_WEEK)
    groupedDays.forEach { week ->
        BoxWithConstraints(Modifier.fillMaxWidth()) {
            // Each cell takes one seventh of the row width, so a 350dp row gives 50dp cells.
            val itemSize = maxWidth / 7
            Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                week.forEach { day ->
                    val isSameMonth = day.month == currentMonth.month
                    val isSameYear = day.year == currentMonth.year
                    // Days of neighbouring months still hold a cell in the grid, but render blank.
                    // The year is compared as well as the month, so that equal month numbers in
                    // different years do not match.
                    if (isSameMonth && isSameYear) {
                        AppCalendarDay(
                            itemSize = itemSize,
                            day = day,
                            isSelected = equalsDate(day, selectedDay),
                            isToday = equalsDate(day, Date()),
                            style = style,
                            onDayClick = { onCurrentDayClick.invoke(it) }
                        )
                    } else {
                        AppCalendarEmptyDay(itemSize = itemSize)
                    }
                }
            }
        }
    }
}

/**
 * Сохраняет состояние списка дней в блоке
 * @param currentDate Текущая дата
 * @return Состояние списка дней в блоке
 */
@Composable
private fun rememberDaysState(currentDate: MutableState<Date>): MutableState<List<Date>> =
    remember { mutableStateOf(getDays(currentDate)) }

/**
 * Сохраняет состояние списка дней недели
 * @param config Конфигурация календаря
 * @return Состояние списка дней недели
 */
@Composable
private fun rememberWeekDayNames(config: CalendarConfig): MutableState<List<String>> {
    val dateFormatSymbols = DateFormatSymbols(config.locale)
    // shortWeekdays has eight entries with an empty index 0. takeLast(7) leaves Sunday through
    // Saturday.
    val shortWeekDays = dateFormatSymbols.shortWeekdays
        .takeLast(DAYS_IN_WEEK)
        .map { it.replaceFirstChar { char -> char.uppercase(Locale.ROOT) } }
        .toMutableList()
    // Неделя начинается с понедельника: воскресенье переносится в конец
    val firstDay = shortWeekDays.first()
    // Moves Sunday from first to last, giving a Monday-first order.
    shortWeekDays.removeFirst()
    shortWeekDays.add(firstDay)
    // The list is rebuilt on every composition, but only the first one is kept, so a later locale
    // change does not show.
    return remember { mutableStateOf(shortWeekDays) }
}

/**
 * Возвращает список дней (шесть недель) для текущего месяца, начиная с первого понедельника
 * @param currentDate Текущая дата
 * @return Список дней для текущего месяца
 */
private fun getDays(currentDate: MutableState<Date>): List<Date> {
    val firstMonday = firstMonday(Date(getTimeStampFirstDay(currentDate.value)))
    return buildList {
        // This gives 42 dates, six rows of seven, each offset from firstMonday. For example, row
        // 2, col 3 is firstMonday plus 17 days.
        repeat(6) { row -> (0..6).forEach { col -> add(firstMonday.plusDays(row * 7 + col)) } }
    }
}
