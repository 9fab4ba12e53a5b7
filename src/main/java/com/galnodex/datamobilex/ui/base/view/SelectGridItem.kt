/*
 * Click handler that forwards its fixed index and grid item to onSelect, if one is set.
 */
package com.galnodex.datamobilex.ui.base.view

internal class SelectGridItem(
    private val onSelect: ((Int, BottomSheetGridItem) -> Unit)?,
    private val index: Int,
    private val gridItem: BottomSheetGridItem
) : () -> Unit {
    override fun invoke() {
        onSelect?.invoke(index, gridItem)
    }
}
