/*
 * Dismisses the top snackbar only when the value is DISMISSED_TO_TOP, and accepts every value,
 * including the others, by returning true.
 */
package com.galnodex.datamobilex.ui.base.view

import com.galnodex.datamobilex.ui.base.view.snackbar.TopSnackbarData

internal class TopSnackbarConfirmStateChange(
    private val snackbarData: TopSnackbarData
) : (VerticalDismissValue) -> Boolean {
    override fun invoke(value: VerticalDismissValue): Boolean {
        if (value == VerticalDismissValue.DISMISSED_TO_TOP) {
            snackbarData.dismiss()
        }
        return true
    }
}
