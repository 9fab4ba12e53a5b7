package com.galnodex.datamobilex.ui.presentation.doc

// Callback that does nothing.
internal object DocMenuBottomSheetNoOp : () -> Unit {
    /**
     * Empty body, so calling it does nothing. The single INSTANCE is shared.
     */
    override fun invoke() {
    }
}
