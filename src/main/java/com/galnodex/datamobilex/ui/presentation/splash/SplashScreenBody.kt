/*
 * Composable lambda that draws SplashScreenContent from the state, sheet, scope and component it
 * was built with. It also passes a callback that starts initialisation on the view model.
 */
package com.galnodex.datamobilex.ui.presentation.splash

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope

/**
 * Тело экрана заставки
 */
private class SplashScreenBody(
    private val screenState: SplashScreenState,
    private val bottomSheetState: AppBottomSheetState,
    private val coroutineScope: CoroutineScope,
    private val component: SplashScreenComponent,
    private val viewModel: SplashViewModel
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // Keying remember on viewModel keeps the same callback across recompositions until the
        // view model changes.
        SplashScreenContent(
            state = screenState,
            bottomSheetState = bottomSheetState,
            scope = coroutineScope,
            component = component,
            onStartInitApp = remember(viewModel) { { viewModel.initialize() } }
        )
    }
}
