/*
 * Returns the key the given function assigns to the list item at an index.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

class DocFilterItemsKeyAt(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) {
    operator fun invoke(index: Int): Any? = key(items[index])
}
