/*
 * Supplies a callback that takes a nullable Float and ignores it, used as the sample value sheet's
 * confirm action.
 */
package com.galnodex.datamobilex.ui.base.view

internal object EditValueSheetSampleConfirm : Function1<Float?, Unit> {
    override fun invoke(it: Float?) {
    }
}
