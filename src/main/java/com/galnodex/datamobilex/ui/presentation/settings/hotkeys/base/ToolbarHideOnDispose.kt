package com.galnodex.datamobilex.ui.presentation.settings.hotkeys.base

import androidx.compose.runtime.DisposableEffectResult
import com.galnodex.datamobilex.ui.base.view.AppToolbarState

/** Прячет доп. кнопки тулбара при уходе с экрана. */
private class ToolbarHideOnDispose(private val toolbarState: AppToolbarState) :
    DisposableEffectResult {
    /**
     * Runs when the effect leaves composition, so extra toolbar buttons don't outlive the screen.
     */
    override fun dispose() {
        toolbarState.hideAdditional()
    }
}
