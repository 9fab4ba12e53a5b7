/*
 * Supplies a no-argument callback that does nothing, used as the sample text sheet's cancel
 * action.
 */
package com.galnodex.datamobilex.ui.base.view

internal object EditTextSheetSampleCancel : Function0<Unit> {
    override fun invoke() {
    }
}
