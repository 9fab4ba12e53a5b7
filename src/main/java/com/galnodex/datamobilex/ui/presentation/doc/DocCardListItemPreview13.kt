/*
 * Previews the same card with a long, multi-sentence article name and no barcode. Its entered
 * quantity is 5 against a task of 10, and the minimum and maximum task quantities are both 10.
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
fun DocCardListItemPreview13() {
    val modifier: Modifier = Modifier.fillMaxWidth()
    val details = DocDetails().apply {
        art = Art().apply {
            name =
                "Карточечка с луком, жареная, соленая, вкусная. А еще есть борщ (красный), помидорки, клублника, арбуз. Можно очень вкусно и сытно покушать."
        }
        taskQty = 10f
        qty = 5f
        artTolerance = 0f
        // With maxTaskQty and minTaskQty both 10 and tolerance 0, the range shrinks to the single
        // value 10, and qty 5 sits 5 below it.
        maxTaskQty = 10f
        minTaskQty = 10f
    }
    // The card data uses WITH_QUESTION, as in the other sample, so the two previews differ only in
    // their details fields.
    val docItemCardData = PreviewHelper.getDocDetailCardData(taskExceedAction = TaskExceedAction.WITH_QUESTION)
    val coroutineScope = rememberCoroutineScope()

    // onSerialNumberValueChange13 has an empty body, so serial-number edits in this preview have
    // no effect.
    DocDetailCardListItem(
        modifier = modifier,
        doc = Doc(),
        docDetail = details,
        docItemCardData = docItemCardData,
        coroutineScope = coroutineScope,
        false,
        false,
        onSerialNumberValueChanged = ::onSerialNumberValueChange13
    )
}
