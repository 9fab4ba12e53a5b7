/*
 * AppScaffold frames a screen: it wraps the caller's content in a modal bottom sheet and a
 * scaffold with a top bar, a bottom bar, two snackbar hosts, floating status indicators, an
 * optional soft scan button and overlay content. On entering composition it starts effects that
 * collect the notification bus (progress, snackbars, failures, failure results, exceptions) and
 * the activity event bus. These effects write into the state holders passed in or remembered here.
 * License mode and connection state live in local mutable state, updated by bus events and on each
 * resume, and getIndicators turns them into the indicator list. The helper functions below play
 * sound or vibration before a snackbar, map durations, store the soft button position per
 * orientation and detect previews.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ScaffoldState
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.SoftScannerButtonMode
import com.galnodex.datamobilex.common.enums.UiConnectionState
import com.galnodex.datamobilex.common.enums.toUiState
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.licensing.LicenseWorkMode
import com.galnodex.datamobilex.core.manager.AppEvent
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.theme.ColorPair
import com.galnodex.datamobilex.theme.LocalActivity
import com.galnodex.datamobilex.theme.LocalActivityEventBus
import com.galnodex.datamobilex.theme.LocalFailureHandler
import com.galnodex.datamobilex.theme.LocalHardwareManager
import com.galnodex.datamobilex.theme.LocalHintManager
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalScreenState
import com.galnodex.datamobilex.theme.LocalSettingsManager
import com.galnodex.datamobilex.theme.LocalSoundManager
import com.galnodex.datamobilex.theme.errorSecondary
import com.galnodex.datamobilex.theme.reliefPrimaryVariant
import com.galnodex.datamobilex.theme.reliefVariant
import com.galnodex.datamobilex.ui.base.SnackbarParams
import com.galnodex.datamobilex.ui.base.view.bottom.inner.InnerBottomSheetState
import com.galnodex.datamobilex.ui.base.view.bottom.inner.rememberInnerBottomSheetState
import com.galnodex.datamobilex.ui.base.view.dialog.AppProgressDialog
import com.galnodex.datamobilex.ui.base.view.dialog.AppProgressDialogState
import com.galnodex.datamobilex.ui.base.view.dialog.AppUserHintDialog
import com.galnodex.datamobilex.ui.base.view.dialog.AppUserHintDialogState
import com.galnodex.datamobilex.ui.base.view.dialog.HintState
import com.galnodex.datamobilex.ui.base.view.dialog.rememberAppHintDialogState
import com.galnodex.datamobilex.ui.base.view.dialog.rememberAppProgressDialogState
import com.galnodex.datamobilex.ui.base.view.snackbar.TopSnackbarHostState
import com.galnodex.datamobilex.ui.base.view.snackbar.rememberTopSnackbarHostState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.mapNotNull
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.getValue
import com.galnodex.datamobilex.common.extensions.description
import com.galnodex.datamobilex.theme.LocalToolbarState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Card
import androidx.compose.material.DismissValue
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.SwipeToDismiss
import androidx.compose.material.rememberDismissState
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.paint
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import com.galnodex.datamobilex.core.ext.rememberInvoke
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.appBarElevation
import com.galnodex.datamobilex.theme.cornerCard
import com.galnodex.datamobilex.theme.cornerItem
import com.galnodex.datamobilex.theme.elevation
import com.galnodex.datamobilex.theme.margin
import com.galnodex.datamobilex.theme.shadowAmbientColor
import com.galnodex.datamobilex.theme.shadowSpotColor
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.Dp
import com.galnodex.datamobilex.common.enums.SoundType
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.entities.settings.NotificationDuration
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.ui.base.SnackbarStyle
import com.galnodex.datamobilex.ui.base.view.snackbar.TopSnackbarHost
import kotlin.math.roundToInt

/**
 * Every state holder defaults to one remembered here, so a screen can pass its own holder to drive
 * the toolbar, sheet, dialogs or snackbars from outside. The sheet, progress and hint states
 * default to sharing coroutineScope. The default floating button state reads the settings manager
 * and the current resources' configuration and display metrics.
 */
