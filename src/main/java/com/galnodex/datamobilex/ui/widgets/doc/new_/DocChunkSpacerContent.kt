/*
 * Adds an 8 dp horizontal gap after a chunk column, but only if another chunk follows it.
 */
package com.galnodex.datamobilex.ui.widgets.doc.new_

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.common.obj.Doc

class DocChunkSpacerContent(
    private val chunkIndex: Int, private val chunkedList: List<List<Doc>>
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // With 3 chunks, indices 0 and 1 get the gap and index 2 does not. The index argument is
        // not used.
        if (chunkIndex < chunkedList.size - 1) {
            Spacer(modifier = Modifier.width(8.dp))
        }
    }
}
