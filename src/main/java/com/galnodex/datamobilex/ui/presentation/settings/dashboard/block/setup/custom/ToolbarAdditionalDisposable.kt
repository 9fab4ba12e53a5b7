/*
 * Cleanup result for a DisposableEffect that hides the toolbar's additional content when the
 * effect leaves composition or restarts.
 */
package com.galnodex.datamobilex.ui.presentation.settings.dashboard.block.setup.custom

import androidx.compose.runtime.DisposableEffectResult
import com.galnodex.datamobilex.ui.base.view.AppToolbarState

class ToolbarAdditionalDisposable(
    private val toolbarState: AppToolbarState
) : DisposableEffectResult {

    override fun dispose() {
        toolbarState.hideAdditional()
    }
}