@Composable
fun AppScaffold(
    modifier: Modifier = Modifier,
    coroutineScope: CoroutineScope = rememberCoroutineScope(),
    /** Отключить замену цвета системных баров. */
    isPreview: Boolean = false,
    appScreenState: AppScreenState = rememberAppScreenState(true, false),
    /** Назначить состояние для управления верхним тулбаром. */
    toolbarState: AppToolbarState = rememberAppToolbarState(),
    /** Назначить состояние для управления плавающей кнопкой сканирования. */
    softFloatingButtonState: SoftFloatingScanButtonState =
        rememberScreenFloatingButtonState(
            LocalSettingsManager.current,
            LocalContext.current.resources.configuration,
            LocalContext.current.resources.displayMetrics,
        ),
    /** Назначить состояние для управления нижним листом. */
    contentBottomSheetState: AppBottomSheetState =
        rememberAppBottomSheetState(coroutineScope),
    /** Назначить текущее состояние для управления диалогом визуальной блокировки экрана на время показа прогресса для затяжных операций. */
    progressDialogState: AppProgressDialogState =
        rememberAppProgressDialogState(coroutineScope),
    /** Назначить текущее состояние для управления диалоговым окном поддержки экрана (подсказки). */
    hintDialogState: AppUserHintDialogState = rememberAppHintDialogState(coroutineScope),
    scaffoldState: ScaffoldState = rememberScaffoldState(),
    /** Назначить состояние для управления отображением всплывающих сообщений сверху основного содержимого [content]. */
    topSnackbarHostState: TopSnackbarHostState = rememberTopSnackbarHostState(),
    /** Назначить состояние для управления отображением всплывающих сообщений снизу основного содержимого [content]. */
    bottomSnackbarHostState: SnackbarHostState = remember { SnackbarHostState() },
    bottomSheetModifier: Modifier = Modifier,
    snackbarModifier: Modifier = Modifier,
    innerBottomSheetState: InnerBottomSheetState = rememberInnerBottomSheetState(),
    onFailure: (suspend (failure: Failure) -> Unit)? = null,
    bottomBar: @Composable () -> Unit = { },
    /** Основное содержимое экрана. */
    content: @Composable () -> Unit,
) {
    // The context is read at this level because its orientation keys the button-position effect
    // and it is handed to the soft button content.
    val context = LocalContext.current
    val localScreenState = LocalScreenState.current
    // Holds the list last built by getIndicators. Two places write it: the keyed effect below and
    // the ON_RESUME observer.
    val localIndicators = remember {
        mutableStateOf(listOf<AppFloatingIndicator>())
    }

    // Status bar insets as padding; the top of this padding is handed to the top snackbar host so
    // its content clears the status bar.
    val localStatusBarsPadding = WindowInsets.statusBars.asPaddingValues()

    val localStatusBarsHeight = remember {
        derivedStateOf {
            localStatusBarsPadding.calculateTopPadding()
        }
    }

    val systemUiController = rememberSystemUiController()
    val settingsManager = LocalSettingsManager.current
    val eventBus = LocalActivityEventBus.current
    val resourceProvider = LocalResources.current
    val notificationBus = LocalNotificationBus.current
    val hintManager = LocalHintManager.current
    val failureHandler = LocalFailureHandler.current
    val activity = LocalActivity.current
    val hardwareManager = LocalHardwareManager.current
    val soundManager = LocalSoundManager.current

    val lifecycleOwner = LocalLifecycleOwner.current

    // The shared snackbar parameters. The object is handed to SnackbarParamsCollector, and both
    // snackbar hosts read its value to style whatever snackbar they display.
    val currentSnackbar: MutableState<SnackbarParams?> = remember {
        mutableStateOf(null)
    }

    // Starts from the stored license work mode and is re-read only on an AppEvent.LicenseChanged
    // event; a Demo value adds the demo indicator.
    val license = remember {
        mutableStateOf(settingsManager.license().workMode)
    }
    // Starts as NONE, for which getIndicators adds no connection indicator, until a server event
    // or a resume changes it.
    val connectionState = remember {
        mutableStateOf(UiConnectionState.NONE)
    }

    // Theme colors are read here during composition because getIndicators is called from an effect
    // and from a lifecycle callback, where MaterialTheme cannot be read.
    val reliefPrimaryVariant = MaterialTheme.colors.reliefPrimaryVariant
    val reliefVariant = MaterialTheme.colors.reliefVariant
    val colorError = MaterialTheme.colors.error
    val colorErrorSecondary = MaterialTheme.colors.errorSecondary

    // Bar colors are applied on every recomposition unless the isPreview parameter is set or the
    // isPreview() function finds no Activity behind the view.
    if (!isPreview && !isPreview()) {
        systemUiController.setSystemBarsColor(appScreenState.systemBarsColor, darkIcons = true)
        systemUiController.setStatusBarColor(appScreenState.statusBarColor, darkIcons = true)
    }

    // Reruns when canScan or hasSoftFloatingScanButton changes. The scanner button mode is read
    // from settings only at that moment, so a mode change takes effect at the next key change or
    // when the scaffold re-enters composition.
    LaunchedEffect(
        key1 = appScreenState.canScan,
        key2 = appScreenState.hasSoftFloatingScanButton
    ) {
        // All three conditions must hold. For example, with the mode set to NONE the button stays
        // hidden even when both screen flags are true.
        val visible =  (settingsManager.general().softScannerButtonMode != SoftScannerButtonMode.NONE) &&
                appScreenState.canScan &&
                appScreenState.hasSoftFloatingScanButton
        softFloatingButtonState.isVisible = visible
    }

    // Binds the progress dialog state to the bus once for the scaffold's time in composition.
    LaunchedEffect(Unit) {
        notificationBus.setupProgressFlow(progressDialogState)
    }

    // Keyed on orientation, so a rotation restarts the effect. repeatOnLifecycle runs the block
    // each time the lifecycle reaches RESUMED and cancels it below that state, so the button
    // position is recomputed after every return to the screen as well.
    LaunchedEffect(
        context.resources.configuration.orientation,
    ) {
        lifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            updateSoftFloatingButtonPosition(
                state = softFloatingButtonState,
                settingsManager = settingsManager,
                context = context
            )
        }
    }

    // The sheet's own state flow is collected for the whole time the scaffold is composed, with no
    // lifecycle gating.
    LaunchedEffect(Unit) {
        contentBottomSheetState.stateFlow.collect(ScreenDataCollector(contentBottomSheetState))
    }

    LaunchedEffect(Unit) {
        // Collection stops only below CREATED, so messages posted while the screen is paused or
        // stopped are still handled. The ON_PAUSE observer below dismisses only the snackbars
        // already on screen at that moment.
        notificationBus.snackbarFlow
            .flowWithLifecycle(lifecycleOwner.lifecycle, Lifecycle.State.CREATED)
            .collect(
                SnackbarParamsCollector(
                    bottomSnackbarHostState = bottomSnackbarHostState,
                    topSnackbarHostState = topSnackbarHostState,
                    deviceManager = hardwareManager,
                    soundManager = soundManager,
                    settingsManager = settingsManager,
                    coroutineScope = coroutineScope,
                    snackbarParams = currentSnackbar
                )
            )
    }

    LaunchedEffect(Unit) {
        // flowWithLifecycle defaults to STARTED here, so failures are collected only while the
        // screen is at least started. The flow is wrapped in NonNullFailureFlow before
        // FailureCollector receives it.
        NonNullFailureFlow(notificationBus.failureFlow.flowWithLifecycle(lifecycleOwner.lifecycle))
            .collect(
                FailureCollector(
                    appEventManager = eventBus,
                    onFailure = onFailure,
                    notificationManager = notificationBus,
                    failureHandler = failureHandler
                )
            )
    }

    LaunchedEffect(Unit) {
        // Failure results are collected from CREATED upward. The collector receives the sheet
        // state and resources, so it can react through the bottom sheet.
        notificationBus.failureResultFlow
            .flowWithLifecycle(lifecycleOwner.lifecycle, Lifecycle.State.CREATED)
            .collect(
                AppScaffoldFailureCollector(
                    coroutineScope = coroutineScope,
                    contentBottomSheetState = contentBottomSheetState,
                    notificationManager = notificationBus,
                    resourcesProvider = resourceProvider
                )
            )
    }

    LaunchedEffect(Unit) {
        // Collected while STARTED. Each exception becomes an error-styled snackbar sent back
        // through notificationBus.showSnackbar. A null message is inserted into the string
        // template as an empty string.
        notificationBus.exceptionFlow
            .flowWithLifecycle(lifecycleOwner.lifecycle)
            .collect {
                notificationBus.showSnackbar(
                    SnackbarParams.byError(
                        message = resourceProvider.getString(
                            R.string.message_error_with_param,
                            it.message.orEmpty()
                        )
                    )
                )
            }
    }

    // The screen indicators are keyed through toList(), a snapshot taken at each recomposition. If
    // the same mutable list instance were the key, it would compare equal to itself after an
    // in-place change, and the effect would never restart.
    LaunchedEffect(
        localScreenState.isHasFloatingIndicators,
        localScreenState.floatingIndicators.toList(),
        license.value,
        connectionState.value,
    ) {
        localIndicators.value = getIndicators(
            resourcesProvider = resourceProvider,
            currentLicense = license.value,
            currentConnectionState = connectionState.value,
            reliefPrimaryVariantColor = reliefPrimaryVariant,
            reliefVariantColor = reliefVariant,
            errorColor = colorError,
            errorSecondaryColor = colorErrorSecondary,
            screenStateIndicators = localScreenState.floatingIndicators,
        )
    }
    // Keyed on the lifecycle object: the observer is removed on dispose and re-added if a
    // different lifecycle is supplied.
    DisposableEffect(lifecycleOwner.lifecycle) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_PAUSE -> {
                    // Both hosts drop the snackbar they are showing on pause, so a message is not
                    // left on screen for the return.
                    bottomSnackbarHostState.currentSnackbarData?.dismiss()
                    topSnackbarHostState.data?.dismiss()
                }
                Lifecycle.Event.ON_RESUME -> {
                    systemUiController.systemBarsDarkContentEnabled = true
                    // Reconciles the connection state with the offline setting, which may have
                    // changed while the screen was away. ERROR with offline mode on becomes
                    // OFFLINE. OFFLINE with offline mode off becomes ERROR. NONE and OK stay as
                    // they are.
                    connectionState.value = when(connectionState.value) {
                        UiConnectionState.NONE -> connectionState.value
                        UiConnectionState.OK -> connectionState.value
                        UiConnectionState.ERROR ->  {
                            if (settingsManager.app().isOfflineMode)
                                UiConnectionState.OFFLINE
                            else connectionState.value
                        }
                        UiConnectionState.OFFLINE ->  {
                            if (!settingsManager.app().isOfflineMode)
                                UiConnectionState.ERROR
                            else connectionState.value
                        }
                    }
                    // The list is rebuilt directly on every resume, including when no key of the
                    // indicator effect above has changed. License is not re-read here; it uses the
                    // current value.
                    localIndicators.value = getIndicators(
                        resourcesProvider = resourceProvider,
                        currentLicense = license.value,
                        currentConnectionState = connectionState.value,
                        reliefPrimaryVariantColor = reliefPrimaryVariant,
                        reliefVariantColor = reliefVariant,
                        errorColor = colorError,
                        errorSecondaryColor = colorErrorSecondary,
                        screenStateIndicators = localScreenState.floatingIndicators
                    )
                }
                else -> { }
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    // Activity events are collected for the scaffold's whole time in composition, with no
    // lifecycle gating.
    LaunchedEffect(Unit) {
        eventBus.eventFlow.collect {
            when (it) {
                is AppEvent.OfflineModeChanged -> {
                    val currentState = connectionState.value
                    // This branch only switches into OFFLINE. When offline mode is turned off, the
                    // current state is kept, so OFFLINE stays until a resume or a server
                    // connection event replaces it.
                    connectionState.value = if (currentState != UiConnectionState.OFFLINE &&
                        settingsManager.app().isOfflineMode
                    ) {
                        UiConnectionState.OFFLINE
                    } else {
                        currentState
                    }
                }
                is AppEvent.LicenseChanged -> {
                    // Re-reads the work mode from settings, because the event carries no value;
                    // the indicator effect restarts because license.value is one of its keys.
                    license.value = settingsManager.license().workMode
                }
                // A server connection event sets OK or ERROR; ERROR shows as OFFLINE in offline mode.
                is AppEvent.ConnectionWithServer -> {
                    connectionState.value = it.connectionState.toUiState(settingsManager.app().isOfflineMode)
                }
                else -> { }
            }
        }
    }

    // The dialog stays composed during CLOSING as well as VISIBLE, but only while it has content
    // to show.
    if (progressDialogState.currentState == ProgressState.VISIBLE ||
        progressDialogState.currentState == ProgressState.CLOSING) {
        progressDialogState.content.value?.let { message ->
            AppProgressDialog(content = message)
        }
    }

    if (hintDialogState.state == HintState.VISIBLE) {
        hintDialogState.content.value?.let {
            // Closing goes through hintManager rather than the dialog state, so hiding follows the
            // same path as any other hide request.
            AppUserHintDialog(onCloseClicked = { hintManager.hide() }, content = it)
        }
    }

    // The sheet container is transparent, square and flat, so only AppBottomSheetContent draws the
    // visible sheet. Gestures follow isCancelable, so a non-cancelable sheet cannot be swiped
    // away.
    ModalBottomSheetLayout(
        sheetContent =  {
            val message = contentBottomSheetState.sheetContent.value
            if (message != null) {
                // statusBarsPadding keeps the sheet below the status bar, and the minimum height
                // of 1dp gives the sheet a non-zero height even when its content is empty.
                AppBottomSheetContent(
                    Modifier
                        .statusBarsPadding()
                        .defaultMinSize(minHeight = 1.dp),
                    contentBottomSheetState.isCancelable,
                ) {
                    Box(modifier = bottomSheetModifier) { message() }
                }
            } else {
                // When no sheet content is set, an empty Text is composed so the sheet slot still
                // holds a child.
                Box(
                    modifier = Modifier
                ) { Text("") }
            }
        },
        sheetState = contentBottomSheetState.modalBottomSheetState,
        sheetGesturesEnabled = contentBottomSheetState.isCancelable,
        modifier = modifier,
        sheetShape = RoundedCornerShape(0.dp),
        sheetElevation = 0.dp,
        sheetBackgroundColor = Color.Transparent,
        sheetContentColor = Color.Transparent,
    ) {
        // Children of this Box are stacked in order: the scaffold first, then the soft scan
        // button, then the overlays. Each later child draws over the earlier ones.
        Box(
            modifier = Modifier,
            contentAlignment = Alignment.TopStart
        ) {
            // The arguments are positional. In order, they are the scaffold state, toolbar state,
            // top bar, bottom snackbar host, bottom bar, indicators slot, content, sheet state and
            // top snackbar host. Several of these are lambdas of the same type, so reordering the
            // parameters of AppScaffoldContent would silently swap slots.
            AppScaffoldContent(
                scaffoldState,
                toolbarState,
                { AppTopBar(modifier = Modifier, state = toolbarState) },
                { _ ->
                    BottomSnackbarHost(
                        modifier = snackbarModifier,
                        state = bottomSnackbarHostState,
                        params = currentSnackbar.value,
                    )
                },
                {
                    // The bottom bar shows and hides with the scroll of the toolbar's scroll state.
                    AppScaffoldBottomBarAnimation(toolbarState, bottomBar)()
                },
                {
                    if (localScreenState.isHasFloatingIndicators) {
                        Indicators(
                            modifier = Modifier.align(Alignment.TopEnd),
                            indicators = localIndicators.value,
                        )
                    }
                },
                content,
                contentBottomSheetState,
                {
                    TopSnackbarHost(
                        topSnackbarHostState,
                        localStatusBarsHeight.value,
                        currentSnackbar.value,
                    )
                },
            )
            // SoftFloatingScanButtonContent returns a composable lambda, which is invoked with the
            // AnimatedVisibility scope as its receiver.
            AnimatedVisibility(
                modifier = Modifier,
                visible = softFloatingButtonState.isVisible
            ) {
                SoftFloatingScanButtonContent(
                    softFloatingButtonState = softFloatingButtonState,
                    context = context,
                    coroutineScope = coroutineScope,
                    contentBottomSheetState = contentBottomSheetState,
                    activity = activity,
                    settingsManager = settingsManager,
                    deviceManager = hardwareManager
                )(this)
            }
            // Overlays are drawn last, above everything else, in the iteration order of
            // overlayContent.
            appScreenState.overlayContent.forEach {
                it.value.content()
            }
        }
    }
}

