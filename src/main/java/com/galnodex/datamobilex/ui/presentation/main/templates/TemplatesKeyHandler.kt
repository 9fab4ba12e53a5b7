/*
 * Handles hardware key presses on the templates list and returns whether the key counts as
 * handled. Enter performs the template under the keyboard cursor. The four directional-pad keys
 * move the cursor across the loaded items.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates

import android.view.KeyEvent
import androidx.paging.compose.LazyPagingItems
import com.galnodex.datamobilex.common.obj.TemplateItem
import com.galnodex.datamobilex.ui.base.keys.KeyboardCursor

internal class TemplatesKeyHandler(
    private val lazyItems: LazyPagingItems<TemplateItem>?,
    private val keyboardCursor: KeyboardCursor,
    private val screenState: TemplatesScreenState,
    private val viewModel: TemplatesViewModel
) : (Int, KeyEvent) -> Boolean {
    override fun invoke(keyCode: Int, event: KeyEvent): Boolean {
        // Reported as handled while no items are available
        var isHandled = true
        lazyItems?.let { items ->
            when (keyCode) {
                KeyEvent.KEYCODE_ENTER -> {
                    // Nothing happens if no position is selected. getOrNull also skips a position
                    // past the snapshot, and a null placeholder item is skipped as well.
                    keyboardCursor.selectedPosition?.let { pos ->
                        items.itemSnapshotList.getOrNull(pos)?.let {
                            screenState.updateSelectedTemplateName(it)
                            viewModel.performTemplate(pos, it)
                        }
                    }
                    // Enter returns false even when a template was performed.
                    isHandled = false
                }

                KeyEvent.KEYCODE_DPAD_LEFT,
                KeyEvent.KEYCODE_DPAD_RIGHT,
                KeyEvent.KEYCODE_DPAD_UP,
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    // The last valid index is itemCount - 1, so 10 items give 9 and an empty list
                    // passes -1. The constant 2 is passed to handleMoveKeyCode unchanged.
                    keyboardCursor.handleMoveKeyCode(keyCode, items.itemCount - 1, 2)
                    isHandled = true
                }

                else -> isHandled = false
            }
        }
        return isHandled
    }
}
