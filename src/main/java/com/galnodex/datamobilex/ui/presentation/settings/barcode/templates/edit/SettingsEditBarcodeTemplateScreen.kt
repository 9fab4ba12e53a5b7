package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.loadDataIndicator
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.LoadDataIndicator
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import kotlinx.coroutines.CoroutineScope

/**
 * Maps each navigation event from the screen state to a navigator action.
 */
private fun handleNavigationEvent(
    event: SettingsEditBarcodeTemplateScreenState.NavigationEvent,
    navigator: Navigator,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
) {
    when (event) {
        is SettingsEditBarcodeTemplateScreenState.NavigationEvent.CloseScreen -> {
            navigator.navigateUp()
        }

        is SettingsEditBarcodeTemplateScreenState.NavigationEvent.ShowExitBottomSheet -> {
            // Unlike CloseScreen, this route goes through the exit bottom sheet first; navigateUp
            // is passed as a lambda, so when it runs is up to showCommitExit.
            showCommitExit(bottomSheetState, resourcesProvider, coroutineScope) {
                navigator.navigateUp()
            }
        }
    }
}

private suspend fun handleNotificationEvent(
    event: SettingsEditBarcodeTemplateScreenState.NotificationEvent,
    notificationBus: NotificationBus,
) {
    // Only failures reach the user; every other notification event is dropped here.
    when (event) {
        is SettingsEditBarcodeTemplateScreenState.NotificationEvent.Fail -> {
            notificationBus.showError(event.failure)
        }

        else -> {}
    }
}

@Composable
private fun SettingsEditBarcodeTemplateScreen(
    state: SettingsEditBarcodeTemplateScreenState,
    scrollState: ScrollState,
    scope: CoroutineScope,
    onDeleteBarcodeTemplateClicked: () -> Unit,
    onSaveBarcodeTemplateClicked: () -> Unit,
) {
    Box(contentAlignment = Alignment.TopStart) {
        // Any state other than USUAL and LOADING draws nothing inside the box.
        when (state.screenState) {
            SettingsEditBarcodeTemplateScreenState.ScreenState.USUAL -> {
                DataContent(
                    state,
                    scrollState,
                    scope,
                    onDeleteBarcodeTemplateClicked,
                    onSaveBarcodeTemplateClicked,
                )

            }

            SettingsEditBarcodeTemplateScreenState.ScreenState.LOADING -> {
                LoadingContent()
            }

            else -> {}
        }

    }

}

@Composable
private fun LoadingContent() {
    // The indicator takes the whole screen but sits at the top centre, pushed down by the loading
    // padding rather than centred vertically.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(AppPadding.loadDataIndicator),
        contentAlignment = Alignment.TopCenter,
    ) {
        LoadDataIndicator()
    }
}