/**
 * Builds the list in a fixed order: the demo entry, then at most one connection entry, then the
 * screen's own indicators. Example: Demo mode, ERROR and two screen indicators give four entries,
 * in that order. NONE and OK add no connection entry, and ERROR and OFFLINE exclude each other.
 */
private fun getIndicators(
    resourcesProvider: ResourcesProvider,
    currentLicense: LicenseWorkMode,
    currentConnectionState: UiConnectionState,
    reliefPrimaryVariantColor: Color,
    reliefVariantColor:Color,
    errorColor: Color,
    errorSecondaryColor: Color,
    screenStateIndicators: List<AppFloatingIndicator>,
): List<AppFloatingIndicator> = buildList {
    if (currentLicense == LicenseWorkMode.Demo) {
        add(
            AppFloatingIndicator(
                title = resourcesProvider.getString(R.string.title_using_demo_mode),
                icon = R.drawable.icon_demo_indicator,
                colors = ColorPair(
                    primary = reliefPrimaryVariantColor,
                    secondary = reliefVariantColor
                )
            )
        )
    }
    if (currentConnectionState == UiConnectionState.ERROR) {
        add(
            AppFloatingIndicator(
                title = resourcesProvider.getString(R.string.title_connection_error),
                icon = R.drawable.icon_remote_connection_state_disconnected,
                colors = ColorPair(
                    primary = errorColor,
                    secondary = errorSecondaryColor
                )
            )
        )
    } else if (currentConnectionState == UiConnectionState.OFFLINE) {
        // Only the offline entry sets priority 2 and id 1; the demo and error entries use the
        // defaults of AppFloatingIndicator.
        add(
            AppFloatingIndicator(
                priority = 2,
                id = 1,
                title = resourcesProvider.getString(R.string.title_mode_doc_offline),
                icon = R.drawable.icon_offline_mode,
                colors = ColorPair(
                    primary = reliefPrimaryVariantColor,
                    secondary = reliefVariantColor
                )
            )
        )
    }
    addAll(screenStateIndicators)
}

