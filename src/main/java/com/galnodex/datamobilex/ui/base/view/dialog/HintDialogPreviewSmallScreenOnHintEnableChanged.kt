package com.galnodex.datamobilex.ui.base.view.dialog

/**
 * Object to fake data for preview.
 */
internal object HintDialogPreviewSmallScreenOnHintEnableChanged : (Boolean) -> Unit {
    /**
     * Discards the new toggle value, because nothing in a preview stores it.
     */
    override fun invoke(isHintEnabled: Boolean) {
    }
}
