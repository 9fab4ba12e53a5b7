/*
 * Disposable effect result that hides the toolbar's additional content when the effect leaves
 * composition or its keys change.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates

import androidx.compose.runtime.DisposableEffectResult
import com.galnodex.datamobilex.ui.base.view.AppToolbarState

private class ToolbarDisposableEffect(
    private val toolbarState: AppToolbarState
) : DisposableEffectResult {
    override fun dispose() {
        toolbarState.hideAdditional()
    }
}
