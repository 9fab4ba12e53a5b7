/*
 * Contract for a selectable index over a grid of columnCount columns, moved by key codes.
 */
package com.galnodex.datamobilex.ui.base.keys

interface KeyboardCursor {

    val selectedPosition: Int?

    fun handleMoveKeyCode(
        keyCode: Int,
        maxIndex: Int,
        columnCount: Int = 1,
    )

    fun updateSelectedPosition(newPosition: Int?)
}