// Lays out the floating indicators in a column, each followed by an 8dp gap;
// the indicators are told whether the toolbar's scroll state is currently scrolling.
@Composable
internal fun Indicators(
    modifier: Modifier,
    indicators: List<AppFloatingIndicator>
) {
    // remember has no key, so the derived state keeps the toolbar state captured at first
    // composition. A missing scroll state or description counts as not scrolling.
    val toolbarState = LocalToolbarState.current
    val isScrolling by remember {
        derivedStateOf {
            toolbarState.scrollState?.description?.isScrollInProgress ?: false
        }
    }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // A spacer follows every indicator, including the last one.
        for (indicator in indicators) {
            Indicator(Modifier, indicator, scrollInProgress = isScrolling)
            Spacer(Modifier.height(8.dp))
        }
    }
}

/**
 * Плавающий индикатор: круглая иконка и раскрываемый по нажатию на неё заголовок
 */
@Composable
internal fun Indicator(
    modifier: Modifier,
    indicator: AppFloatingIndicator,
    isExpanded: MutableState<Boolean> = remember { mutableStateOf(false) },
    scrollInProgress: Boolean,
) {
    // Автоматическое сворачивание по событию началу прокрутки
    LaunchedEffect(scrollInProgress) {
        // Scrolling only collapses the title; it never expands it. A title that was open collapses
        // when a scroll starts.
        if (scrollInProgress && isExpanded.value) {
            isExpanded.value = false
        }
    }

    Row(
        modifier = modifier
            .shadow(
                elevation = AppSize.elevation,
                shape = RoundedCornerShape(AppSize.cornerItem),
                ambientColor = MaterialTheme.colors.shadowAmbientColor,
                spotColor = MaterialTheme.colors.shadowSpotColor,
            )
            .background(color = indicator.colors.secondary),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Tapping the round icon toggles the title, which is the only way to expand it.
        RoundIcon(
            modifier = Modifier
                .size(36.dp)
                .padding(4.dp),
            iconId = indicator.icon,
            iconBackground = indicator.colors.primary,
            contentPadding = PaddingValues(6.dp),
            onClick = { isExpanded.value = !isExpanded.value },
            iconColor = Color.White,
        )

        AnimatedVisibility(isExpanded.value) {
            SmallText(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 4.dp),
                text = indicator.title,
                textAlign = TextAlign.Start,
                color = indicator.colors.primary
            )
        }
    }
}

