/*
 * Supplies a no-argument callback that does nothing, used as the sample boolean sheet's cancel
 * action.
 */
package com.galnodex.datamobilex.ui.base.view

internal object EditBooleanSheetSampleCancel : Function0<Unit> {
    override fun invoke() {
    }
}
