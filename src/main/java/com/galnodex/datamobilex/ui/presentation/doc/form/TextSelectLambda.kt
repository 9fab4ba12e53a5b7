/*
 * Passes entered text to the callback only when it is not null.
 */
package com.galnodex.datamobilex.ui.presentation.doc.form

internal class TextSelectLambda(
    private val onSelectText: (String) -> Unit
) : (String?) -> Unit {

    override fun invoke(text: String?) {
        if (text != null) {
            onSelectText(text)
        }
    }
}
