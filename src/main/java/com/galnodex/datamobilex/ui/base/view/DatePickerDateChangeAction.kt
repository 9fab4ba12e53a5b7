/*
 * Forwards each new date unchanged to the wrapped onDateChange callback.
 */
package com.galnodex.datamobilex.ui.base.view

import java.util.Date

private class DatePickerDateChangeAction(
    private val onDateChange: (Date) -> Unit,
) : (Date) -> Unit {
    override fun invoke(newDate: Date) {
        onDateChange(newDate)
    }
}
