/*
 * Turns an item content-type function into an index one by applying it to items[index].
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

internal class AdditionalItemContentTypeList(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
