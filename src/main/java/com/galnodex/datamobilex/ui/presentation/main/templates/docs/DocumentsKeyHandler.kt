/*
 * Maps key presses on the documents list to moves of the shared KeyboardCursor and to opening the
 * document under it. It returns whether the key counts as matched: true for arrow keys and false
 * for Enter and any other key.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import android.view.KeyEvent
import androidx.paging.compose.LazyPagingItems
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.ui.base.keys.KeyboardCursor

internal class DocumentsKeyHandler(
    private val lazyItems: LazyPagingItems<Doc>?,
    private val keyboardCursor: KeyboardCursor,
    private val viewModel: DocumentsViewModel,
) : Function2<Int, KeyEvent?, Boolean> {
    override fun invoke(keyCode: Int, event: KeyEvent?): Boolean {
        var match = true
        // With no paged items the when block is skipped, so every key returns true.
        if (lazyItems != null) {
            when (keyCode) {
                // D-pad arrows move the cursor
                19, 20, 21, 22 -> {
                    // The upper bound is the last index, so ten items give 9 and an empty list
                    // gives -1.
                    keyboardCursor.handleMoveKeyCode(keyCode, lazyItems.itemCount - 1, 1)
                }
                // Enter opens the selected document
                66 -> {
                    // itemSnapshotList holds only loaded items, so a position that is not loaded
                    // or is out of range opens nothing.
                    keyboardCursor.selectedPosition?.let { position ->
                        lazyItems.itemSnapshotList.getOrNull(position)?.let { doc ->
                            viewModel.performOpenDoc(doc)
                        }
                    }
                    match = false
                }
                else -> {
                    match = false
                }
            }
        }
        return match
    }
}
