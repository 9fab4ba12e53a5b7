package com.galnodex.datamobilex.ui.base.view

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Обновление конечного оффсета для конкретного меню после изменения его размера
 *
 * @property coroutineScope текущий scope корутин
 * @property state текущее состояние компонента
 * @property localDensity текущая плотность
 * @property swipeOffsetEnd размер отступа у конечного меню
 */
internal class RevealSwipeEndOffsetUpdater(
        private val coroutineScope: CoroutineScope,
        private val state: RevealSwipeState,
        private val localDensity: Density,
        private val swipeOffsetEnd: Dp
) : (IntSize) -> Unit {

    override fun invoke(size: IntSize) {
        // The write runs in coroutineScope, so it is skipped if that scope is already cancelled.
        coroutineScope.launch {
            // Maximum end travel is the menu width minus the padding. For example, a 200 px menu
            // with 8 dp padding at density 2 (16 px) gives 184. toInt truncates fractional pixels.
            state.maxEndOffsetX = size.width - with (localDensity) {
                swipeOffsetEnd.toPx().toInt()
            }
        }
    }
}
