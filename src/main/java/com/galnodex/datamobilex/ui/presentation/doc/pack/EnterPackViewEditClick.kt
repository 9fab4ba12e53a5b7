/*
 * Opens the enter pack bottom sheet when the pack value button is clicked. It hands over the
 * sheet, the scope, the texts and the state, along with a confirm callback that writes the result
 * back and closes the sheet.
 */
package com.galnodex.datamobilex.ui.presentation.doc.pack

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope

/**
 * Click handler of the pack value button on Doc Pack screen: opens the enter pack bottom sheet
 */
internal class EnterPackViewEditClick(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val resourcesProvider: ResourcesProvider,
    private val screenState: DocEnterPackScreenState,
    private val hintEnterResId: Int,
    private val titleEnterResId: Int,
) : Function0<Unit> {
    override fun invoke() {
        // Each click builds a new EnterPackViewConfirm from the same state, scope and sheet, so
        // the confirm closes the same sheet this call opened.
        showEnterPackBottomSheet(
            coroutineScope,
            bottomSheetState,
            resourcesProvider,
            screenState,
            hintEnterResId,
            titleEnterResId,
            EnterPackViewConfirm(screenState, coroutineScope, bottomSheetState)
        )
    }
}
