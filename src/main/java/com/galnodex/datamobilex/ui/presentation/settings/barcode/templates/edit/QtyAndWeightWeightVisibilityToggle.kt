/*
 * Switch handler for the weight part. It sets the weight visibility state first and then runs a
 * no-argument callback, which never sees the new value.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import androidx.compose.runtime.MutableState

internal class QtyAndWeightWeightVisibilityToggle(
    private val weightVisibilityContentState: MutableState<Boolean>,
    private val onChangeWeightEnabledState: () -> Unit
): (Boolean) -> Unit {
    override fun invoke(isVisible: Boolean) {
        weightVisibilityContentState.value = isVisible
        onChangeWeightEnabledState()
    }
}
