/*
 * Leaves the bottom sheet for navigation tied to one filter field. Each call launches a coroutine
 * that waits for the sheet to hide, then calls navigateToBooks with the navigator, the field and
 * this same scope.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter_setup.edit

import com.galnodex.datamobilex.common.enums.DocFilterType
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class EditFilterNavigateHandler(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val navigator: DocNavigator,
    private val filterField: DocFilterType,
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch {
            bottomSheetState.hide()
            navigateToBooks(navigator, filterField, coroutineScope)
        }
    }
}
