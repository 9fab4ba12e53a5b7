/*
 * Wraps the document screen's add action: when invoked, it opens the barcode entry bottom sheet
 * using the dependencies held in its constructor. A camera tap goes to the navigator's scanner
 * screen, and an entered barcode goes to the view model.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cell

import androidx.compose.ui.text.input.KeyboardType

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.utils.SingleEventHandler
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.ButtonStyle
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator

import kotlinx.coroutines.CoroutineScope

/** Добавить. Показать нижнее меню ввода штрихкода. */
internal class AddActionClickedLambda(
    private val doc: Doc,
    private val resourcesProvider: ResourcesProvider,
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val barcodeKeyboardType: KeyboardType,
    private val settingsManager: SettingsManager,
    private val singleEventHandler: SingleEventHandler,
    private val negativeButtonStyle: ButtonStyle,
    private val navigator: DocNavigator,
    private val viewModel: DocEnterCellViewModel,
) {
    /**
     * Declared suspend, so it must be called from a coroutine. The coroutineScope field is handed
     * on separately to the sheet.
     */
    suspend operator fun invoke() {
        // Manual key entry is taken from the template flag isManualApplyCell, and doc.template is
        // read again on every invocation, not once at construction.
        showEnterBarcodeBottomSheet(
            resourcesProvider = resourcesProvider,
            coroutineScope = coroutineScope,
            bottomSheetState = bottomSheetState,
            onCameraClicked = {
                navigator.navigateToCameraScanner()
            },
            onBarcodeEntered = { barcode ->
                viewModel.onBarcodeEntered(barcode)
            },
            barcodeKeyboardType = barcodeKeyboardType,
            settingsManager = settingsManager,
            enterKeyManually = doc.template.isManualApplyCell,
            singleEventHandler = singleEventHandler,
            negativeButtonStyle = negativeButtonStyle
        )
    }
}
