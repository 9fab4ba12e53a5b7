package com.galnodex.datamobilex.ui.presentation.doc.create_art

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.galnodex.datamobilex.common.enums.BarcodeUseSnType
import com.galnodex.datamobilex.common.obj.BarcodeArgs

@Composable
fun rememberDocCreateArtScreenState(
    args: BarcodeArgs?,
    mode: DocCreateArtScreenState.Mode
): DocCreateArtScreenState {
    // No keys are passed, so args and mode are read only on first composition and later changes
    // are ignored.
    return remember {
        DocCreateArtScreenStateImpl(
            initialMode = mode,
            initialArtName = null,
            initialBarcode = args?.barcode,
            initialUnit = null,
            initialCoef = 1f,
            initialBarcodeUseSnType = BarcodeUseSnType.USE_LIKE_ART_USE_SN
        )
    }
}
