/*
 * Wraps showSelectPrintingModeBottomSheet in a no-argument function object that holds the five
 * dependencies the call needs.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.printing

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope

/**
 * Обработчик показа [AppBottomSheetState] с выбором режима печати.
 */
internal class ShowPrintingModeSheetAction(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val resourcesProvider: ResourcesProvider,
    private val printingScreenState: PrintingScreenState,
    private val viewModel: PrintingViewModel
) : () -> Unit {
    override fun invoke() {
        // Each invocation passes the same stored scope, sheet state, resources provider, screen
        // state and view model unchanged, by name.
        showSelectPrintingModeBottomSheet(
            coroutineScope = coroutineScope,
            bottomSheetState = bottomSheetState,
            resourcesProvider = resourcesProvider,
            printingScreenState = printingScreenState,
            viewModel = viewModel
        )
    }

}
