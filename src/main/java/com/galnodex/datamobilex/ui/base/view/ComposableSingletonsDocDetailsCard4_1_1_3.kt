package com.galnodex.datamobilex.ui.base.view

/**
 * A shared no-op String callback for the CellCardListItem preview.
 */
internal object ComposableSingletonsDocDetailsCard4_1_1_3 {
    @JvmField
    val lambda_3: (String) -> Unit = {}
}
