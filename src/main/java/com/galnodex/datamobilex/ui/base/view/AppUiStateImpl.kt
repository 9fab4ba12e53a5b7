/*
 * Holds the UiMode in Compose state, so composables reading mode recompose after updateMode.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.mutableStateOf

import com.galnodex.datamobilex.theme.UiMode

class AppUiStateImpl(initialUiMode: UiMode) : AppUiState {

    /**
     * Starts at initialUiMode; updateMode replaces it through setMode.
     */
    private val modeState = mutableStateOf(initialUiMode)

    private fun setMode(mode: UiMode) {
        modeState.value = mode
    }

    override val mode: UiMode get() = modeState.value

    override fun updateMode(mode: UiMode) {
        setMode(mode)
    }
}
