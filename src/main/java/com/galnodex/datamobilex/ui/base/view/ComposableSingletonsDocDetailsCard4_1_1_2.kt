package com.galnodex.datamobilex.ui.base.view

import com.galnodex.datamobilex.common.obj.Cell

/**
 * A shared no-op Cell callback for the CellCardListItem preview.
 */
internal object ComposableSingletonsDocDetailsCard4_1_1_2 {
    @JvmField
    val lambda_2: (Cell) -> Unit = {}
}
