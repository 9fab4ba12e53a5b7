/*
 * Click handler that opens the quantity-entry sheet for the coefficient. It passes a CoefSetter,
 * so the committed Float lands back in screenState.coef.
 */
package com.galnodex.datamobilex.ui.presentation.doc.create_art

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope

internal class ShowQuantAction(
    private val screenState: DocCreateArtScreenState,
    private val bottomSheetState: AppBottomSheetState,
    private val resourcesProvider: ResourcesProvider,
    private val coroutineScope: CoroutineScope,
) : () -> Unit {
    override fun invoke() {
        // coef is read when the click happens, so the sheet is seeded with the latest coefficient.
        showEnterQuantBottomSheet(
            bottomSheetState = bottomSheetState,
            resourcesProvider = resourcesProvider,
            coroutineScope = coroutineScope,
            currentQuant = screenState.coef,
            onCommit = CoefSetter(screenState)
        )
    }
}
