package com.galnodex.datamobilex.ui.base.view.dialog

/**
 * Object to fake data for preview.
 */
internal object HintDialogVariantPreviewSmallScreenOnCloseClicked :
    () -> Unit {
    /**
     * Does nothing, because a close click has nothing to act on here.
     */
    override fun invoke() {
    }
}
