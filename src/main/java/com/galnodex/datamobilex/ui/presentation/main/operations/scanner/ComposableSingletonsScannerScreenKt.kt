package com.galnodex.datamobilex.ui.presentation.main.operations.scanner

import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.common.enums.BarcodeTypes
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.view.AppScaffold

/**
 * Constant composable instances used by the scanner screen previews.
 */
internal object ComposableSingletonsScannerScreenKt {

    /**
     * Preview of a scanned GS1 DataMatrix, with both the raw payload and its bracketed form.
     */
    internal val `lambda-1`: @Composable (() -> Unit) = @Composable {
        ScannerScreen(
            state = getPreviewScreenState(
                ScannerScreenState.ScreenState.USUAL,
                BarcodeArgs(
                    "01012345678901281721022110ABCD1234217654",
                    BarcodeTypes.GS1_DATA_MATRIX,
                ).apply {
                    // Set after construction: the constructor takes only data and type. This is
                    // the payload split at each identifier, e.g. [01] takes 14 digits and [17]
                    // takes 6.
                    modifiedGs1Barcode = "[01]01234567890128[17]210221[10]ABCD1234[21]7654"
                }
            ),
            model = getPreviewViewModel()
        )
    }

    /**
     * Runs the preview inside AppScaffold, so it gets the app's scaffold around it.
     */
    internal val `lambda-2`: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
        AppScaffold { `lambda-1`.invoke() }
    }

    /**
     * A null barcode shows the usual state with nothing scanned yet.
     */
    internal val `lambda-3`: @Composable (() -> Unit) = @Composable {
        ScannerScreen(
            state = getPreviewScreenState(
                ScannerScreenState.ScreenState.USUAL,
                null,
            ),
            model = getPreviewViewModel(),
        )
    }

    internal val `lambda-4`: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
        AppScaffold { `lambda-3`.invoke() }
    }

    /**
     * Loading state, also with no barcode.
     */
    internal val `lambda-5`: @Composable (() -> Unit) = @Composable {
        ScannerScreen(
            state = getPreviewScreenState(
                ScannerScreenState.ScreenState.LOADING,
                null,
            ),
            model = getPreviewViewModel(),
        )
    }

    internal val `lambda-6`: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
        AppScaffold { `lambda-5`.invoke() }
    }

    internal val `lambda-7`: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
        AppScaffold {
            // The bracketed form is passed separately here, so barcodeArgs leaves it unset.
            BarcodeCardView(
                state = rememberScrollState(),
                args = BarcodeArgs(
                    "01012345678901281721022110ABCD1234217654",
                    BarcodeTypes.GS1_DATA_MATRIX,
                ),
                gs1TagsWithAI = "[01]01234567890128[17]210221[10]ABCD1234[21]7654",
                resourcesProvider = resourcesProvider,
            )
        }
    }
}
