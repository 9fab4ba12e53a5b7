/*
 * Effect result that clears the view model's data when the effect leaves composition.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.rfidSearch

import androidx.compose.runtime.DisposableEffectResult

internal class ViewModelDisposable(private val viewModel: RfidSearchViewModel) :
    DisposableEffectResult {
    override fun dispose() {
        viewModel.clearData()
    }
}
