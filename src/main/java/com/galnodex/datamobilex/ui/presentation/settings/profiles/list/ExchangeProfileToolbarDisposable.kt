/*
 * DisposableEffect result that hides the toolbar's additional content when the effect leaves
 * composition or restarts.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.list

import androidx.compose.runtime.DisposableEffectResult
import com.galnodex.datamobilex.ui.base.view.AppToolbarState

/**
 * Toolbar lifecycle teardown for exchange profile list screen.
 */
class ExchangeProfileToolbarDisposable(
    private val toolbarState: AppToolbarState,
) : DisposableEffectResult {
    override fun dispose() {
        toolbarState.hideAdditional()
    }
}
