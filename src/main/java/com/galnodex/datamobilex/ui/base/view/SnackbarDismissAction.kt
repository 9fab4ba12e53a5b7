/*
 * Wraps an action so that invoking it dismisses the snackbar first and then runs the action.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.material.SnackbarData

internal class SnackbarDismissAction(
    private val snackbarData: SnackbarData,
    private val action: () -> Unit
) : () -> Unit {
    override fun invoke() {
        snackbarData.dismiss()
        action()
    }
}
