/*
 * Click handler that opens the serial-number-usage selection sheet. It passes a UseSnTypeSetter,
 * so the chosen value lands back in screenState.barcodeUseSnType.
 */
package com.galnodex.datamobilex.ui.presentation.doc.create_art

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope

internal class ShowUseSnTypeAction(
    private val screenState: DocCreateArtScreenState,
    private val resourcesProvider: ResourcesProvider,
    private val bottomSheetState: AppBottomSheetState,
    private val coroutineScope: CoroutineScope,
) : () -> Unit {
    override fun invoke() {
        // barcodeUseSnType is read at click time, so the sheet opens on the currently selected
        // type.
        showSelectUseSnTypeBottomSheet(
            resourcesProvider = resourcesProvider,
            bottomSheetState = bottomSheetState,
            coroutineScope = coroutineScope,
            currentUseSnType = screenState.barcodeUseSnType,
            onCommit = UseSnTypeSetter(screenState),
        )
    }
}
