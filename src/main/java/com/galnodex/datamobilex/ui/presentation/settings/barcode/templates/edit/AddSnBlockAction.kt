/*
 * Adapts the screen state's addSnBlock call to a no-argument function, so it can be passed
 * directly as a click handler.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

/**
 * Callback, вызывающий метод добавления нового SN-блока.
 */
internal class AddSnBlockAction(
    private val screenState: SettingsEditBarcodeTemplateScreenState,
) : () -> Unit {

    override fun invoke() {
        screenState.addSnBlock()
    }
}
