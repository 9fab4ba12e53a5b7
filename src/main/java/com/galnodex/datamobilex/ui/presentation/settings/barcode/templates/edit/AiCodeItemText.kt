/*
 * Returns each item string unchanged as its display text, ignoring the index.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

internal object AiCodeItemText : (Int, String) -> String {
    override fun invoke(index: Int, item: String): String = item
}
