/*
 * Builds the lazy-list item lambda that draws one chunk of docs as a top-aligned vertical stack of
 * clickable cards. The Int index the lazy list passes is ignored, and each card hands its own doc
 * to onClick.
 */
package com.galnodex.datamobilex.ui.widgets.doc.pinned

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.ui.base.view.AppCard

// Column of doc cards for one chunk, separated by vertical spacers.
internal fun chunkItemContent(
    chunkList: List<Doc>,
    chunkSize: Int,
    onClick: (Doc) -> Unit
): @Composable LazyItemScope.(Int) -> Unit = {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        chunkList.forEachIndexed { index, doc ->
            AppCard(
                onClick = { onClick(doc) }
            ) {
                DocCardContent(doc).invoke()
            }

            // The gap is left out only after index chunkSize - 1. With chunkSize 3 and three docs,
            // gaps follow indexes 0 and 1. With two docs, both cards get a gap.
            if (index != chunkSize - 1)
                Spacer(modifier = Modifier.height(8.dp))
        }
    }
}
