/*
 * Forwards a doc screen notification event, the receiver, to DocNotificationEventHandler together
 * with the screen's UI services and a set of callback objects. Each callback is a small function
 * object from this package built around the view model or the component. Through them the handler
 * can cancel or check unloading, delete, load, clear or take a doc to work, and finish the
 * activity, without holding the view model itself. Because the function is suspend, it must be
 * called from a coroutine.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.interactors.FailureHandler
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.ButtonStyle
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.SoundManager
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator
import com.galnodex.datamobilex.ui.presentation.doc.DocNotificationEventHandler

import kotlinx.coroutines.CoroutineScope

internal suspend fun DocScreenState.NotificationEvent.handleNotificationEventAction(
    provider: ResourcesProvider,
    notificationBus: NotificationBus,
    navigator: DocNavigator,
    component: DocScreenComponent,
    failureHandler: FailureHandler,
    sheetState: AppBottomSheetState,
    scope: CoroutineScope,
    settings: SettingsManager,
    sounds: SoundManager,
    buttonStyle: ButtonStyle,
    viewModel: DocViewModel
) = DocNotificationEventHandler.handleNotificationEvent(
    this,
    provider,
    notificationBus,
    navigator,
    component,
    navigator,
    failureHandler,
    sheetState,
    scope,
    settings,
    sounds,
    buttonStyle,
    FinishActivityAction(component),
    CancelUnloadAction(viewModel),
    CheckParentDocToUnloadAction(viewModel),
    CancelDeleteDocAction(viewModel),
    DeleteDocAction(viewModel),
    LoadDocAction(viewModel),
    ClearDocAction(viewModel),
    TakeDocToWorkAction(viewModel)
)
