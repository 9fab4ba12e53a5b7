/*
 * Previews a document detail card for an item whose counted quantity equals its task quantity. The
 * article has only a name. PreviewHelper builds the view data with the ALL_DATA filter and the
 * WITH_QUESTION exceed action.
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
private fun DocCardListItemCompletedPreview() {
    DocDetailCardListItem(
        modifier = Modifier.fillMaxWidth(),
        doc = Doc(),
        docDetail = DocDetails().apply {
            // Only the name is set; every other article field keeps the default from Art().
            art = Art().apply {
                name = "Картошечка с луком 1"

            }
            // qty equals taskQty (both 10000), so nothing remains to count against the task.
            taskQty = 10000f
            qty = 10000f
        },
        viewData = PreviewHelper.getDocDetailCardData(
            DMDocFilters.ALL_DATA,
            TaskExceedAction.WITH_QUESTION
        ),
        coroutineScope = rememberCoroutineScope(),
        false,
        false,
        onShowArtName = {}
    )
}
