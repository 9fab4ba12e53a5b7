/*
 * Supplies a composable column of three DocDetailsCard previews, separated by 8 dp spacers. Each
 * card gets a hand-built DocDetails, a fresh Doc and view data from PreviewHelper with
 * TaskExceedAction.WITH_QUESTION. The cards differ in their detail data, and the last one also
 * differs in its filter and marking flag, so each card fills a different set of fields. Every card
 * turns the image off and passes no-op click handlers.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.MarkType
import com.galnodex.datamobilex.common.enums.TaskExceedAction
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.theme.PreviewHelper

internal object DocDetailsCardPreviewSingletons {
    /**
     * The lambda has a PreviewHelperData receiver, so callers must invoke it on a preview data
     * instance.
     */
    @JvmField
    val cardsColumn: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
        Column {
            DocDetailsCard(
                modifier = Modifier.fillMaxWidth(),
                docDetails = DocDetails().apply {
                    art = Art().apply {
                        // This long, multi-sentence name gives the card text that runs well past
                        // one line.
                        name = "Картошечка с луком, жареная, соленая, вкусная. А еще есть борщ (красный), помидорки, клубника, арбуз. Можно очень вкусно и сытно покушать."
                    }
                    barcode.barcode = "1234"
                    taskQty = 10000f
                    qty = 20f
                    // selectedQty 99999.74 is about ten times taskQty 10000, while qty 20 stays
                    // far below it, so the card gets one figure above the task and one below it.
                    selectedQty = 99999.74f
                    artTolerance = 0.0f
                    barcode.name = "шт(1,004)"
                    // The coef of 1.004 matches the 1,004 in the barcode name, which uses a comma
                    // as its decimal separator.
                    barcode.coef = 1.004f
                },
                doc = Doc(),
                viewData = PreviewHelper.getDocDetailCardData(taskExceedAction = TaskExceedAction.WITH_QUESTION),
                isNeedShowImage = false,
                image = null,
                onShowArtName = {},
                onFastActionClicked = {}
            )
            Spacer(modifier = Modifier.height(8.dp))
            DocDetailsCard(
                modifier = Modifier.fillMaxWidth(),
                docDetails = DocDetails().apply {
                    art = Art().apply { name = "Картошечка с луком" }
                    taskQty = 10f
                    qty = 5f
                    artTolerance = 0.0f
                    // Both bounds equal taskQty 10, so the allowed range shrinks to a single
                    // value, and qty 5 sits halfway to it.
                    maxTaskQty = 10f
                    minTaskQty = 10f
                    barcode.name = "шт(1,004)"
                    barcode.coef = 1.004f
                },
                doc = Doc(),
                viewData = PreviewHelper.getDocDetailCardData(taskExceedAction = TaskExceedAction.WITH_QUESTION),
                isNeedShowImage = false,
                image = null,
                onShowArtName = {},
                onFastActionClicked = {}
            )
            Spacer(modifier = Modifier.height(8.dp))
            DocDetailsCard(
                modifier = Modifier.fillMaxWidth(),
                docDetails = DocDetails().apply {
                    // The third card fills the extra fields: three attributes, a price, a shoe
                    // marking type, a serial, a cell barcode, a full EGAIS barcode and a pack.
                    art = Art().apply {
                        name = "Картошечка с луком"
                        attr1 = "123"
                        attr2 = "321"
                        attr3 = "11111122222221111111"
                        price = 10f
                        markType = MarkType.SHOES
                    }
                    sn = "11.11.2011"
                    cell = Cell().apply { barcode = "CELL123456789" }
                    egaisArt.barcodeFull = "%RT^UYIHKJLNBHJVGHFTYRUYIUOJLKNBKHVJGFTYUYIUOIJKLNJBKHVJGFTUYGIUHOI"
                    pack = "UPL12345"
                    taskQty = 10000f
                    qty = 10f
                    barcode.name = "шт(1,004)"
                    barcode.coef = 1.004f
                },
                doc = Doc().apply { template.markingSettings.isMarkingsDoc = true },
                viewData = PreviewHelper.getDocDetailCardData(
                    DMDocFilters.SELECTED,
                    TaskExceedAction.WITH_QUESTION
                ),
                isNeedShowImage = false,
                image = null,
                onShowArtName = {},
                onFastActionClicked = {}
            )
        }
    }
}
