package com.galnodex.datamobilex.ui.presentation.doc.pack

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

/**
 * Action: Закрываем нижнее окно (не применяя результат)
 */
internal class HideSheetHideAlt(
    private val bottomSheetState: AppBottomSheetState
) {
    /**
     * Only hides the sheet; no callback runs, so nothing entered gets applied.
     */
    suspend operator fun invoke() {
        bottomSheetState.hide()
    }
}
