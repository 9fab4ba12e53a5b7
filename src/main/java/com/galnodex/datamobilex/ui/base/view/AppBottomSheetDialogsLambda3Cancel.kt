package com.galnodex.datamobilex.ui.base.view

/**
 * Cancel handler for the float editor; it has no effect.
 */
internal object AppBottomSheetDialogsLambda3Cancel : Function0<Unit> {
    override fun invoke() {
    }
}
