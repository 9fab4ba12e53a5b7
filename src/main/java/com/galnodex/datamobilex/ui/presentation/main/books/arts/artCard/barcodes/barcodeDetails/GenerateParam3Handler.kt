/*
 * Acts as a (String) -> Unit callback that stores a new third generation parameter in the screen
 * state, then hides the bottom sheet when one was given.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.barcodes.barcodeDetails

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Обновляет третий параметр генерации и скрывает нижнюю панель, если она есть */
class GenerateParam3Handler(
    private val coroutineScope: CoroutineScope,
    private val screenState: BarcodeDetailsScreenState,
    private val bottomSheetState: AppBottomSheetState?
) : (String) -> Unit {

    override fun invoke(param3: String) {
        // Invoke returns at once, and the launched coroutine finishes the state update before hide
        // runs.
        coroutineScope.launch {
            screenState.updateGenerateParam3(param3)
            bottomSheetState?.hide()
        }
    }
}
