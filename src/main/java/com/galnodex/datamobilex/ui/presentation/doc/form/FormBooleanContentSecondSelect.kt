/*
 * Sends a picked boolean to onSelectBoolean, hiding the bottom sheet first within a coroutine on
 * the given scope.
 */
package com.galnodex.datamobilex.ui.presentation.doc.form

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class FormBooleanContentSecondSelect(
    private val coroutineScope: CoroutineScope,
    private val appBottomSheetState: AppBottomSheetState,
    private val onSelectBoolean: (boolean: Boolean) -> Unit
) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        coroutineScope.launch {
            appBottomSheetState.hide()
            // If hide throws or the scope is cancelled before this point, onSelectBoolean is never
            // called.
            onSelectBoolean(it)
        }
    }

}
