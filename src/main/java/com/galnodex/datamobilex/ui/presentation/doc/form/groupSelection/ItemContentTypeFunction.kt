/*
 * Turns an item-based content-type function into an index-based one by looking up items[index].
 */
package com.galnodex.datamobilex.ui.presentation.doc.form.groupSelection

public class ItemContentTypeFunction(
    private val contentType: (item: Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
