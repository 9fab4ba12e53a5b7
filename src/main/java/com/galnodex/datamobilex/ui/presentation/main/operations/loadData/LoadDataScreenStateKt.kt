/*
 * Builds the screen state holder once per composition position and keeps the same instance across
 * recompositions.
 */
@file:JvmName("LoadDataScreenStateKt")

package com.galnodex.datamobilex.ui.presentation.main.operations.loadData

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.galnodex.datamobilex.core.manager.ResourcesProvider

@Composable
fun rememberLoadDataScreenState(
    screenState: LoadDataScreenState.ScreenState,
    initialSecondsUntilScreenClose: Int? = null,
    resourcesProvider: ResourcesProvider
): LoadDataScreenState {

    // remember has no keys, so later changes to any argument do not reach the stored instance.
    return remember {
        LoadDataScreenStateImpl(
            resourcesProvider = resourcesProvider,
            initialScreenState = screenState,
            initialSecondsUntilScreenClose = initialSecondsUntilScreenClose,
        )
    }
}
