/*
 * Switch handler that sets the card's visibility state first, so the content shows or hides at
 * once, and then passes the new value to the caller.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import androidx.compose.runtime.MutableState

internal class EditBarcodeTemplateCardVisibilityToggle(
    private val visibilityContentState: MutableState<Boolean>,
    private val onChangeEnabledState: (Boolean) -> Unit,
): (Boolean) -> Unit {
    override fun invoke(isVisible: Boolean) {
        visibilityContentState.value = isVisible
        onChangeEnabledState(isVisible)
    }
}
