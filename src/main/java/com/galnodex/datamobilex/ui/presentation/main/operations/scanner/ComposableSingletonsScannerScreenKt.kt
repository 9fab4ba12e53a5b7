/*
 * Holds fixed preview lambdas that show ScannerScreen in three states (a scanned GS1 barcode,
 * nothing scanned, loading), plus a standalone BarcodeCardView. Each screen lambda builds its
 * state with getPreviewScreenState and pairs it with getPreviewViewModel. Its matching
 * PreviewHelperData content lambda wraps that screen in AppScaffold. Because these are fields of
 * an object, every caller shares one instance of each lambda.
 */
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
     * Supplies both the raw scanned value and a filled-in modifiedGs1Barcode, so the preview
     * already has the bracketed form in its arguments.
     */
    internal val scannedGs1ScreenPreview: @Composable (() -> Unit) = @Composable {
        ScannerScreen(
            state = getPreviewScreenState(
                ScannerScreenState.ScreenState.USUAL,
                BarcodeArgs(
                    "01012345678901281721022110ABCD1234217654",
                    BarcodeTypes.GS1_DATA_MATRIX,
                ).apply {
                    // Holds the same characters as the raw value, split into groups that each
                    // start with a bracketed two-digit code; keep the two strings consistent or
                    // the preview shows mismatched text.
                    modifiedGs1Barcode = "[01]01234567890128[17]210221[10]ABCD1234[21]7654"
                }
            ),
            model = getPreviewViewModel()
        )
    }

    internal val scannedGs1PreviewContent: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
        AppScaffold { scannedGs1ScreenPreview.invoke() }
    }

    /**
     * Null barcode arguments with the USUAL state give the screen as it looks before any scan.
     */
    internal val notScannedScreenPreview: @Composable (() -> Unit) = @Composable {
        ScannerScreen(
            state = getPreviewScreenState(
                ScannerScreenState.ScreenState.USUAL,
                null,
            ),
            model = getPreviewViewModel(),
        )
    }

    internal val notScannedPreviewContent: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
        AppScaffold { notScannedScreenPreview.invoke() }
    }

    /**
     * Also uses null arguments, so only the LOADING state sets it apart from the not-scanned
     * preview.
     */
    internal val loadingScreenPreview: @Composable (() -> Unit) = @Composable {
        ScannerScreen(
            state = getPreviewScreenState(
                ScannerScreenState.ScreenState.LOADING,
                null,
            ),
            model = getPreviewViewModel(),
        )
    }

    internal val loadingPreviewContent: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
        AppScaffold { loadingScreenPreview.invoke() }
    }

    internal val barcodeCardPreviewContent: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
        AppScaffold {
            // Shows the card alone and passes the bracketed text directly as gs1TagsWithAI rather
            // than through modifiedGs1Barcode; rememberScrollState keeps the scroll position
            // across recompositions.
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
