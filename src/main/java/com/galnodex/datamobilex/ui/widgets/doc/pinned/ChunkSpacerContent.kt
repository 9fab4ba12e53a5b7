/*
 * Builds the lazy-list item lambda for the gap after a chunk column, ignoring the lazy list's Int
 * index and using chunkIndex. With three chunks, indexes 0 and 1 get an 8 dp gap and index 2 gets
 * none.
 */
package com.galnodex.datamobilex.ui.widgets.doc.pinned

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.common.obj.Doc

// Horizontal gap between chunk columns, omitted after the last chunk.
internal fun chunkSpacerContent(
    chunkIndex: Int,
    chunkedList: List<List<Doc>>
): @Composable LazyItemScope.(Int) -> Unit = {
    if (chunkIndex < chunkedList.size - 1) {
        Spacer(modifier = Modifier.width(8.dp))
    }
}
