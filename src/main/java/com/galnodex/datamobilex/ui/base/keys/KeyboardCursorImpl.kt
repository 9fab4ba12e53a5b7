/*
 * Keeps a grid cursor in Compose state and moves it in response to D-pad key codes. Items
 * 0..maxIndex are laid out row by row in columnCount columns. A null position means nothing is
 * selected, and the first arrow key then selects 0. Any other key code is ignored.
 */
package com.galnodex.datamobilex.ui.base.keys

import android.view.KeyEvent.KEYCODE_DPAD_DOWN
import android.view.KeyEvent.KEYCODE_DPAD_LEFT
import android.view.KeyEvent.KEYCODE_DPAD_RIGHT
import android.view.KeyEvent.KEYCODE_DPAD_UP
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

internal class KeyboardCursorImpl(
    initialSelectedPosition: Int?
) : KeyboardCursor {

    /**
     * Observable Compose state, so composables that read it recompose when it changes.
     */
    override var selectedPosition: Int? by mutableStateOf(initialSelectedPosition)
        private set

    override fun handleMoveKeyCode(keyCode: Int, maxIndex: Int, columnCount: Int) {
        // Rejects zero or negative column counts before any other check runs.
        require(columnCount > 0) { "columnCount must be greater than 0: columnCount is $columnCount" }
        // An empty list, where maxIndex is -1, leaves the cursor unchanged.
        if (maxIndex < 0) return
        val selectedPosition = selectedPosition
        if (selectedPosition == null) {
            when (keyCode) {
                KEYCODE_DPAD_UP, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_LEFT -> {
                    this.selectedPosition = 0
                }
            }
        } else {
            // With 3 columns and maxIndex 7, position 5 ends a row because (5+1)%3 is 0, so right
            // is blocked while left to 4 is allowed.
            val canPressLeft = selectedPosition % columnCount != 0 && selectedPosition > 0
            val canPressRight = (selectedPosition + 1) % columnCount != 0 && selectedPosition < maxIndex
            val canPressUp = selectedPosition - columnCount >= 0
            // For that same position 5, the target 8 exceeds 7 and right is blocked, so down jumps
            // to 7.
            val canPressDown = selectedPosition + columnCount <= maxIndex
            when (keyCode) {
                KEYCODE_DPAD_UP -> if (canPressUp) this.selectedPosition = selectedPosition - columnCount
                KEYCODE_DPAD_RIGHT -> if (canPressRight) this.selectedPosition = selectedPosition + 1
                // Without a row below, jump to the last item unless a move to the right is still possible
                KEYCODE_DPAD_DOWN -> this.selectedPosition = when {
                    canPressDown -> selectedPosition + columnCount
                    !canPressRight -> maxIndex
                    else -> selectedPosition
                }
                KEYCODE_DPAD_LEFT -> if (canPressLeft) this.selectedPosition = selectedPosition - 1
            }
        }
    }

    override fun updateSelectedPosition(newPosition: Int?) {
        // Accepts any value without a range check; null clears the selection.
        selectedPosition = newPosition
    }
}
