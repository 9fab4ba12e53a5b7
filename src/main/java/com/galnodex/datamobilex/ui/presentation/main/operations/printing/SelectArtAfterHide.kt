/*
 * Runs as a suspend block that first hides the bottom sheet and only then hands the captured Art
 * to the view model.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.printing

import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope

/**
 * Скрывает [AppBottomSheetState] и передаёт выбранный [Art] во [PrintingViewModel].
 */
internal class SelectArtAfterHide(
    private val bottomSheetState: AppBottomSheetState,
    private val viewModel: PrintingViewModel,
    private val art: Art
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // handleSelectedArt is reached only after hide returns, so the Art is not handled if hide
        // throws or the coroutine is cancelled.
        bottomSheetState.hide()
        // Обработка выбранного продукта
        viewModel.handleSelectedArt(art)
    }
}