/**
 * The host renders nothing for a snackbar while params is null, even when the host state holds
 * snackbar data.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun BottomSnackbarHost(
    modifier: Modifier,
    state: SnackbarHostState,
    params: SnackbarParams?
) {
    SnackbarHost(
        hostState = state,
        modifier = Modifier
            .clickable(false, onClick = { })
            .then(other = modifier)
    ) { snackbarData ->
        // Смахнутый снекбар закрывается
        val confirmStateChangeDismissState = remember {
            { value: DismissValue ->
                if (value != DismissValue.Default) {
                    // Any swipe to a non-default value dismisses the snackbar. The callback
                    // returns true, so the swipe is always allowed to complete.
                    snackbarData.dismiss()
                }
                true
            }
        }
        val dismissState = rememberDismissState(
            confirmStateChange = confirmStateChangeDismissState)
        // Wraps the action so it runs and then dismisses the snackbar. onActionClick is null when
        // params or its action is null.
        val onActionClick = params?.action?.let { action ->
            rememberInvoke(
                block = {
                    action()
                    snackbarData.dismiss()
                }
            )
        }

        if (params != null) {
            SwipeToDismiss(
                state = dismissState,
                background = { },
                dismissContent = {
                    val bgColor = params.backgroundColor
                    val bgResource = params.backgroundResource

                    val backgroundModifier = when {
                        // The background is chosen in this order: a resource image stretched to
                        // fill, then a plain color, then the theme primary. For example, when both
                        // a resource and a color are set, the resource wins.
                        bgResource != null -> Modifier.paint(
                            painter = painterResource(bgResource),
                            contentScale = ContentScale.FillBounds
                        )

                        bgColor != null -> Modifier.background(color = bgColor)
                        else -> Modifier.background(color = MaterialTheme.colors.primary)
                    }

                    Card(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = AppSize.appBarElevation + AppSize.margin)
                            .clip(shape = RoundedCornerShape(AppSize.cornerCard))
                            .then(backgroundModifier)
                            .clickable(
                                enabled = false,
                                onClick = { /** Нет действий по нажатию */ }
                            ),
                        backgroundColor = Color.Transparent,
                        elevation = 0.dp,
                        shape = RoundedCornerShape(AppSize.cornerCard),
                        content = { AppSnackbar(modifier = Modifier, params = params, onActionClicked = onActionClick) }
                    )
                })
        }
    }
}

