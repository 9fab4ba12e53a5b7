/*
 * Adapts an index-and-cell key function into an index-only key lookup over a fixed cell list.
 */
package com.galnodex.datamobilex.ui.presentation.doc.tare

import com.galnodex.datamobilex.common.obj.Cell

class CellItemKeys(
    private val key: (index: Int, item: Cell) -> Any,
    private val items: List<Cell>
) : (Int) -> Any {
    override operator fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
