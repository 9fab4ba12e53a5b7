/*
 * Maps a list index to the content type that contentType gives for the item there.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter_setup

class ItemContentTypeSelector(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
