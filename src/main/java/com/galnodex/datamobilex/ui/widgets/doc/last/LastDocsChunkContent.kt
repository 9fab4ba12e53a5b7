/*
 * Renders one chunk of documents as a vertical column of clickable cards, for use as item content
 * in a lazy list. Each card hands its own doc to onClick, and an 8dp gap separates cards.
 */
package com.galnodex.datamobilex.ui.widgets.doc.last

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

internal class LastDocsChunkContent(
    private val chunkList: List<Doc>,
    private val chunkSize: Int,
    private val onClick: (Doc) -> Unit
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) { // Вертикальная колонка
            // Each card gets its own DocClickAction holding that doc, so a click reports the doc
            // that was tapped and not the last one in the loop.
            chunkList.forEachIndexed { docIndex, doc ->
                AppCard(
                    onClick = DocClickAction(onClick, doc),
                    content = { DocCard(doc)() }
                )
                // The gap is skipped only when docIndex equals chunkSize - 1. With chunkSize 3 and
                // a chunk of 2 docs, indices 0 and 1 both get a spacer after them.
                if (docIndex != chunkSize - 1) Spacer(modifier = Modifier.height(8.dp))
            }
        }
    }
}
