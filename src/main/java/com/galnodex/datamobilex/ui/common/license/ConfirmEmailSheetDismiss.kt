/*
 * Wraps an optional close callback; invoking it does nothing when the callback is null.
 */
package com.galnodex.datamobilex.ui.common.license

private class ConfirmEmailSheetDismiss(
    private val onCloseBottomSheet: (() -> Unit)?,
) : () -> Unit {

    override fun invoke() {
        onCloseBottomSheet?.invoke()
    }
}
