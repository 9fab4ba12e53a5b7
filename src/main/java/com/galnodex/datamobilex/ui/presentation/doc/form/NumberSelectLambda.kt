/*
 * Passes an entered number string to the callback and skips the call when it is null.
 */
package com.galnodex.datamobilex.ui.presentation.doc.form

internal class NumberSelectLambda(
    private val onSelectNumber: (String) -> Unit
) : (String?) -> Unit {

    override fun invoke(number: String?) {
        if (number != null) {
            onSelectNumber(number)
        }
    }
}
