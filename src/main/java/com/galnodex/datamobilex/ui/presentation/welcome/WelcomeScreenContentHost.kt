/*
 * Hosts the welcome screen content composable with the dependencies captured at construction. It
 * supplies a trailing callback that shows a warning snackbar with the
 * warning_no_app_for_action_title text. The screen state, view model, pager state, coroutine
 * scope, bottom sheet state and activity go straight to WelcomeScreenContent. The notification bus
 * and resources provider are used only by the snackbar callback.
 */
package com.galnodex.datamobilex.ui.presentation.welcome

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.BaseActivity
import com.galnodex.datamobilex.ui.base.SnackbarParams
import com.galnodex.datamobilex.ui.base.SnackbarStyle
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.NotificationBus

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class WelcomeScreenContentHost(
    private val screenState: WelcomeScreenState,
    private val viewModel: WelcomeScreenViewModel,
    private val pagerState: PagerState,
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val activity: BaseActivity,
    private val notificationBus: NotificationBus,
    private val resourcesProvider: ResourcesProvider,
) {
    @Composable
    fun Content() {
        WelcomeScreenContent(
            screenState,
            viewModel,
            pagerState,
            coroutineScope,
            bottomSheetState,
            activity,
        ) {
            // Launching on the host's coroutine scope lets the callback return at once. The
            // snackbar is then posted from a separate coroutine, and the string is looked up only
            // when the callback actually fires.
            coroutineScope.launch {
                notificationBus.showSnackbar(
                    SnackbarParams(
                        message = resourcesProvider.getString(R.string.warning_no_app_for_action_title),
                        style = SnackbarStyle.WARNING,
                    ),
                )
            }
        }
    }
}
