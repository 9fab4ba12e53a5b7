/*
 * Holds three preview composables for the art barcode screen, each built once as a composable
 * lambda instance and kept in a field of a singleton object. Each one ignores the
 * PreviewHelperData it receives and draws a fixed sample: the whole screen, the barcode list, or a
 * single item. The explicit Function3 type carries Compose's Composer and Int parameters alongside
 * the data argument, and the casts give the fields that callable shape.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.barcodes

import com.galnodex.datamobilex.common.obj.Barcode
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier

import com.galnodex.datamobilex.theme.PreviewHelper

// Preview contents shared as composable singletons
object ComposableSingletonsArtBarcodesViewKt {

    /**
     * Renders the whole screen with a placeholder art id and no saved state, so it shows only what
     * the screen builds from that input.
     */
    internal var artBarcodesScreenPreviewContent: Function3<PreviewHelper.PreviewHelperData, Composer, Int, Unit> =
        composableLambdaInstance(
            422656831,
            false,
            @Composable { _: PreviewHelper.PreviewHelperData ->
                ArtBarcodesScreen(artId = "artId", savedState = null)
            }
        ) as Function3<PreviewHelper.PreviewHelperData, Composer, Int, Unit>

    /**
     * Feeds three in-memory Barcode objects into the list with editing, deleting and printing all
     * enabled and no-op callbacks, so every action shows without real data or handlers. The list
     * state is remembered inside the lambda, so it lasts only as long as this preview's
     * composition.
     */
    internal var barcodeListPreviewContent: Function3<PreviewHelper.PreviewHelperData, Composer, Int, Unit> =
        composableLambdaInstance(
            -1817013963,
            false,
            @Composable { _: PreviewHelper.PreviewHelperData ->
                BarcodesContent(
                    modifier = Modifier.fillMaxSize(),
                    scrollState = rememberLazyListState(),
                    barcodes = listOf(
                        Barcode().apply { barcode = "barcode 1" },
                        Barcode().apply { barcode = "barcode 2" },
                        Barcode().apply { barcode = "barcode 3" }
                    ),
                    isAllowDeleting = true,
                    isAllowEditing = true,
                    isAllowPrinting = true,
                    onDeleteClicked = {},
                    onPrintClicked = {},
                    onClicked = {}
                )
            }
        ) as Function3<PreviewHelper.PreviewHelperData, Composer, Int, Unit>

    /**
     * Shows one item at full width with editing enabled and a click that does nothing.
     */
    internal var barcodeItemPreviewContent: Function3<PreviewHelper.PreviewHelperData, Composer, Int, Unit> =
        composableLambdaInstance(
            -2002135037,
            false,
            @Composable { _: PreviewHelper.PreviewHelperData ->
                BarcodeItemView(
                    modifier = Modifier.fillMaxWidth(),
                    barcode = Barcode().apply { barcode = "barcode 1" },
                    isAllowEditing = true,
                    onClick = {}
                )
            }
        ) as Function3<PreviewHelper.PreviewHelperData, Composer, Int, Unit>
}
