/*
 * Places the action buttons above the screen content in the WAIT_SCAN_BARCODE state with null
 * barcode data, showing the screen before any scan.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.fastAccess

import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable

/**
 * All handlers are empty lambdas, so taps do nothing in this preview.
 */
val FastAccessWaitScanContentPreview : @Composable () -> Unit = {

    ActionButtons(
        functionButtonName = "Функция 1",
        canAddBarcode = true,
        onAddButtonClicked = { },
        onSelectFunctionButtonClicked = {

        }
    )

    FastAccessScreenContent(
        screenState = getPreviewScreenState(
            screenState = FastAccessScreenState.ScreenState.WAIT_SCAN_BARCODE,
            info = FastAccessScreenState.BarcodeInfo(data = null)
        ),
        scrollState = rememberScrollState(),
        onCancelLoadingClicked = { }
    )
}
