/*
 * Hides the bottom sheet and then starts selection from the database, packaged as a no-argument
 * function so it can be passed wherever a () -> Unit is expected.
 */
package com.galnodex.datamobilex.ui.presentation.doc.marking.ean

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SelectFromDbHandler(
    private val scope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val onSelectFromDbClicked: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        hideThenSelectFromDb()
    }

    /**
     * Закрыть BottomSheet, затем вызвать обработчик выбора из БД.
     */
    fun hideThenSelectFromDb() {
        // Invoke returns at once. The callback runs inside the launched coroutine only after
        // hide() has returned.
        scope.launch {
            bottomSheetState.hide()
            onSelectFromDbClicked()
        }
    }
}
