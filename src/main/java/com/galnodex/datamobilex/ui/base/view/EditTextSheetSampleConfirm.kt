/*
 * Supplies a callback that takes a String and ignores it, used as the sample text sheet's confirm
 * action.
 */
package com.galnodex.datamobilex.ui.base.view

internal object EditTextSheetSampleConfirm : Function1<String, Unit> {
    override fun invoke(it: String) {
    }
}