@Composable
/** Отображение [TopSnackbarHost]. */
internal fun TopSnackbarHost(
    state: TopSnackbarHostState,
    statusBarsHeight: Dp,
    snackbarParams: SnackbarParams?,
) {
    // Only a swipe from bottom to top dismisses the top snackbar. Whatever the swipe target, the
    // dismiss callback dismisses the data and accepts the change.
    TopSnackbarHost(
        modifier = Modifier.fillMaxWidth(),
        state = state,
    ) { data ->
        // Вызываю dismissSnackbar в случае если SnackBar будет вручную закрыта.
        val confirmStateChangeDismissState =
            remember {
                { _: Any? ->
                    data.dismiss()
                    true
                }
            }

        // Параметры нажатия основной кнопки.
        val actionOnNotificationClick =
            snackbarParams
                ?.action
                ?.let { action ->
                    rememberInvoke {
                        // The action runs first and the snackbar is dismissed after it, within the
                        // same click.
                        action()
                        data.dismiss()
                    }
                }

        snackbarParams?.let {
            val dismissState =
                rememberVerticalDismissState(confirmStateChange = confirmStateChangeDismissState)

            VerticalSwipeToDismiss(
                modifier = Modifier.fillMaxWidth(),
                state = dismissState,
                directions = setOf(VerticalDismissDirection.BOTTOM_TO_TOP),
            ) {
                AppTopSnackbar(
                    modifier = Modifier.fillMaxWidth(),
                    params = it,
                    onActionClicked = actionOnNotificationClick,
                    contentPadding = PaddingValues(top = statusBarsHeight),
                )
            }
        }
    }
}

