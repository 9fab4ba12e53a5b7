package com.galnodex.datamobilex.ui.base.view

/** Lambda forward: передаёт строку в [onValueChange]. */
internal class ForwardCalendarTextAction(private val onValueChange: (String) -> Unit) : (String) -> Unit {
    /**
     * Passes the text unchanged, with no parsing or validation here.
     */
    override fun invoke(value: String) { onValueChange(value) }
}
