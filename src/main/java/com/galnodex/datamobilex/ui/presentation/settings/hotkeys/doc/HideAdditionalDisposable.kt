/*
 * Hides the toolbar's additional content when the owning disposable effect leaves composition or
 * restarts.
 */
package com.galnodex.datamobilex.ui.presentation.settings.hotkeys.doc

import androidx.compose.runtime.DisposableEffectResult
import com.galnodex.datamobilex.ui.base.view.AppToolbarState

internal class HideAdditionalDisposable(
    private val toolbarState: AppToolbarState,
) : DisposableEffectResult {
    override fun dispose() {
        toolbarState.hideAdditional()
    }
}
