package com.galnodex.datamobilex.ui.presentation.settings.hotkeys

import androidx.compose.runtime.DisposableEffectResult
import com.galnodex.datamobilex.ui.base.view.AppToolbarState

/**
 * [DisposableEffectResult] that hides the additional toolbar section when leaving composition.
 */
internal class SettingsHotkeyToolbarDisposable(private val toolbarState: AppToolbarState) : DisposableEffectResult {
    /**
     * This runs when the effect leaves composition, so the additional toolbar section does not
     * stay after this screen.
     */
    override fun dispose() {
        toolbarState.hideAdditional()
    }
}
