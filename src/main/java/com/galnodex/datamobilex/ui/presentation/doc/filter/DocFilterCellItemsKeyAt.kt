/*
 * Returns the key the given function assigns to the array item at an index.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

class DocFilterCellItemsKeyAt(
    private val key: (Any?) -> Any?,
    private val items: Array<Any?>
) {
    operator fun invoke(index: Int): Any? = key(items[index])
}
