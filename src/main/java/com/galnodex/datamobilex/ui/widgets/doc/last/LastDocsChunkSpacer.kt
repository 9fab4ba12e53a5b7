/*
 * Draws an 8dp horizontal gap after a chunk of documents in a lazy list, but not after the last
 * chunk.
 */
package com.galnodex.datamobilex.ui.widgets.doc.last

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.common.obj.Doc

internal class LastDocsChunkSpacer(
    private val chunkIndex: Int,
    private val chunkedList: List<List<Doc>>
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // With 3 chunks, indices 0 and 1 get a spacer and index 2 does not. An empty chunkedList
        // gives a limit of -1, so no spacer is drawn.
        if (chunkIndex < chunkedList.size - 1) Spacer(modifier = Modifier.width(8.dp))
    }
}
