/*
 * A confirm-state-change callback that dismisses the snackbar for every dismiss value it receives,
 * Default included, and always accepts the change.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.material.SnackbarData

internal class SnackbarConfirmStateChange(
    private val snackbarData: SnackbarData
) : (androidx.compose.material.DismissValue) -> Boolean {
    override fun invoke(it: androidx.compose.material.DismissValue): Boolean {
        snackbarData.dismiss()
        return true
    }
}
