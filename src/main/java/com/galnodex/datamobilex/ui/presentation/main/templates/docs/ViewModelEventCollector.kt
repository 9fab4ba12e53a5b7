/*
 * Collects events from the documents view model and hands each one to handleViewModelEvent along
 * with the screen's UI dependencies. The collector holds no logic of its own. It captures the
 * screen state, bottom sheet, navigator, notification tools, activity result launcher, sound and
 * settings managers, keyboard cursor and three button styles at construction, and supplies the
 * same objects to every event.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import android.content.Intent

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult

import com.galnodex.datamobilex.common.utils.NotificationHelper
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.domain.interactors.FailureHandler
import com.galnodex.datamobilex.ui.base.keys.KeyboardCursor
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.ButtonStyle
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.SoundManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

/**
 * Dependencies are fixed when the collector is created. A changed screen state, scope or button
 * style only takes effect if a new collector is built and collection restarts.
 */
private class ViewModelEventCollector(
    private val screenState: DocumentsScreenState,
    private val notificationBus: NotificationBus,
    private val bottomSheetState: AppBottomSheetState,
    private val navigator: Navigator,
    private val resourcesProvider: ResourcesProvider,
    private val notificationHelper: NotificationHelper,
    private val screenComponent: DocumentsScreenComponent,
    private val coroutineScope: CoroutineScope,
    private val viewModel: DocumentsViewModel,
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val soundManager: SoundManager,
    private val failureHandler: FailureHandler,
    private val settingsManager: SettingsManager,
    private val keyboardCursor: KeyboardCursor,
    private val positiveCommitCompleteButtonStyle: ButtonStyle,
    private val neutralCommitCompleteButtonStyle: ButtonStyle,
    private val primaryFilledButtonStyle: ButtonStyle
) : FlowCollector<DocumentsViewModel.Event> {
    override suspend fun emit(event: DocumentsViewModel.Event) {
        // Arguments are positional and follow handleViewModelEvent's parameter order after the
        // event. A new dependency must therefore be added to both the constructor and this call at
        // the matching position.
        handleViewModelEvent(
            event,
            screenState,
            notificationBus,
            bottomSheetState,
            navigator,
            resourcesProvider,
            notificationHelper,
            screenComponent,
            coroutineScope,
            viewModel,
            launcher,
            soundManager,
            failureHandler,
            settingsManager,
            keyboardCursor,
            positiveCommitCompleteButtonStyle,
            neutralCommitCompleteButtonStyle,
            primaryFilledButtonStyle
        )
    }
}
