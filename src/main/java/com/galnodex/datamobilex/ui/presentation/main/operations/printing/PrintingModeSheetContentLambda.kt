package com.galnodex.datamobilex.ui.presentation.main.operations.printing

import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope

/**
 * Content of the printing mode bottom sheet.
 *
 * Emits [PrintingSettingsBottomSheetContent] with the VM-owned mode catalog,
 * all print variants, a `(isPrintOnScan, printingMode, printingVariant)`
 * save callback, and the VM reference for form state.
 */
internal class PrintingModeSheetContentLambda(
    private val resourcesProvider: ResourcesProvider,
    private val printingScreenState: PrintingScreenState,
    private val viewModel: PrintingViewModel,
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
) {
    @Composable
    operator fun invoke() {
        PrintingSettingsBottomSheetContent(
            provider = resourcesProvider,
            state = printingScreenState,
            printModeItems = viewModel.getPrintingModeItems(),
            printVariantItems = PrintVariant.entries,
            onCommitClicked = PrintingModeSelectedLambda(
                coroutineScope,
                viewModel,
                bottomSheetState
            ),
            viewModel = viewModel,
        )
    }
}
