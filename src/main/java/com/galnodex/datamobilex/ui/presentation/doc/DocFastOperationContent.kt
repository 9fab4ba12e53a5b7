/*
 * Shows a fast operation from a document card inside the inner bottom sheet. The suspend entry
 * point gives the sheet a composable that draws the operation, then expands the sheet. That
 * content is a centred title and a toolbar on a white background, followed by the operation's own
 * screen in subform mode, filled from the document and its detail line. A toolbar state created in
 * the content is provided through LocalToolbarState, so the top bar and anything composed below it
 * share one state. Only the print ticket and fast access operations get a screen; any other
 * operation shows just the title and toolbar.
 */
package com.galnodex.datamobilex.ui.presentation.doc

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.common.enums.ScreenViewType
import com.galnodex.datamobilex.common.enums.TypeFastAccess
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.ui.base.view.AppTopBar
import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData
import com.galnodex.datamobilex.ui.base.view.TitleText
import com.galnodex.datamobilex.ui.base.view.bottom.inner.InnerBottomSheetState
import com.galnodex.datamobilex.ui.base.view.rememberAppToolbarState
import com.galnodex.datamobilex.ui.presentation.main.operations.fastAccess.FastAccessScreen
import com.galnodex.datamobilex.ui.presentation.main.operations.printing.PrintingParams
import com.galnodex.datamobilex.ui.presentation.main.operations.printing.PrintingScreen

/**
 * Puts the content of the chosen fast operation into the inner bottom sheet and expands it
 */
suspend fun showDocCardFastOperationContent(
    operation: DocDetailCardViewData.CardFastOperation,
    innerBottomSheetState: InnerBottomSheetState,
    doc: Doc,
    docDetails: DocDetails
) {
    // Content is set before expand, so the sheet opens showing this operation. A zero peek
    // height keeps nothing of it on screen until it is expanded.
    innerBottomSheetState.setContent(
        sheetPeekHeight = 0.dp
    ) {
        FavoriteOperationContent(doc, docDetails, operation)
    }
    // expand is a suspend call, which is why this function must run in a coroutine; it runs only
    // after setContent has returned.
    innerBottomSheetState.expand()
}

/**
 * Favorite operation content
 */
@Composable
private fun FavoriteOperationContent(
    doc: Doc,
    docDetails: DocDetails,
    operation: DocDetailCardViewData.CardFastOperation
) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The sheet's toolbar shows the back button and hides the menu, whatever the screen
        // underneath uses.
        val toolbarState = rememberAppToolbarState(
            isBackVisible = true,
            isMenuVisible = false
        )
        val res = LocalResources.current
        // Composables below this point read this same toolbarState through LocalToolbarState,
        // while AppTopBar also receives it directly, so both work on one state.
        CompositionLocalProvider(
            LocalToolbarState provides toolbarState
        ) {
            // Title and Toolbar
            Column(
                modifier = Modifier.background(Color.White),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {
                    // The title text comes from the operation itself, resolved with the current
                    // resources, so it always matches the screen chosen below.
                    TitleText(operation.stringValue(res))
                }
                Spacer(modifier = Modifier.height(8.dp))

                AppTopBar(
                    Modifier,
                    toolbarState
                )
            }

            // For example, PRINT_TICKET adds a printing screen whose params carry isFromDoc =
            // true, while an operation outside these two cases hits the else branch and adds
            // nothing under the toolbar.
            when (operation) {
                // artId is null when the detail line has no article, and docId and the barcode
                // object pass through unchanged from the document and its detail line.
                DocDetailCardViewData.CardFastOperation.PRINT_TICKET -> PrintingScreen(
                    type = ScreenViewType.SUBFORM,
                    params = PrintingParams(
                        artId = docDetails.art?.id,
                        docId = doc.outID,
                        barcode = docDetails.barcode,
                        quantity = docDetails.qty,
                        isFromDoc = true
                    )
                )
                // Unlike printing, fast access receives the inner barcode field of the detail's
                // barcode rather than the whole barcode object.
                DocDetailCardViewData.CardFastOperation.FAST_ACCESS -> FastAccessScreen(
                    screenViewType = ScreenViewType.SUBFORM,
                    typeFastAccess = TypeFastAccess.ART_IN_DOC,
                    docOutID = doc.outID,
                    barcode = docDetails.barcode.barcode
                )
                else -> {}
            }
        }
    }
}
