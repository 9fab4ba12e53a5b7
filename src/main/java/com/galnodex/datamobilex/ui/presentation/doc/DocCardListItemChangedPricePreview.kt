/*
 * Previews a document detail card whose item has a changed price. The article's price is 10 and
 * changedPrice is 30, with 0 counted against a task quantity of 10. PreviewHelper builds the view
 * data with the SELECTED filter and the WITH_QUESTION exceed action.
 */
package com.galnodex.datamobilex.ui.presentation.doc

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier

import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.TaskExceedAction
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.theme.PreviewHelper

@Composable
private fun DocCardListItemChangedPricePreview() {
    DocDetailCardListItem(
        modifier = Modifier.fillMaxWidth(),
        doc = Doc(),
        docDetail = DocDetails().apply {
            art = Art().apply {
                name = "Картошечка с луком 3"
                price = 10f
            }
            // changedPrice (30) differs from art.price (10), so the card has a price change to
            // show.
            changedPrice = 30f
            // This writes into the barcode object DocDetails already holds rather than replacing
            // it.
            barcode.barcode = "1234"
            taskQty = 10f
            qty = 0f
        },
        viewData = PreviewHelper.getDocDetailCardData(
            DMDocFilters.SELECTED,
            TaskExceedAction.WITH_QUESTION
        ),
        coroutineScope = rememberCoroutineScope(),
        false,
        false,
        onShowArtName = {}
    )
}
