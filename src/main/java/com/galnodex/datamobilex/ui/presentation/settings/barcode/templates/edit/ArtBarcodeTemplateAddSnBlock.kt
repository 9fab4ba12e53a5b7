/*
 * Returns a handler that calls addSnBlock on the screen state when run.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

private fun ArtBarcodeTemplateAddSnBlock(
    screenState: SettingsEditBarcodeTemplateScreenState
) = {
    screenState.addSnBlock()
}
