/*
 * Turns the suspending hide-then-select sequence into a plain callback. invoke launches that
 * sequence in the given scope and returns immediately, so the work lives only as long as that
 * scope.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cell

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SelectFromDbLauncher(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val onSelectFromDbClicked: suspend () -> Unit
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch { hideAndSelectFromDb(bottomSheetState, onSelectFromDbClicked) }
    }
}
