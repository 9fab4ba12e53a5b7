/*
 * A () -> Unit whose invoke does nothing, usable as an empty callback.
 */
package com.galnodex.datamobilex.ui.base.view

internal object AppBottomSheetStateNoOp : () -> Unit {

    override fun invoke() {
    }
}
