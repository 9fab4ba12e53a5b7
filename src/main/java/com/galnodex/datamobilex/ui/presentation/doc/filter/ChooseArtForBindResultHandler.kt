/*
 * Receives the result of choosing an art to bind to a doc and passes it, with the saved state and
 * the navigator, to handleChooseArtForBindResultState.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import androidx.lifecycle.SavedStateHandle
import com.galnodex.datamobilex.core.manager.navigation.NavigatorResult
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator

private class ChooseArtForBindResultHandler(
    private val savedState: SavedStateHandle,
    private val docNavigator: DocNavigator
) : suspend (NavigatorResult.ChooseArtForBindDoc?) -> Unit {
    override suspend fun invoke(chooseArtForBind: NavigatorResult.ChooseArtForBindDoc?) {
        // Null results are dropped without any effect.
        chooseArtForBind?.apply {
            handleChooseArtForBindResultState(savedState, chooseArtForBind, docNavigator)
        }
    }
}
