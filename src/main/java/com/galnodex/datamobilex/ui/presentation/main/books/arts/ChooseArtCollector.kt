/*
 * Watches a nullable chosen-art navigation result and passes each non-null value, with the saved
 * state and navigator, to handleChooseArtResultState.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts

import androidx.lifecycle.SavedStateHandle
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.core.manager.navigation.NavigatorResult
import kotlinx.coroutines.flow.FlowCollector

private class ChooseArtCollector(
    private val savedState: SavedStateHandle?,
    private val navigator: Navigator
) : FlowCollector<NavigatorResult.ChooseArt?> {
    override suspend fun emit(value: NavigatorResult.ChooseArt?) {
        // Null emissions are ignored, so nothing runs until a result is present.
        if (value != null) {
            handleChooseArtResultState(savedState, navigator, value)
        }
    }
}
