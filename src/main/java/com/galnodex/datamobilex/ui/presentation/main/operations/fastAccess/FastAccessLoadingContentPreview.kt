package com.galnodex.datamobilex.ui.presentation.main.operations.fastAccess

import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable

/**
 * Same layout as FastAccessWaitScanContentPreview, but in the LOADING_BARCODE_INFO state with a longer
 * title, and the barcode is still null.
 */
val FastAccessLoadingContentPreview : @Composable () -> Unit = {

    ActionButtons(
        functionButtonName = "Функция быстрого доступа",
        canAddBarcode = true,
        onAddButtonClicked = { },
        onSelectFunctionButtonClicked = {

        }
    )

    FastAccessScreenContent(
        screenState = getPreviewScreenState(
            screenState = FastAccessScreenState.ScreenState.LOADING_BARCODE_INFO,
            info = FastAccessScreenState.BarcodeInfo(data = null)
        ),
        scrollState = rememberScrollState(),
        onCancelLoadingClicked = { }
    )
}
