/*
 * Holds preview lambdas for the document filter screen. Each takes the PreviewHelperData from the
 * preview host and wraps its content in AppScaffold with that data's toolbar state. Most of them
 * pass a getPreviewScreenState callback, so the screen state is built only when the content asks
 * for it. They differ in the screen state mode, in the composableDefaultLightDarkMode flag and, in
 * one case, in showing the signature dialog. The last lambda builds a view model and a kit
 * document itself and calls DocFilterScreenContent directly.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.keys.rememberKeyboardCursor
import com.galnodex.datamobilex.ui.base.view.AppScaffold

// Preview contents of the document filter screen.
object ComposableSingletonsDocFilterScreen {

    /**
     * Sets the light/dark flag to false and uses the USUAL state; lambda_5 and lambda_6 build the
     * same preview with the arguments in another order.
     */
    internal val lambda_1: @Composable (PreviewHelper.PreviewHelperData) -> Unit = { previewData ->
        AppScaffold(
            toolbarState = previewData.toolbarState,
            content = {
                PreviewDocFilterScreenContent(
                    previewData = previewData,
                    getPreviewScreenState = { getPreviewScreenState(DocFilterScreenState.ScreenState.USUAL) },
                )
            }, composableDefaultLightDarkMode = false
        )
    }

    /**
     * The only variant that sets composableDefaultLightDarkMode to true.
     */
    internal val lambda_2: @Composable (PreviewHelper.PreviewHelperData) -> Unit = { previewData ->
        AppScaffold(
            composableDefaultLightDarkMode = true,
            toolbarState = previewData.toolbarState,
            content = {

                PreviewDocFilterScreenContent(
                    previewData = previewData,
                    getPreviewScreenState = { getPreviewScreenState(DocFilterScreenState.ScreenState.USUAL) },
                )

            }
        )
    }

    /**
     * The only variant that uses USUAL_PORTRAIT, and it leaves the light/dark flag at
     * AppScaffold's default.
     */
    internal val lambda_3: @Composable (PreviewHelper.PreviewHelperData) -> Unit = { previewData ->
        AppScaffold(
            toolbarState = previewData.toolbarState,
            content = {

                PreviewDocFilterScreenContent(
                    previewData = previewData,
                    getPreviewScreenState = { getPreviewScreenState(DocFilterScreenState.ScreenState.USUAL_PORTRAIT) },
                )

            }
        )
    }

    /**
     * Uses the same state as lambda_1 but renders the signature dialog preview instead of the
     * screen content.
     */
    internal val lambda_4: @Composable (PreviewHelper.PreviewHelperData) -> Unit = { previewData ->
        AppScaffold(
            composableDefaultLightDarkMode = false,
            toolbarState = previewData.toolbarState,
            content = {
                PreviewDocFilterScreenSignatureDialogContent(
                    previewData = previewData,
                    getPreviewScreenState = { getPreviewScreenState(DocFilterScreenState.ScreenState.USUAL) })
            }
        )
    }

    internal val lambda_5: @Composable (PreviewHelper.PreviewHelperData) -> Unit = { previewData ->
        AppScaffold(
            composableDefaultLightDarkMode = false,
            toolbarState = previewData.toolbarState,
            content = {
                PreviewDocFilterScreenContent(
                    previewData = previewData,
                    getPreviewScreenState = { getPreviewScreenState(DocFilterScreenState.ScreenState.USUAL) },
                )
            }
        )
    }

    internal val lambda_6: @Composable (PreviewHelper.PreviewHelperData) -> Unit = { previewData ->
        AppScaffold(
            composableDefaultLightDarkMode = false,
            toolbarState = previewData.toolbarState,
            content = {
                PreviewDocFilterScreenContent(
                    previewData = previewData,
                    getPreviewScreenState = { getPreviewScreenState(DocFilterScreenState.ScreenState.USUAL) },
                )
            }
        )
    }

    /**
     * Passes the content as a trailing lambda and leaves the light/dark flag at AppScaffold's
     * default, like lambda_3 but with the USUAL state.
     */
    internal val lambda_7: @Composable (PreviewHelper.PreviewHelperData) -> Unit = { previewData ->
        AppScaffold(
            toolbarState = previewData.toolbarState,
        ) {
            PreviewDocFilterScreenContent(
                previewData = previewData,
                getPreviewScreenState = { getPreviewScreenState(DocFilterScreenState.ScreenState.USUAL) },
            )
        }
    }

    // Preview of a kit document with a sample article and barcode.
    internal val lambda_8: @Composable (PreviewHelper.PreviewHelperData) -> Unit = { previewData ->
        AppScaffold(
            toolbarState = previewData.toolbarState,
        ) {
            // Builds the view model from the preview data's license provider and scan manager; the
            // let block keeps it in scope for the content call below.
            getPreviewViewModel(
                licenseProvider = previewData.licenseProvider,
                scanManager = previewData.scanManager
            ).let { viewModel ->
                val coroutineScope = rememberCoroutineScope()
                // The scroll state and coroutine scope are remembered so they survive
                // recomposition, because DocFilterScreenContent takes them as plain parameters.
                val lazyListState = rememberLazyListState()
                // barcode is never assigned, so the writes to barcode.barcode, barcode.name and
                // barcode.coef go into the barcode object the new DocDetails already holds; the
                // name text repeats the 1.004 stored in coef.
                val details = DocDetails().apply {
                    art = Art().apply {
                        name = "Комплект"
                        price = 10.0f
                    }
                    changedPrice = 30.0f
                    barcode.barcode = "1234"
                    taskQty = 10.0f
                    qty = 0.0f
                    barcode.name = "шт(1,004)"
                    barcode.coef = 1.004f
                }
                viewModel.let {
                    // The kit info wraps details with a fresh ScanInfo, false and nulls in the
                    // other slots. It replaces the docInfo that the other lambdas leave to
                    // getPreviewScreenState's default.
                    DocFilterScreenContent(
                        getPreviewScreenState(
                            DocFilterScreenState.ScreenState.USUAL,
                            docInfo = DocInfo.KitInfo(details, null, ScanInfo(), false, null)
                        ),
                        lazyListState,
                        it,
                        coroutineScope,
                        rememberKeyboardCursor(),
                    )
                }
            }
        }
    }
}
