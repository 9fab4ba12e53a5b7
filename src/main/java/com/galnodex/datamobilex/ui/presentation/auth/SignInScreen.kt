package com.galnodex.datamobilex.ui.presentation.auth

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.lifecycle.LifecycleOwner
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.galnodex.datamobilex.core.manager.ActivityEventBus
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.domain.interactors.FailureHandler
import com.galnodex.datamobilex.theme.LocalActivity
import com.galnodex.datamobilex.theme.LocalActivityEventBus
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalFailureHandler
import com.galnodex.datamobilex.theme.LocalNavigator
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalSettingsManager
import com.galnodex.datamobilex.theme.LocalSoundManager
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.ui.base.BaseActivity
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppToolbarState
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.orangeButtonStyle
import com.galnodex.datamobilex.ui.base.view.outlinedButtonStyle
import com.galnodex.datamobilex.ui.presentation.ChangeLogComponent
import kotlinx.coroutines.CoroutineScope
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * Sign-in screen entry point: resolves its dependencies from composition locals
 * and starts the screen's side effects.
 */
@Composable
fun SignInScreen(
    intent: Intent,
    bus: ActivityEventBus = LocalActivityEventBus.current,
    model: SignInViewModel = koinViewModel { parametersOf(bus) },
    state: SignInScreenState = rememberSignInState(
        resources = LocalResources.current,
        failureHandler = LocalFailureHandler.current,
        contentState = SignInScreenState.ContentState.LOADING,
        language = LocalSettingsManager.current.language().getLanguage()
    )
) {
    val context: Context = LocalContext.current
    val toolbarState: AppToolbarState = LocalToolbarState.current
    val appEventBus: ActivityEventBus = LocalActivityEventBus.current
    val activity: BaseActivity? = LocalActivity.current
    val notificationBus: NotificationBus = LocalNotificationBus.current
    val resources: ResourcesProvider = LocalResources.current
    val lifecycleOwner: LifecycleOwner = LocalLifecycleOwner.current
    val bottomSheetState: AppBottomSheetState = LocalBottomSheetState.current
    val coroutineScope: CoroutineScope = rememberCoroutineScope()
    val navigator: Navigator = LocalNavigator.current
    val settingsManager: SettingsManager = LocalSettingsManager.current
    val failureHandler: FailureHandler = LocalFailureHandler.current
    val keyboardController: SoftwareKeyboardController? = LocalSoftwareKeyboardController.current

    val passwordBottomSheetDataState = remember { mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)) }

    // Not remembered, so a new instance is built on each recomposition. The Unit-keyed effects
    // below keep the instance from the first composition.
    val changeLogComponent = ChangeLogComponent(LocalContext.current, LocalSoundManager.current)

    // Stays null until the LiveData delivers its first list. An empty list means no work exists
    // under that name.
    val appUpdateLoadingState = remember { mutableStateOf<List<WorkInfo>?>(null) }

    // Like changeLogComponent, this is rebuilt on each recomposition. The collector and update
    // observer hold only the first instance.
    val screenComponent = SignInScreenComponent(context, LocalSoundManager.current, intent)

    val signInButtonStyle = orangeButtonStyle()
    val registerButtonStyle = outlinedButtonStyle()

    // Declared ahead of the initialize effect so that collection of the model's events is launched
    // first. This collector applies every screen event to the state, the bottom sheet and
    // navigation.
    LaunchedEffect(Unit) {
        model.eventFlow.collect(
            SignInEventCollector(
                state = state,
                screenComponent = screenComponent,
                notificationBus = notificationBus,
                model = model,
                bottomSheetState = bottomSheetState,
                coroutineScope = coroutineScope,
                resources = resources,
                failureHandler = failureHandler,
                changeLogComponent = changeLogComponent,
                registerButtonStyle = registerButtonStyle,
                settingsManager = settingsManager,
                navigator = navigator,
                activity = activity,
                signInButtonStyle = signInButtonStyle,
                passwordBottomSheetDataState = passwordBottomSheetDataState,
                keyboardController = keyboardController
            )
        )
    }

    LaunchedEffect(Unit) {
        appEventBus.eventFlow.collect(
            SignInAppEventCollector(
                model = model,
                state = state,
                bottomSheetState = bottomSheetState
            )
        )
    }

    // Runs once each time the screen enters composition, and again after the screen leaves and
    // comes back.
    LaunchedEffect(Unit) {
        model.initialize()
    }

    // The unique work name must match the one used when the update worker is enqueued. Otherwise
    // the list stays empty.
    LaunchedEffect(Unit) {
        val workInfos = WorkManager.getInstance(context)
            .getWorkInfosForUniqueWorkLiveData("AppUpdateWorker")

        val observer = AppUpdateLoadingObserver(
            appUpdateLoadingState = appUpdateLoadingState,
            model = model,
            screenComponent = screenComponent
        )

        // The observation is tied to lifecycleOwner, not to this effect, so it is removed only
        // when that lifecycle is destroyed. Leaving composition does not remove it.
        workInfos.observe(
            lifecycleOwner,
            observer
        )
    }

    // Hides the toolbar once on entry. Nothing here shows it again.
    LaunchedEffect(Unit) { toolbarState.setVisible(false) }

    SignInContentViewData(
        state,
        model,
        appUpdateLoadingState,
        screenComponent
    )
}
