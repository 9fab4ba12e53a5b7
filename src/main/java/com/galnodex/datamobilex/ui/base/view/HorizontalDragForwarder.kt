package com.galnodex.datamobilex.ui.base.view

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.positionChange

/**
 * Внутренний класс для пересылки данных о горизонтальном перелистывании
 *
 * @property onHorizontalDrag что нужно сделать при горизонтальном перелистывании
 */
internal class HorizontalDragForwarder(
        private val onHorizontalDrag: (PointerInputChange, Offset) -> Unit
) : (PointerInputChange) -> Unit {

    override operator fun invoke(pointerInputChange: PointerInputChange) {
        // positionChange is the delta since the previous event. For example, x moving from 100 to
        // 112 gives Offset(12, 0). It is Offset.Zero if the change was already consumed. Nothing
        // is consumed here.
        onHorizontalDrag(pointerInputChange, pointerInputChange.positionChange())
    }
}
