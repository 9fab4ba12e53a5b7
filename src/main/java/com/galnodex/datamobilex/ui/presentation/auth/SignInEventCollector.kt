/*
 * Collects events emitted by the sign-in view model and forwards each one, unchanged, to
 * handleViewModelEvent. Every UI dependency the handler may need is passed along with it. The
 * collector keeps no state of its own; it only binds those dependencies so the view model's event
 * flow can be collected with a single object. Any change in which event does what belongs in
 * handleViewModelEvent, not here.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.SoftwareKeyboardController
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.domain.interactors.FailureHandler
import com.galnodex.datamobilex.ui.base.BaseActivity
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.ButtonStyle
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.presentation.ChangeLogComponent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

/**
 * Коллектор событий viewModel для экрана входа.
 */
internal class SignInEventCollector(
    private val screenState: SignInScreenState,
    private val screenComponent: SignInScreenComponent,
    private val notificationManager: NotificationBus,
    private val viewModel: SignInViewModel,
    private val bottomSheetState: AppBottomSheetState,
    private val coroutineScope: CoroutineScope,
    private val resourcesProvider: ResourcesProvider,
    private val failureHandler: FailureHandler,
    private val changeLogComponent: ChangeLogComponent,
    private val registrationButtonStyle: ButtonStyle,
    private val settingsManager: SettingsManager,
    private val navigator: Navigator,
    private val activity: BaseActivity,
    private val signInButtonStyle: ButtonStyle,
    private val passwordBottomSheetDataState: MutableState<BottomSheetData>,
    private val keyboardController: SoftwareKeyboardController?
) : FlowCollector<SignInViewModel.Event> {

    /**
     * Called once for each emitted event. Because emit suspends, the collecting flow does not
     * deliver the next event until handleViewModelEvent returns.
     */
    override suspend fun emit(event: SignInViewModel.Event) {
        // The field notificationManager is passed under the parameter name notificationBus.
        // requestAppUpdate is built here as a lambda that calls screenComponent.onSignedIn with
        // the view model, so the handler decides whether and when that call is made. It is the
        // only argument that is not a stored field.
        handleViewModelEvent(
            event = event,
            screenState = screenState,
            screenComponent = screenComponent,
            notificationBus = notificationManager,
            viewModel = viewModel,
            bottomSheetState = bottomSheetState,
            coroutineScope = coroutineScope,
            resourcesProvider = resourcesProvider,
            failureHandler = failureHandler,
            changeLogComponent = changeLogComponent,
            registrationButtonStyle = registrationButtonStyle,
            settingsManager = settingsManager,
            navigator = navigator,
            activity = activity,
            signInButtonStyle = signInButtonStyle,
            passwordBottomSheetDataState = passwordBottomSheetDataState,
            requestAppUpdate = { screenComponent.onSignedIn(viewModel) },
            keyboardController = keyboardController
        )
    }
}
