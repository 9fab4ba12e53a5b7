package com.galnodex.datamobilex.ui.presentation.main.operations

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.galnodex.datamobilex.common.enums.OperationsMenu
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.Navigator

/**
 * Remember the operations screen state.
 */
@Composable
fun rememberOperationsScreenState(
    navigator: Navigator,
    resourcesProvider: ResourcesProvider,
    initialOperations: List<OperationsMenu> = emptyList(),
    initialIsMainHintVisible: Boolean = false,
): OperationsScreenState = remember {
    // Remembered without keys, so it is built only once per composition. Later changes to the
    // navigator, provider or initial values are ignored; the initial values only seed the state.
    OperationsScreenStateImpl(
        navigator = navigator,
        resourcesProvider = resourcesProvider,
        initialOperations = initialOperations,
        initialIsMainHintVisible = initialIsMainHintVisible
    )
}
