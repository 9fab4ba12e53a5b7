/*
 * Returns the content type the given function assigns to the list item at an index.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

class DocFilterItemsContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) {
    operator fun invoke(index: Int): Any? = contentType(items[index])
}
