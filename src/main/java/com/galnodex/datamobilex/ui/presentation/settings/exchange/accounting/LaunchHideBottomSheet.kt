package com.galnodex.datamobilex.ui.presentation.settings.exchange.accounting

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Класс для повторного использования блока скрытия нижней шторки в другой корутине
 */
internal class LaunchHideBottomSheet(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
) {
    /**
     * Returns at once; the sheet is hidden later in a new coroutine of coroutineScope, and nothing
     * waits for it.
     */
    operator fun invoke() {
        coroutineScope.launch {
            HideBottomSheetAction(bottomSheetState)()
        }
    }
}
