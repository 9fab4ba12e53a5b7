/*
 * Receives the result of choosing a kit for manual entry and hands it, with the saved state, to
 * handleChooseKitForManualEnterResultState for the filter view model.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import androidx.lifecycle.SavedStateHandle
import com.galnodex.datamobilex.core.manager.navigation.NavigatorResult

private class ChooseKitManualEnterHandler(
    private val savedState: SavedStateHandle,
    private val viewModel: DocFilterViewModel
) : suspend (NavigatorResult.ChooseKit?) -> Unit {
    override suspend fun invoke(chooseKit: NavigatorResult.ChooseKit?) {
        // A null result does nothing.
        chooseKit?.apply {
            handleChooseKitForManualEnterResultState(savedState, chooseKit, viewModel)
        }
    }
}
