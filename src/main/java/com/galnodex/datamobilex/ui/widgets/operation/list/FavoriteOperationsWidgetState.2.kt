package com.galnodex.datamobilex.ui.widgets.operation.list

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.galnodex.datamobilex.common.obj.dashboard.FavoriteOperationsBlockElement

@Composable
internal fun rememberFavoriteOperationsWidgetState(
    state: FavoriteOperationsWidgetState.ScreenState,
    list: List<FavoriteOperationsBlockElement> = emptyList(),
): FavoriteOperationsWidgetState {
    // There are no keys, so state and list apply only on first composition; later argument values
    // are ignored.
    return remember {
        FavoriteOperationsWidgetStateImpl(
            initialState = state,
            initialElements = list
        )
    }
}
