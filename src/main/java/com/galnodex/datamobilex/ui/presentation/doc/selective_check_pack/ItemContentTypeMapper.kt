/*
 * Turns a list index into a content type by applying the given per-item function to items[index].
 */
package com.galnodex.datamobilex.ui.presentation.doc.selective_check_pack

private class ItemContentTypeMapper(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>
): (Int) -> Any? {
    override operator fun invoke(index: Int) = contentType(items[index])
}
