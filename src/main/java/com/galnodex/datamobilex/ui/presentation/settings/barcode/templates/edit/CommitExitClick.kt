/*
 * Closes the bottom sheet on click without calling any commit callback, launching the hide in the
 * supplied coroutine scope.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CommitExitClick(

    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState

) : () -> Unit {

    override fun invoke() {
        coroutineScope.launch {
            bottomSheetState.hide()
        }
    }

}