/**
 * Обрабатывает SnackbarParams в зависимости от его настроек и переданных параметров,
 * показывает snackbar используя showSnackbar.
 * @param snackbarParams - параметры отображения snackbar сообщения.
 * @param showSnackbar - показ snackbar.
 */
internal suspend fun handleShackbar(
    snackbarParams: SnackbarParams,
    hardwareManager: HardwareManager,
    soundManager: SoundManager,
    settingsManager: SettingsManager,
    showSnackbar: suspend (params: SnackbarParams) -> Unit,
) {
    // An explicit soundType takes over from the style. In that case only that sound plays, with no
    // vibration even for the ERROR style.
    with(snackbarParams) {
        if (soundType != null) {
            soundManager.playSoundIfAllow(soundType)
        } else {
            when (style) {
                SnackbarStyle.ERROR -> {
                    soundManager.playSoundIfAllow(SoundType.ERROR) // Воспроизведение звука.
                    if (settingsManager.general().useVibration) { // Вибрация.
                        // Example: an ERROR snackbar with no soundType and useVibration on plays
                        // the error sound and vibrates for 500 ms.
                        vibrate(hardwareManager, 500)
                    }
                }

                SnackbarStyle.WARNING -> {
                    soundManager.playSoundIfAllow(SoundType.OTHER_NOTIFICATION) // Воспроизведение звука.
                }

                SnackbarStyle.SUCCESS -> {
                    soundManager.playSoundIfAllow(SoundType.SUCCESS_OPERATION) // Воспроизведение звука.
                }

                else -> { // Без звука и вибрации для остальных стилей.
                }
            }
        }
    }

    // The snackbar is shown after the sound or vibration step in every case, including styles that
    // produce neither.
    showSnackbar(snackbarParams)
}

