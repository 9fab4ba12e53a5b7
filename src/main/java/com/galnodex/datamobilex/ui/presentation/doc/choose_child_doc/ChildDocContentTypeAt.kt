/*
 * Adapts a per-item content-type function to index lookup over a fixed list.
 */
package com.galnodex.datamobilex.ui.presentation.doc.choose_child_doc

import com.galnodex.datamobilex.domain.entities.ChildDocData

class ChildDocContentTypeAt(
    private val contentType: (ChildDocData) -> Any?,
    private val items: List<ChildDocData>
) : (Int) -> Any? {
    /**
     * The index must lie within items, or the list access throws.
     */
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
