/*
 * Drives the splash screen: it checks runtime permissions, starts app initialization once every
 * requested permission is granted, and shows a progress message while that runs. SplashScreen
 * creates this screen's toolbar, bottom sheet and screen states and exposes them through
 * composition locals. It also collects the view model's event flow into a SplashEventCollector
 * that updates the state and raises notifications. SplashScreenContent chooses between the
 * permission flow and the progress view. The permission flow goes from the system request, to a
 * sheet listing the denied permissions, to a second request whose result offers the app settings.
 * handleNotificationEvent sends failures either to a failure sheet or to the notification bus, and
 * preview helpers supply stub state and a stub view model.
 */
package com.galnodex.datamobilex.ui.presentation.splash

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import com.google.accompanist.permissions.PermissionState
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.rememberMultiplePermissionsState
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.helpers.ScreenSizesPreview
import com.galnodex.datamobilex.common.utils.NotificationHelper
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.manager.ActivityEventBus
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.interactors.FailureHandler
import com.galnodex.datamobilex.domain.interactors.app.InitAppListener
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.LocalActivityEventBus
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalFailureHandler
import com.galnodex.datamobilex.theme.LocalInnerBottomSheetState
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalScreenState
import com.galnodex.datamobilex.theme.LocalSoundManager
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.theme.LocalUiState
import com.galnodex.datamobilex.theme.UiMode
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppProgressCard
import com.galnodex.datamobilex.ui.base.view.AppScaffold
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.rememberAppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.rememberAppScreenState
import com.galnodex.datamobilex.ui.base.view.rememberAppToolbarState
import com.galnodex.datamobilex.ui.base.view.bottom.inner.rememberInnerBottomSheetState
import com.galnodex.datamobilex.ui.presentation.auth.Logo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * Defaults read the resources provider and activity event bus from composition locals and get the
 * view model from Koin with that bus as its parameter, so a caller normally passes only the
 * launching intent.
 */
@Composable
fun SplashScreen(
    intent: Intent,
    provider: ResourcesProvider = LocalResources.current,
    state: SplashScreenState = rememberSplashScreenState(provider),
    bus: ActivityEventBus = LocalActivityEventBus.current,
    model: SplashViewModel = koinViewModel(
        parameters = { parametersOf(bus) }
    ),
) {
    val notificationBus = LocalNotificationBus.current
    val failureHandler = LocalFailureHandler.current
    val scaffoldState = rememberScaffoldState()
    val context = LocalContext.current
    // The component is built again on each recomposition rather than remembered, while the event
    // collector below keeps the instance captured at first composition.
    val component = SplashScreenComponent(context = context, soundManager = LocalSoundManager.current)
    val scope = rememberCoroutineScope()
    val bottomSheetState = rememberAppBottomSheetState(scope)
    val innerBottomSheetState = rememberInnerBottomSheetState()
    // The visibility lambda always returns false, so this screen has no visible toolbar.
    val toolbarState = rememberAppToolbarState(visible = { false })
    val screenState = rememberAppScreenState(false, false, Color.Transparent, Color.Transparent, false)
    
    // Keyed on Unit, so collection starts once when the screen enters composition and lasts until
    // it leaves; the collector keeps the component, intent and states captured at that moment.
    LaunchedEffect(Unit) {
        model.eventFlow.collect(
            SplashEventCollector(component, intent, state, notificationBus, bottomSheetState, failureHandler)
        )
    }
    
    // Providing these here makes AppScaffold and everything inside it read this screen's own
    // toolbar, sheet and screen states instead of any outer ones.
    CompositionLocalProvider(
        LocalToolbarState provides toolbarState,
        LocalBottomSheetState provides bottomSheetState,
        LocalInnerBottomSheetState provides innerBottomSheetState,
        LocalScreenState provides screenState,
    ) {
        AppScaffold(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding()
                .imePadding(),
            coroutineScope = scope,
            appScreenState = screenState,
            toolbarState = toolbarState,
            contentBottomSheetState = bottomSheetState,
            scaffoldState = scaffoldState
        ) {
            // The trailing lambda is the only path to model.initialize(), and SplashScreenContent
            // calls it only in the all-granted branch.
            SplashScreenContent(state, bottomSheetState, scope, component) {
                model.initialize()
            }
        }
    }
}

