/*
 * Gives the key of the detail at an index by applying key to items[i]; an out-of-range index
 * throws.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cell

import com.galnodex.datamobilex.common.obj.DocDetails

internal class ItemKeyAt(
    private val key: (Any?) -> Any?,
    private val items: List<DocDetails>
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = key(items[i])
}
