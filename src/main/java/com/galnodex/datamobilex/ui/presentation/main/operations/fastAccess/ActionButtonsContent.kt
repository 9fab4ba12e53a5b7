/*
 * Exposes the fast-access action buttons as a composable function object, passing the current
 * entity's name, whether the view is MAIN, and two view-model callbacks.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.fastAccess

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.galnodex.datamobilex.common.enums.ScreenViewType

class ActionButtonsContent(
    private val screenState: FastAccessScreenState,
    private val screenViewType: ScreenViewType,
    private val viewModel: FastAccessViewModel
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Callbacks are kept across recompositions while the view model stays the same
        val onAddBarcode = remember(viewModel) { { viewModel.addBarcode() } }
        val onSelectFunction = remember(viewModel) { { viewModel.onSelectFunctionClicked() } }
        // The name and the MAIN flag are read again on every invocation; only the two callbacks
        // are remembered.
        ActionButtons(
            screenState.currentFastAccessEntity.name,
            screenViewType == ScreenViewType.MAIN,
            onAddBarcode,
            onSelectFunction
        )
    }
}
