/*
 * Passes a chosen date string straight to the select callback, unchanged.
 */
package com.galnodex.datamobilex.ui.presentation.doc.form

internal class DateSelectLambda(
    private val onSelectDate: (String) -> Unit
) : (String) -> Unit {

    override fun invoke(date: String) {
        onSelectDate(date)
    }
}
