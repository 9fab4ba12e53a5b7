package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Класс для обработки скрытия нижней панели при неполной упаковке товара.
 *
 * @property coroutineScope Область корутин для асинхронной работы.
 * @property bottomSheetState Состояние нижней панели.
 */
internal class NotFilledPackHideAction(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState
) : () -> Unit {

    /**
     * Закрывает нижнюю панель при каждом вызове.
     */
    override fun invoke() {
        // invoke returns without waiting for the panel to close. If the scope is already
        // cancelled, the launched hide never runs.
        coroutineScope.launch { bottomSheetState.hide() }
    }
}
