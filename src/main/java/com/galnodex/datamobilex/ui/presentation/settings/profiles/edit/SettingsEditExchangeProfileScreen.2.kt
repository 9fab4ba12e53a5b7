package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.theme.loadingContentIndicator
import com.galnodex.datamobilex.ui.base.SnackbarParams
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import kotlinx.coroutines.CoroutineScope
import unnamed.AppCircularIndicator

/**
 * Maps each one-shot notification event to a snackbar, with its text resolved through
 * resourcesProvider when the event is handled.
 */
private suspend fun notificationEventHandler(
    event: SettingsEditExchangeProfileScreenState.NotificationEvent,
    notificationBus: NotificationBus,
    resourcesProvider: ResourcesProvider
) {
    when (event) {
        is SettingsEditExchangeProfileScreenState.NotificationEvent.YandexDiskTokenReceived -> {
            notificationBus.showSnackbar(
                SnackbarParams.bySuccess(
                    resourcesProvider.getString(R.string.notification_yadisk_token_received),
                )
            )
        }
    }
}

@Composable
internal fun SettingsEditExchangeProfileScreen(
    state: SettingsEditExchangeProfileScreenState,
    model: SettingsEditExchangeProfileViewModel,
    scope: CoroutineScope,
    scrollState: ScrollState,
    onDeleteProfileClicked: () -> Unit,
    onSaveProfileClicked: () -> Unit,
    onCheckProfileClicked: () -> Unit,
) {
    // The bare Modifier lets this Box wrap its child. Any stretching comes from the child, such as
    // LoadingContent's fillMaxSize.
    Box(
        modifier = Modifier,
        contentAlignment = Alignment.TopStart
    ) {
        // Only USUAL and LOADING draw anything. Every other screen state leaves this Box empty, so
        // a new state needs its own branch here to show content.
        when (state.screenState) {
            SettingsEditExchangeProfileScreenState.ScreenState.USUAL -> {
                DataContent(
                    state = state,
                    model = model,
                    scope = scope,
                    scrollState = scrollState,
                    onDeleteProfileClicked = onDeleteProfileClicked,
                    onSaveProfileClicked = onSaveProfileClicked,
                    onCheckProfileClicked = onCheckProfileClicked
                )
            }
            SettingsEditExchangeProfileScreenState.ScreenState.LOADING -> {
                LoadingContent()
            }
            else -> {}
        }
    }
}

@Composable
private fun LoadingContent() {
    // fillMaxSize gives the indicator the whole available area, so Alignment.Center centres it on
    // screen rather than in a content-sized box.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(AppPadding.content),
        contentAlignment = Alignment.Center
    ) {
        AppCircularIndicator(size = AppSize.loadingContentIndicator)
    }
}
