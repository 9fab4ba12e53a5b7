/*
 * Wraps the inputs needed to open the screen's extra menu into a no-argument function object, so a
 * caller can pass it wherever a plain click callback is expected.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.checkKi

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope

private class AdditionalMenuAction(
    private val screenState: CheckKiScreenState,
    private val viewModel: CheckKiViewModel,
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val resourcesProvider: ResourcesProvider,
    private val isUseCrptToken: Boolean,
    private val navigator: Navigator,
) : () -> Unit {
    override fun invoke() {
        // hasHistory is read from screenState on each call rather than at construction, so the
        // menu reflects the state at the moment it opens; resetKey goes in as a bound reference to
        // this view model.
        showAdditionalMenu(
            scope = coroutineScope,
            bottomSheetState = bottomSheetState,
            resources = resourcesProvider,
            isUseCrpToken = isUseCrptToken,
            hasHistory = screenState.hasHistory,
            onResetKeyClicked = viewModel::resetKey,
            navigator = navigator,
        )
    }
}
