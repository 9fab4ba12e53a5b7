/*
 * Maps a list index to a content type; every index within range yields null.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cell

internal class IndexedItemContentType(private val items: List<*>) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        val item = items[index]
        return when (item) {
            else -> null
        }
    }

}
