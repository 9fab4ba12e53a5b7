/*
 * A Compose disposal hook: when the owning DisposableEffect leaves composition or restarts, it
 * hides the toolbar's additional content.
 */
package com.galnodex.datamobilex.ui.presentation.settings.fastaccess

import androidx.compose.runtime.DisposableEffectResult

import com.galnodex.datamobilex.ui.base.view.AppToolbarState

class HideAdditionalOnDispose(
    private val toolbarState: AppToolbarState
) : DisposableEffectResult {

    override fun dispose() {
        toolbarState.hideAdditional()
    }
}
