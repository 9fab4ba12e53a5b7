/*
 * Renders one DocDetailCardListItem for a marking-enabled Doc. Its detail has a shoe-marked
 * article, a cell barcode, an EGAIS barcode and equal task and actual quantities. The view data
 * comes from PreviewHelper for the TASK filter with question-on-exceed handling.
 */
package com.galnodex.datamobilex.ui.presentation.doc

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier

import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.MarkType
import com.galnodex.datamobilex.common.enums.TaskExceedAction
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.theme.PreviewHelper

@Composable
internal fun DocDetailCardListItemPreview() {
    // The coroutine scope and the two bare false values are positional, so their order must match
    // the parameter list.
    DocDetailCardListItem(
        modifier = Modifier.fillMaxWidth(),
        doc = Doc().apply {
            // Turns on marking settings for the document, which the detail item can read.
            template.markingSettings.markingsDoc = true
        },
        docDetail = DocDetails().apply {
            art = Art().apply {
                name = "Картошечка с луком 3"
                attr1 = "123"
                attr2 = "321"
                attr3 = "11111122222221111111"
                price = 10.0F
                markType = MarkType.SHOES
            }
            sn = "11.11.2011"
            cell = Cell().apply {
                barcode = "CELL123456789"
            }
            // Holds a long value with no spaces, so the item is previewed with text that cannot
            // wrap at word breaks.
            egaisArt.barcodeFull = "%RT^UYIHKJLNBHJVGHFTYRUYIUOJLKNBKHVJGFTYUYIUOIJKLNJBKHVJGFTUYGIUHOI"
            pack = "UPL12345"
            // taskQty and qty are both 10, so the task quantity is exactly met.
            taskQty = 10.0F
            qty = 10.0F
        },
        viewData = PreviewHelper.getDocDetailCardData(DMDocFilters.TASK, exceedAction = TaskExceedAction.WITH_QUESTION),
        rememberCoroutineScope(),
        false,
        false,
        onClick = {},
        position = 489,
    )
}
