/*
 * Lays out one chunk of documents as a vertical column of clickable cards, with an 8 dp gap
 * between them. The lazy list item index is not used. Every doc in chunkList is drawn in list
 * order, and a click hands that doc to the onClick callback.
 */
package com.galnodex.datamobilex.ui.widgets.doc.new_

import com.galnodex.datamobilex.ui.widgets.doc.last.DocCard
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

class DocChunkRowContent(
    private val chunkList: List<Doc>,
    private val chunkSize: Int,
    private val onClick: (Doc) -> Unit
) {
    /**
     * The card content comes from chunkList, not from the index argument. With chunkSize 3, gaps
     * follow chunk indices 0 and 1 but not 2.
     */
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            chunkList.forEachIndexed { chunkIndex, doc ->
                AppCard(onClick = { onClick(doc) }) {
                    // DocCard(doc) builds the card object, and the trailing call composes it
                    // inside the AppCard.
                    DocCard(doc)()
                }
                // Vertical gap between cards, skipped after the last slot of a chunk
                if (chunkIndex != chunkSize - 1) {
                    Spacer(modifier = Modifier.height(8.dp))
                }
            }
        }
    }
}
