package com.galnodex.datamobilex.ui.presentation.settings.hotkeys

/**
 * Invokes [hide] to dismiss the delete confirmation sheet.
 */
internal class HideBottomSheetAction(
    private val hide: () -> Unit,
) : () -> Unit {

    override fun invoke() {
        // Cancel path: closes the sheet without calling any delete callback.
        hide()
    }
}
