/*
 * Switch handler for the quantity part. It updates the quantity visibility state first and then
 * calls a callback that does not receive the new value.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import androidx.compose.runtime.MutableState

internal class QtyAndWeightVisibilityToggle(
    private val qtyVisibilityContentState: MutableState<Boolean>,
    private val onChangeQtyEnabledState: () -> Unit
): (Boolean) -> Unit {
    override fun invoke(isVisible: Boolean) {
        qtyVisibilityContentState.value = isVisible
        onChangeQtyEnabledState()
    }
}
