/*
 * Builds one document-line card for preview and passes it to DocDetailCardListItem. The line has
 * an article name, barcode "1234", task quantity 10 and entered quantity 20, and comes with an
 * empty Doc and card data set to TaskExceedAction.WITH_QUESTION.
 */
package com.galnodex.datamobilex.ui.presentation.doc

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier

import com.galnodex.datamobilex.common.enums.TaskExceedAction
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.theme.PreviewHelper

@Composable
fun DocCardListItemPreview12() {
    val modifier: Modifier = Modifier.fillMaxWidth()
    val details = DocDetails().apply {
        art = Art().apply {
            name = "Карточечка с луком 1"
        }
        barcode.barcode = "1234"
        taskQty = 10f
        // qty is twice taskQty with zero artTolerance, so this sample holds an amount 10 above the
        // task.
        qty = 20f
        artTolerance = 0f
    }
    val docItemCardData = PreviewHelper.getDocDetailCardData(taskExceedAction = TaskExceedAction.WITH_QUESTION)
    // rememberCoroutineScope ties the scope to this composable's lifetime, so work the card
    // launches in it is cancelled when the preview leaves composition.
    val coroutineScope = rememberCoroutineScope()

    // The two false values are positional, so DocDetailCardListItem's parameter order decides
    // their meaning; the serial-number callback is an empty stub.
    DocDetailCardListItem(
        modifier = modifier,
        doc = Doc(),
        docDetail = details,
        docItemCardData = docItemCardData,
        coroutineScope = coroutineScope,
        false,
        false,
        onSerialNumberValueChanged = ::onSerialNumberValueChange12
    )
}
