/*
 * Hides the bottom sheet and does nothing else; LaunchHideSheetOnly runs it inside a coroutine.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

/**
 * Скрыть BottomSheet.
 */
class HideSheetOnly(private val bottomSheetState: AppBottomSheetState) {
    suspend operator fun invoke() {
        bottomSheetState.hide()
    }
}
