/*
 * Wraps the sheet state's suspending hide call, so callers must run it inside a coroutine.
 */
package com.galnodex.datamobilex.ui.common.license

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

/**
 * Закрывает нижний лист через suspend-метод.
 */
internal suspend fun hideInputPinBottomSheet(bottomSheetState: AppBottomSheetState) {
    bottomSheetState.hide()
}
