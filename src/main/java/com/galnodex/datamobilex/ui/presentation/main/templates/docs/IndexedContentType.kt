/*
 * Gives a lazy grid a content type per index by applying contentType to the item at that index; an
 * out-of-range index throws.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

internal class IndexedContentType(
    private val contentType: (Any?) -> Any?,
    private val items: Array<out Any?>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
