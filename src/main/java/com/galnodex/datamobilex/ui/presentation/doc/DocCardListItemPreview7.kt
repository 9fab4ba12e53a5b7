/*
 * Previews the same kit row with 5 counted against a task of 5, the case where the count reaches
 * the task exactly. The data setup matches the 0 and 3 variants, and only qty differs. The row is
 * shown in DocDetailCardListItem with an empty Doc and with PreviewHelper view data using the
 * SELECTED filter and WITH_QUESTION.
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

/**
 * Объект для отображения превью DocCardListItem: комплект, количество 5 из 5 по заданию.
 */
internal object DocCardListItemPreview7 {

    @Composable
    operator fun invoke() {
        val modifier = Modifier.fillMaxWidth()
        val docCardDetail = DocDetails().apply {
            art = Art().apply { name = "Картошечка с луком 3"; price = 10f }
            changedPrice = 30.00f
            barcode.barcode = "1234"
            // Here qty equals taskQty, so the count sits exactly at the task and does not go past
            // it; going past it is the case that actionOnCountExceedTask covers.
            qty = 5f
            taskQty = 5.00f
            rowType = DocDetails.Type.KIT
        }
        val docCardData = Doc()
        val detailCardData = PreviewHelper.getDocDetailCardData(
            docFilterActive = DMDocFilters.SELECTED,
            actionOnCountExceedTask = TaskExceedAction.WITH_QUESTION
        )
        val scope = rememberCoroutineScope()

        // withControls is false and onCloseDocDetail is an empty lambda, so a close request has no
        // effect in this preview.
        DocDetailCardListItem(
            modifier = modifier,
            card = docCardData,
            docDetail = docCardDetail,
            viewData = detailCardData,
            scope = scope,
            withControls = false,
            false,
            onCloseDocDetail = {}
        )
    }
}
