/*
 * Wraps an action so that invoking it dismisses the top snackbar first and then runs the action.
 */
package com.galnodex.datamobilex.ui.base.view

import com.galnodex.datamobilex.ui.base.view.snackbar.TopSnackbarData

internal class TopSnackbarDismissAction(
    private val snackbarData: TopSnackbarData,
    private val action: () -> Unit
) : () -> Unit {
    override fun invoke() {
        snackbarData.dismiss()
        action()
    }
}
