/*
 * Passes a yes/no answer to the callback only once one is given, and drops null answers.
 */
package com.galnodex.datamobilex.ui.presentation.doc.form

internal class BooleanSelectLambda(
    private val onSelectBoolean: (Boolean) -> Unit
) : (Boolean?) -> Unit {

    override fun invoke(isYes: Boolean?) {
        if (isYes != null) {
            onSelectBoolean(isYes)
        }
    }
}
