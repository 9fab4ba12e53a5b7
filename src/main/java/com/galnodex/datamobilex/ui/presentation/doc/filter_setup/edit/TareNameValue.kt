/*
 * Uses each string itself as its label; the index is ignored.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter_setup.edit

object TareNameValue : (Int, String) -> String {
    override fun invoke(index: Int, value: String): String {
        return value
    }
}
