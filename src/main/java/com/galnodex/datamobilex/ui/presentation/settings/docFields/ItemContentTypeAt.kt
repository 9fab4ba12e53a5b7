/*
 * Turns an item-level content-type function into a lookup by list index.
 */
package com.galnodex.datamobilex.ui.presentation.settings.docFields

class ItemContentTypeAt(private val contentType: (Any?) -> Any?, private val items: List<Any>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
