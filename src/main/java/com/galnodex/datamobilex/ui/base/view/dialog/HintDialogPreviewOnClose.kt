package com.galnodex.datamobilex.ui.base.view.dialog

/**
 * Object to fake data for preview.
 */
internal object HintDialogPreviewOnClose : () -> Unit {
    /**
     * Does nothing, because a preview has no dialog state to close.
     */
    override fun invoke() {
    }
}
