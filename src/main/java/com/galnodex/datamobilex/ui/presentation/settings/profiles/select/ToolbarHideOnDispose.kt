/*
 * Effect result that calls hideAdditional on the toolbar state when the effect leaves composition
 * or its keys change.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.select

import androidx.compose.runtime.DisposableEffectResult

import com.galnodex.datamobilex.ui.base.view.AppToolbarState

private class ToolbarHideOnDispose(
    private val toolbarState: AppToolbarState,
) : DisposableEffectResult {
    override fun dispose() {
        toolbarState.hideAdditional()
    }
}
