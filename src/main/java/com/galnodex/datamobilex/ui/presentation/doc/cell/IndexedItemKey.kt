/*
 * Turns a key built from index and item into one that takes only the index.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cell

internal class IndexedItemKey(
    private val key: (Int, Any?) -> Any,
    private val items: List<*>
) : (Int) -> Any {

    override fun invoke(index: Int): Any = key(index, items[index])

}
