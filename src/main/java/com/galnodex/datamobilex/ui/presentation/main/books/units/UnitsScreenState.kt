/*
 * Declares the screen state that receives view-model events, plus a composable that keeps one
 * implementation instance across recompositions.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.units

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.galnodex.datamobilex.ui.base.view.BaseScreenState

abstract class UnitsScreenState : BaseScreenState() {

    abstract fun handleEvent(event: UnitsViewModel.Event)
}

@Composable
fun rememberUnitsScreenState(): UnitsScreenState {
    return remember { UnitsScreenStateImpl() }
}
