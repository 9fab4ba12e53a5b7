/*
 * Effect cleanup that sets the main bottom bar's top content to null when the effect is disposed,
 * so that content does not outlive the effect.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import androidx.compose.runtime.DisposableEffectResult

import com.galnodex.datamobilex.ui.presentation.main.MainBottomBarState

private class MainBottomBarDisposable(
    private val mainBottomBarState: MainBottomBarState
) : DisposableEffectResult {
    override fun dispose() {
        mainBottomBarState.topContent = null
    }
}
