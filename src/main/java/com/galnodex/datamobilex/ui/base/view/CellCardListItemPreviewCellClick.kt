/*
 * Holds a no-op cell-click callback that the cell card preview passes in.
 */
package com.galnodex.datamobilex.ui.base.view

import com.galnodex.datamobilex.common.obj.Cell

internal object CellCardListItemPreviewCellClick {
    @JvmField
    val onCellClick: (Cell) -> Unit = {}
}
