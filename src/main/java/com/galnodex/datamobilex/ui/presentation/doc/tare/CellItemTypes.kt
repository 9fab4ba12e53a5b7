package com.galnodex.datamobilex.ui.presentation.doc.tare

import com.galnodex.datamobilex.common.obj.Cell

class CellItemTypes(
    private val items: List<Cell>
) : (Int) -> Any? {
    // All items share one content type; the item is still looked up by index.
    override operator fun invoke(index: Int): Any? {
        // An out-of-range index still throws here, the same as in CellItemKeys.
        items[index]
        return null
    }
}
