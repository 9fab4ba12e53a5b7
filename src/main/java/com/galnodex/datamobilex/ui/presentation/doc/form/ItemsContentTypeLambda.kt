/*
 * Adapts a per-item content type function to the index-based form that lazy lists expect.
 */
package com.galnodex.datamobilex.ui.presentation.doc.form

internal class ItemsContentTypeLambda(
    private val contentType: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