/**
 * Выполнить вибрацию на устройстве.
 */
private suspend fun vibrate(
    hardwareManager: HardwareManager,
    duration: Long,
) {
    // Any exception from the hardware manager is printed and swallowed, so a vibration failure
    // does not stop the snackbar from showing.
    try {
        hardwareManager.vibrate(duration)
    } catch (ex: Exception) {
        ex.printStackTrace()
    }
}

/**
 * Преобразовать NotificationDuration в SnackbarDuration.
 * @param notificationDuration - длина отображения snackbar из настроек пользователя.
 */
internal fun getSnackbarDuration(
    notificationDuration: NotificationDuration?,
) = when (notificationDuration) {
    // A null duration and any other value fall through to SnackbarDuration.Short.
    NotificationDuration.SHORT -> SnackbarDuration.Short
    NotificationDuration.LONG -> SnackbarDuration.Long
    NotificationDuration.INDEFINITE -> SnackbarDuration.Indefinite
    else -> SnackbarDuration.Short
}

/**
 * Сохранить позицию кнопки для Soft-сканера.
 * @param settingsManager - менеджер настроек приложения.
 * @param offset - смещения по осям X и Y.
 */
fun saveScreenFloatingButtonPosition(
    context: Context,
    settingsManager: SettingsManager,
    offset: Offset,
) {
    // The whole general settings object is read, changed and written back through saveGeneral.
    val settings = settingsManager.general()
    val orientation = context.resources.configuration.orientation

    // Only portrait counts as portrait; every other orientation value is stored in the landscape
    // fields. Coordinates are rounded to the nearest pixel, for example an x of 120.6 is stored as
    // 121.
    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
        settings.softScannerButtonPosXPortrait = offset.x.roundToInt()
        settings.softScannerButtonPosYPortrait = offset.y.roundToInt()
    } else {
        settings.softScannerButtonPosXLandscape = offset.x.roundToInt()
        settings.softScannerButtonPosYLandscape = offset.y.roundToInt()
    }

    settingsManager.saveGeneral(settings)
}

/** Возвращает true если используется Preview. */
@Composable
fun isPreview(): Boolean {
    // Unwraps the ContextWrapper chain through baseContext until an Activity is found; the loop
    // ends with null once a context is not a wrapper.
    fun Context.getActivity(): Activity? {
        var context = this
        while (context is ContextWrapper) {
            if (context is Activity) return context
            context = context.baseContext
        }
        return null
    }
    // Returns true when the view's context has no Activity anywhere in its wrapper chain.
    return LocalView.current.context.getActivity() == null
}

/**
 * Each preview wraps a function from the preview designer package in AppThemePreview, so the
 * scaffold is drawn with the app theme.
 */
@Composable
@PreviewCombinedWithDynamic
private fun TopBarPreview() {
    AppThemePreview {
        com.galnodex.datamobilex.preview_designer.AppScaffoldDslPreview()
    }
}

@Composable
@PreviewCombinedWithDynamic
private fun TopBarWithFilterPreview() {
    AppThemePreview() {
        com.galnodex.datamobilex.preview_designer.AppScaffoldWithFilterDslPreview()
    }
}

@Composable
@PreviewCombinedWithDynamic
private fun ScaffoldPreview() {
    AppThemePreview {
        com.galnodex.datamobilex.preview_designer.AppScaffoldDslIndicatorsPreview()
    }
}

@Composable
@PreviewCombinedWithDynamic
private fun IndicatorsPreview() {
    AppThemePreview {
        com.galnodex.datamobilex.preview_designer.AppScaffoldDslIndicatorsPreview()
    }
}
