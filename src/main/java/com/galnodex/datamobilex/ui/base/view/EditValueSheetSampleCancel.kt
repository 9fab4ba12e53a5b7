/*
 * Supplies a no-argument callback that does nothing, used as the sample value sheet's cancel
 * action.
 */
package com.galnodex.datamobilex.ui.base.view

internal object EditValueSheetSampleCancel : Function0<Unit> {
    override fun invoke() {
    }
}
