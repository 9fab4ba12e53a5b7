/*
 * Turns a per-item content-type function into an index-based one by applying it to items[i].
 */
package com.galnodex.datamobilex.ui.presentation.doc.cell

import com.galnodex.datamobilex.common.obj.DocDetails

internal class ItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<DocDetails>
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = contentType(items[i])
}