@Composable
internal fun SplashScreenContent(
    state: SplashScreenState,
    bottomSheetState: AppBottomSheetState,
    scope: CoroutineScope,
    component: SplashScreenComponent,
    onStartInitApp: () -> Unit
) {
    val provider = LocalResources.current
    val context = LocalContext.current
    // Remembered flag that turns true after the first system permission result; it decides whether
    // the denied-permissions sheet is composed.
    val isNeedRequestPermissions = remember { mutableStateOf(false) }
    val notificationHelper = remember { NotificationHelper(context, provider) }
    
    val permissions = RequirePermissions.permissions
    
    // The result callback sets the flag whatever the user answered, so any answer moves the flow
    // on; if permissions are still missing, the denied-permissions sheet follows.
    val permissionsState = rememberMultiplePermissionsState(
        permissions = permissions, onPermissionsResult = {
            isNeedRequestPermissions.value = true
        }
    )
    
    // Second launcher, used by the sheet's request button; its callback ignores the returned grant
    // map and always shows the sheet that leads to the app settings.
    val multiplePermissionResultLauncher =
        rememberLauncherForActivityResult(contract = ActivityResultContracts.RequestMultiplePermissions()) {
            showNoNecessaryPermissionsBottomSheet(
                resourcesProvider = provider,
                bottomSheetState = bottomSheetState,
                coroutineScope = scope,
            ) {
                component.openAppSettings()
            }
        }
    
    Box(modifier = Modifier.fillMaxSize()) {
        
        // Drawn first and stretched with FillBounds so the progress or permission UI overlays it
        // at any aspect ratio.
        Image(
            painter = painterResource(id = R.drawable.background_login_light),
            contentDescription = provider.getString(R.string.auth),
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.FillBounds
        )
        
        // The accompanist state updates as permission statuses change, so granting the last
        // permission recomposes this into the initialization branch.
        if (permissionsState.allPermissionsGranted) {
            // Only the message view depends on this flag; initialization below starts either way.
            if (state.isShowStateMessage) {
                InitContent(Modifier
                    .fillMaxSize()
                    .padding(AppPadding.content), state)
            }
            // Runs once each time this branch enters composition: it starts initialization, then
            // hides any permission sheet left open from the request flow.
            LaunchedEffect(Unit) {
                onStartInitApp()
                bottomSheetState.hide()
            }
        } else {
            // The key is always false inside this branch, so the effect runs once per entry into
            // it.
            LaunchedEffect(permissionsState.allPermissionsGranted) {
                // POST_NOTIFICATIONS is a runtime permission only from API 33 (Tiramisu); on older
                // versions this step is skipped and only the system request runs.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // Check Notification Permission.
                    val notificationPermission =
                        permissionsState.permissions.firstOrNull { it.permission == Manifest.permission.POST_NOTIFICATIONS }
                    // True only when POST_NOTIFICATIONS is in the requested list and not yet
                    // granted; if it is absent, the result is false and nothing is posted.
                    val isNotificationPermissionRequested =
                        notificationPermission?.let {
                            it.status.isGranted.not()
                        } ?: false
                    
                    if (isNotificationPermissionRequested) {
                        val notificationManager =
                            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                        
                        // Built without any pending intents; the text is the permission's own
                        // label from stringValue, or empty when that returns null.
                        val computedNotification =
                            notificationHelper.getPermanentNotification(
                                pendingIntent = null,
                                stopPendingIntent = null,
                                contentText = notificationPermission?.stringValue(provider) ?: ""
                            )
                        // Posting with a fixed id replaces the earlier notification instead of
                        // adding another each time this runs.
                        notificationManager.notify(1, computedNotification)
                    }
                }
                // Asks for every permission in the list at once; the answer reaches
                // onPermissionsResult above and sets the flag.
                permissionsState.launchMultiplePermissionRequest()
            }
            
            // The shown code never resets the flag. After the first result, the request sheet is
            // shown once each time this block enters composition with permissions still missing.
            if (isNeedRequestPermissions.value) {
                // The state decides which permissions to list; for example, the preview state
                // returns an empty list.
                val permissionList = state.handleDeniedPermissions(permissionsState.permissions)
                
                // Keyed on Unit, so the sheet is shown once per entry into this block with the
                // list captured at that moment; its button re-requests exactly those permissions
                // through the second launcher.
                LaunchedEffect(Unit) {
                    showRequestPermissionsBottomSheet(
                        resourcesProvider = provider,
                        bottomSheetState = bottomSheetState,
                        coroutineScope = scope,
                        permissionList = permissionList,
                        onRequiresPermissionClicked = {
                            multiplePermissionResultLauncher.launch(
                                permissionList.map { it.permission }.toTypedArray()
                            )
                        })
                }
            }
        }
    }
}

@Composable
private fun InitContent(
    modifier: Modifier, state: SplashScreenState
) {
    val uiState = LocalUiState.current
    
    ConstraintLayout(modifier = modifier) {
        // Two references: the logo is tied to the indicator's top, and the indicator is centred,
        // so the logo sits just above the middle of the screen.
        val (logo, progressIndicator) = createRefs()
        
        Logo(modifier = Modifier
            .fillMaxWidth()
            .height(180.dp)
            .constrainAs(logo) {
                bottom.linkTo(progressIndicator.top)
                centerHorizontallyTo(parent)
            })
        
        LoadProgressIndicator(
            Modifier
                .then(
                    when (uiState.mode) {
                        // On tablets the progress card's width is kept between 300dp and 600dp; on
                        // phones it takes the full width.
                        UiMode.TABLET_PORTRAIT, UiMode.TABLET_LANDSCAPE -> {
                            Modifier.sizeIn(minWidth = 300.dp, maxWidth = 600.dp)
                        }
                        
                        UiMode.PHONE_PORTRAIT, UiMode.PHONE_LANDSCAPE -> {
                            Modifier.fillMaxWidth()
                        }
                    }
                )
                .constrainAs(progressIndicator) {
                    centerTo(parent)
                },
            state
        )
    }
}

