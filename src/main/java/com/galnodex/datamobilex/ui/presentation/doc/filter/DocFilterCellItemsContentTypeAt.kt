/*
 * Returns the content type the given function assigns to the array item at an index.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

class DocFilterCellItemsContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: Array<Any?>
) {
    operator fun invoke(index: Int): Any? = contentType(items[index])
}
