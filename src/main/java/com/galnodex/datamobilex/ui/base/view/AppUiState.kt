/*
 * Exposes the current UiMode behind an interface, built through createAppUiState.
 */
package com.galnodex.datamobilex.ui.base.view

import com.galnodex.datamobilex.theme.UiMode

interface AppUiState {
    val mode: UiMode
    fun updateMode(mode: UiMode)
}

fun createAppUiState(uiMode: UiMode): AppUiState = AppUiStateImpl(uiMode)