@Composable
private fun LoadProgressIndicator(modifier: Modifier, state: SplashScreenState) {
    // The card's text comes straight from the state, so updating splashStateMessage changes what
    // the card shows.
    AppProgressCard(modifier = modifier, text = state.splashStateMessage)
}

// region Events

/**
 * Обработчик события [SplashScreenState.NotificationEvent]
 */
internal suspend fun handleNotificationEvent(
    notificationEvent: SplashScreenState.NotificationEvent,
    notificationBus: NotificationBus,
    bottomSheetState: AppBottomSheetState,
    failureHandler: FailureHandler,
    splashScreenComponent: SplashScreenComponent,
) {
    // Only Failed and Error events produce any UI; every other event type falls through to the
    // empty branch.
    when (notificationEvent) {
        is SplashScreenState.NotificationEvent.Failed -> {
            // Only a license id-generation failure is shown as a sheet. If convertToFailureResult
            // returns null, nothing is shown at all, neither a sheet nor a bus error.
            if (notificationEvent.failure is Failure.License.GenerateId) {
                failureHandler.convertToFailureResult(notificationEvent.failure)?.let {
                    bottomSheetState.show(
                        AppBottomSheetState.Content.FailureResultError(failureResult = it, onCloseClicked = null)
                    )
                }
            } else {
                notificationBus.showError(notificationEvent.failure)
            }
        }
        
        is SplashScreenState.NotificationEvent.Error -> {
            // Only a non-null error that is an Exception reaches the bus; other Throwable kinds
            // are dropped.
            if (notificationEvent.error != null && notificationEvent.error is Exception) notificationBus.showError(
                notificationEvent.error
            )
        }
        
        else -> {}
    }
}

// endregion

private suspend fun showRequestPermissionsBottomSheet(
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    permissionList: List<PermissionState>,
    onRequiresPermissionClicked: () -> Unit
) {
    // The data state starts as SUCCESS, so the list shows immediately with no loading step. There
    // is no search, and each row's label comes from stringValue, falling back to empty text.
    bottomSheetState.show(
        AppBottomSheetState.Content.SelectFromFlowList(
            dataState = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)),
            isHasSearch = false,
            title = resourcesProvider.getString(R.string.title_runtime_permissions),
            values = permissionList,
            textItem = { _, it ->
                it.stringValue(resourcesProvider) ?: ""
            },
            positive = Pair(
                first = resourcesProvider.getString(R.string.action_request_runtime_permissions),
                second = { _, _ ->
                    coroutineScope.launch {
                        // The sheet is hidden before the system dialog is requested, so the dialog
                        // does not open over a visible sheet.
                        bottomSheetState.hide()
                        onRequiresPermissionClicked()
                    }
                }
            )
        )
    )
}

/**
 * Not a suspend function: it launches show in the given scope, so the non-suspend launcher
 * callback can call it.
 */
private fun showNoNecessaryPermissionsBottomSheet(
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    onCommit: () -> Unit,
) {
    coroutineScope.launch {
        bottomSheetState.show(
            AppBottomSheetState.Content.Commit(
                title = resourcesProvider.getString(R.string.dialog_no_necessary_permissions_title),
                text = resourcesProvider.getString(R.string.dialog_no_necessary_permissions_message),
                positive = Pair(
                    first = resourcesProvider.getString(R.string.action_open_settings),
                    second = onCommit
                )
            )
        )
    }
}

//region Preview

@ScreenSizesPreview
@Composable
private fun ScreenPreview() {
    // Passing stub state and a stub view model keeps the preview from needing Koin or real
    // initialization.
    AppThemePreview {
        SplashScreen(
            intent = Intent(),
            state = getSplashScreenPreviewState(),
            model = getPreviewViewModel()
        )
    }
}

/**
 * Stub state with a fixed message that is always shown, no denied permissions and no event
 * handling.
 */
internal fun getSplashScreenPreviewState(): SplashScreenState =
    object : SplashScreenState() {
        override fun handleDeniedPermissions(permissionsStates: List<PermissionState>): List<PermissionState> =
            emptyList()
        
        override val splashStateMessage: String = "Инициализация"
        override val isShowStateMessage: Boolean = true
        override suspend fun handleEvent(
            appEvent: SplashViewModel.Event,
            notificationEvent: suspend (SplashScreenState.NotificationEvent) -> Unit
        ) {
        }
        
    }

/**
 * Stub view model whose calls do nothing, so the preview shows the screen without starting
 * initialization.
 */
internal fun getPreviewViewModel(): SplashViewModel =
    object : SplashViewModel() {
        override fun onInitAppStateChanged(state: InitAppListener.State) {
        }
        
        override fun initialize() {
        }
        
    }

//endregion
