package com.galnodex.datamobilex.ui.base.view

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Обновление стартового оффсета для конкретного меню после изменения его размера
 *
 * @property coroutineScope текущий scope корутин
 * @property state текущее состояние компонента
 * @property localDensity текущая плотность
 * @property swipeOffsetStart размер отступа у стартового меню
 */
internal class RevealSwipeStartOffsetUpdater(
        private val coroutineScope: CoroutineScope,
        private val state: RevealSwipeState,
        private val localDensity: Density,
        private val swipeOffsetStart: Dp
) : (IntSize) -> Unit {

    override fun invoke(size: IntSize) {
        // The write runs in coroutineScope, so it is skipped if that scope is already cancelled.
        coroutineScope.launch {
            // Maximum start travel is the menu width minus the padding. For example, a 300 px menu
            // with 16 dp padding at density 2.5 (40 px) gives 260. Padding wider than the menu
            // gives a negative value.
            state.maxStartOffsetX = size.width - with (localDensity) {
                swipeOffsetStart.toPx().toInt()
            }
        }
    }
}
