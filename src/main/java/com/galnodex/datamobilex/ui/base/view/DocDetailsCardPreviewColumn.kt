/*
 * Builds preview content that stacks three full-width DocDetailsCard instances, separated by fixed
 * gaps. Each card is fed a DocDetails filled in place through apply, a Doc, and view data from
 * PreviewHelper.getDocDetailCardData with TaskExceedAction.WITH_QUESTION. The first card pairs a
 * several-sentence art name with a selected quantity far above the task. The second collapses the
 * task range to one value, and the third fills most optional fields on a marking document. Each
 * card gets its own pair of callback objects whose invoke does nothing, and all three pass
 * isNeedShowImage false with a null image.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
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

// Preview content: three detail cards stacked in a column
@Suppress("ktlint:standard:function-naming")
internal val DocDetailsCardPreviewColumn: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Long-name card: only quantities, barcode and art are set, and Doc stays at its defaults.
        DocDetailsCard(
            modifier = Modifier
                .fillMaxWidth(),
            docDetails =
                DocDetails().apply {
                    art = Art().apply {
                        name =
                            "Картошечка с луком, жареная, соленая, вкусная. А еще есть борщ (красный), помидорки, клубника, арбуз. Можно очень вкусно и сытно покушать."
                    }
                    // barcode is changed in place without a safe call, so the DocDetails
                    // constructor must supply a non-null barcode object.
                    barcode.barcode = "1234"
                    taskQty = 10000F
                    qty = 20F
                    // selectedQty 99999.74 is about ten times taskQty 10000 and far above qty 20,
                    // while artTolerance is 0.
                    selectedQty = 99999.74F
                    artTolerance = 0F
                    barcode.name = "шт(1,004)"
                    // barcode.name and barcode.coef get the same values on all three cards.
                    barcode.coef = 1.004F
                },
            doc =
                Doc(),
            viewData = PreviewHelper.getDocDetailCardData(taskExceedAction = TaskExceedAction.WITH_QUESTION),
            isNeedShowImage = false,
            image = null,
            onShowArtName = DocDetailsCardPreviewLongNameOnShowArtName,
            onFastActionClicked = DocDetailsCardPreviewLongNameOnFastActionClicked,
        )
        // The same 8 dp spacer separates each pair of cards.
        Spacer(
            modifier = Modifier.height(8.dp),
        )
        // Task-range card with a short art name and no selectedQty.
        DocDetailsCard(
            modifier = Modifier
                .fillMaxWidth(),
            docDetails =
                DocDetails().apply {
                    art = Art().apply {
                        name = "Картошечка с луком"
                    }
                    taskQty = 10F
                    qty = 5F
                    artTolerance = 0F
                    // minTaskQty, maxTaskQty and taskQty are all 10, which collapses the min–max
                    // range to that single value, while qty 5 sits halfway to it.
                    maxTaskQty = 10F
                    minTaskQty = 10F
                    barcode.name = "шт(1,004)"
                    barcode.coef = 1.004F
                },
            doc =
                Doc(),
            viewData =
                PreviewHelper.getDocDetailCardData(taskExceedAction = TaskExceedAction.WITH_QUESTION),
            isNeedShowImage = false,
            image = null,
            onShowArtName = DocDetailsCardPreviewTaskRangeOnShowArtName,
            onFastActionClicked = DocDetailsCardPreviewTaskRangeOnFastActionClicked,
        )
        Spacer(
            modifier = Modifier.height(8.dp),
        )
        // Full-field card: the only one whose Doc is changed and the only one that passes a
        // DMDocFilters value, SELECTED, to getDocDetailCardData.
        DocDetailsCard(
            modifier = Modifier.fillMaxWidth(),
            docDetails =
                DocDetails().apply {
                    art = Art().apply {
                        name = "Картошечка с луком"
                        attr1 = "123"
                        attr2 = "321"
                        attr3 = "11111122222221111111"
                        price = 10F
                        // markType SHOES, together with the marking flag set on the Doc below,
                        // puts this card on the marking path.
                        markType = MarkType.SHOES
                    }
                    sn = "11.11.2011"
                    cell =
                        Cell().apply {
                            barcode = "CELL123456789"
                        }
                    // egaisArt is also reached without a safe call, so DocDetails must construct
                    // it non-null.
                    egaisArt.barcodeFull =
                        "%RT^UYIHKJLNBHJVGHFTYRUYIUOJLKNBKHVJGFTYUYIUOIJKLNJBKHVJGFTUYGIUHOI"
                    pack = "UPL12345"
                    // taskQty 10_000F is 10000, so qty 10 covers 0.1% of the task.
                    taskQty = 10_000F
                    qty = 10F
                    barcode.name = "шт(1,004)"
                    barcode.coef = 1.004F
                },
            doc =
                Doc().apply {
                    // template and markingSettings are reached without safe calls, so Doc() must
                    // build both non-null.
                    template.markingSettings.isMarkingsDoc = true
                },
            viewData =
                PreviewHelper.getDocDetailCardData(DMDocFilters.SELECTED, TaskExceedAction.WITH_QUESTION),
            isNeedShowImage = false,
            image = null,
            onShowArtName = DocDetailsCardPreviewFullOnShowArtName,
            onFastActionClicked = DocDetailsCardPreviewFullOnFastActionClicked,
        )
    }
}
