/*
 * Bundles the dependencies of the manual barcode-entry sheet into a no-argument callback, so a
 * button can open it without holding them itself. Committed text is wrapped in BarcodeArgs and
 * handed to the view model's onBarcodeScanned, so typed codes reuse that handler.
 */
package com.galnodex.datamobilex.ui.presentation.doc.tare

import androidx.compose.ui.text.input.KeyboardType
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope

class OpenEnterBarcodeSheet(
    private val resourcesProvider: ResourcesProvider,
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val barcodeKeyboardType: KeyboardType,
    private val settingsManager: SettingsManager,
    private val viewModel: DocEnterTareViewModel
) : () -> Unit {
    override fun invoke() {
        // Nothing is launched here; coroutineScope is passed on for the sheet helper to use, and
        // the committed string goes into BarcodeArgs as-is.
        showEnterBarcodeBottomSheet(
            resourcesProvider = resourcesProvider,
            coroutineScope = coroutineScope,
            bottomSheetState = bottomSheetState,
            onCommit = { barcode: String ->
                viewModel.onBarcodeScanned(BarcodeArgs(barcode))
            },
            keyboardType = barcodeKeyboardType,
            settingsManager = settingsManager
        )
    }
}
