package com.galnodex.datamobilex.ui.base.view

import java.util.Date

/** Lambda forward: передаёт дату в [onDateChange]. */
internal class ForwardDateAction(private val onDateChange: (Date) -> Unit) : (Date) -> Unit {
    override fun invoke(newDate: Date) { onDateChange(newDate) }
}
