package com.galnodex.datamobilex.ui.base.view

/**
 * Cancel handler for the boolean editor; it has no effect.
 */
internal object AppBottomSheetDialogsLambda20Cancel : Function0<Unit> {
    override fun invoke() {
    }
}
