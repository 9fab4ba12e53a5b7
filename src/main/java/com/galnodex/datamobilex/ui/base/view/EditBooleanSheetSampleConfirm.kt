/*
 * Supplies a callback that takes a nullable Boolean and ignores it, used as the sample boolean
 * sheet's confirm action.
 */
package com.galnodex.datamobilex.ui.base.view

internal object EditBooleanSheetSampleConfirm : Function1<Boolean?, Unit> {
    override fun invoke(it: Boolean?) {
    }
}
