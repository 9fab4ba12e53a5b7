package com.galnodex.datamobilex.ui.presentation.settings.exchange.accounting

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

/**
 * Класс для повторного использования блока - скрыть нижнюю шторку
 */
internal class HideBottomSheetAction(private val bottomSheetState: AppBottomSheetState) {
    /**
     * Suspends until bottomSheetState.hide() returns, so it must be called from a coroutine.
     */
    suspend operator fun invoke() = bottomSheetState.hide()
}
