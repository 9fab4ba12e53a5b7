/*
 * Click handler that passes its stored text to onTextDetailsClick when invoked.
 */
package com.galnodex.datamobilex.ui.base

class TextWithDetailsViewClick(
    private val onTextDetailsClick: (String) -> Unit,
    private val text: String,
) : () -> Unit {
    override fun invoke() = onTextDetailsClick(text)
}
