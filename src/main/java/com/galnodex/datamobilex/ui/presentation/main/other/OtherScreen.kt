/*
 * Builds the "other" tab of the main screen: a scrollable page with the user, terminal and device
 * id, a set of navigation rows, and actions for logout, system data unload and device system info.
 * OtherScreen gathers composition locals and the view model, sets up the toolbar and screen flags
 * once, and starts collecting the view model's event flow before calling initialize.
 * OtherScreenContent picks between the data page and a loading indicator from OtherScreenState.
 * Clicks in DataContent call the view model or navigator. handleNotificationEvent turns each
 * NotificationEvent into a progress dialog, snackbar, error, bottom sheet, hint display or exit to
 * sign-in.
 */
package com.galnodex.datamobilex.ui.presentation.main.other

import androidx.compose.foundation.Image
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.licensing.LicenseType
import com.galnodex.datamobilex.core.licensing.LicenseVariant
import com.galnodex.datamobilex.core.licensing.LicenseWorkMode
import com.galnodex.datamobilex.core.manager.ActivityEventBus
import com.galnodex.datamobilex.core.manager.HintManager
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.LocalActivityEventBus
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalHintManager
import com.galnodex.datamobilex.theme.LocalLicenseProvider
import com.galnodex.datamobilex.theme.LocalNavigator
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalScreenState
import com.galnodex.datamobilex.theme.LocalSettingsManager
import com.galnodex.datamobilex.theme.LocalSoundManager
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.theme.chipUsualGreyColor
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.theme.hint
import com.galnodex.datamobilex.theme.listSpacer
import com.galnodex.datamobilex.theme.loadDataIndicator
import com.galnodex.datamobilex.ui.base.ProgressParams
import com.galnodex.datamobilex.ui.base.SnackbarParams
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.ButtonStyle
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.presentation.main.other.about.getAboutAppBottomSheet
import com.galnodex.datamobilex.ui.presentation.main.other.about.getAboutDeviceSystemBottomSheet
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.AppCardBox
import com.galnodex.datamobilex.ui.base.view.AppCardDoubledText
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.CategoryButton
import com.galnodex.datamobilex.ui.base.view.LoadDataIndicator
import com.galnodex.datamobilex.ui.base.view.outlinedButtonStyle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * The default view model is resolved through Koin with the bus passed as its parameter, so the
 * model and the screen share the same ActivityEventBus taken from LocalActivityEventBus.
 */
@Composable
fun OtherScreen(
    bus: ActivityEventBus = LocalActivityEventBus.current,
    model: OtherViewModel = koinViewModel { parametersOf(bus) }
) {
    val resourcesProvider = LocalResources.current
    val notificationBus = LocalNotificationBus.current
    val toolbarState = LocalToolbarState.current
    val screenState = LocalScreenState.current
    val bottomSheetState = LocalBottomSheetState.current
    val coroutineScope = rememberCoroutineScope()
    // The state starts in USUAL, so the data page renders at once; only when the state switches to
    // LOADING is the indicator shown instead.
    val state = rememberOtherScreenState(OtherScreenState.ScreenState.USUAL)
    val scrollState = rememberScrollState()
    val context = LocalContext.current

    // Holds the actions the screen hands off outside the view model: openSettings,
    // stopConnectionServerService and exitToSignInScreen.
    val component = OtherScreenComponent(context, LocalSoundManager.current)

    // Resolved here during composition and then handed to the event collector, because
    // handleNotificationEvent is a plain suspend function and cannot read composition values
    // itself.
    val systemInfoUnloadButtonStyle = outlinedButtonStyle()

    val localHintManager = LocalHintManager.current

    // Runs once when the screen enters composition. It turns off scanning and the soft floating
    // scan button while this tab is shown, sets the toolbar title, and gives the toolbar this
    // page's scroll state.
    LaunchedEffect(Unit) {
        screenState.canScan = false
        screenState.hasSoftFloatingScanButton = false
        toolbarState.title = resourcesProvider.getString(R.string.title_other)
        toolbarState.scrollState = scrollState
    }

    // Keyed on isMainHintVisible, so the toolbar hint is set up again every time that flag flips,
    // each time with a new ShowMainHintAction bound to the current state and hint manager.
    LaunchedEffect(state.isMainHintVisible) {
        toolbarState.setupHint(state.isMainHintVisible, ShowMainHintAction(state, localHintManager))
    }

    // Keyed on Unit, so the collector is built once and keeps the values captured in the first
    // composition, including that pass's component and button style, for as long as the screen
    // stays composed.
    LaunchedEffect(Unit) {
        model.eventFlow.collect(
            NotificationEventCollector(
                screenState = state,
                resourcesProvider = resourcesProvider,
                notificationManager = notificationBus,
                coroutineScope = coroutineScope,
                bottomSheetState = bottomSheetState,
                systemInfoUnloadButtonStyle = systemInfoUnloadButtonStyle,
                viewModel = model,
                otherScreenComponent = component,
                hintManager = localHintManager
            )
        )
    }

    // Declared after the collecting effect, so collection is launched first and a subscriber is
    // already waiting when initialize starts producing events.
    LaunchedEffect(Unit) { model.initialize() }

    // The scope from rememberCoroutineScope is cancelled when OtherScreen leaves composition, so
    // sheet and logout coroutines launched from the content stop with it.
    OtherScreenContent(state, coroutineScope, model, component, scrollState)
}

@Composable
private fun OtherScreenContent(
    state: OtherScreenState,
    scope: CoroutineScope,
    model: OtherViewModel,
    component: OtherScreenComponent,
    scrollState: ScrollState
) {
    // Only USUAL and LOADING draw anything; any other ScreenState value leaves the area empty.
    when (state.screenState) {
        OtherScreenState.ScreenState.USUAL ->
            DataContent(
                scope,
                state.userName,
                state.isAllowLoadData,
                state.isSettingsVisible,
                state.isLicenseSettingsVisible,
                onUnloadSystemDataClick = { model.unloadSystemData() },
                model = model,
                component = component,
                scrollState = scrollState
            )

        OtherScreenState.ScreenState.LOADING -> LoadingContent()
        else -> Unit
    }
}

@Composable
private fun LoadingContent() {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(AppPadding.loadDataIndicator),
        contentAlignment = Alignment.TopCenter
    ) {
        LoadDataIndicator()
    }
}

/**
 * Progress handling is paired across events: UnloadSystemDataResult.Unloading and Logout.InProcess
 * open a progress dialog, and the matching success or failure branches call hideProgress before
 * showing a snackbar, an error or leaving the screen. The DeviceSystemInfo.Loaded, CopyToClipboard
 * and Hints branches do not touch progress at all.
 */
internal suspend fun handleNotificationEvent(
    event: OtherScreenState.NotificationEvent,
    resourcesProvider: ResourcesProvider,
    notificationBus: NotificationBus,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    systemInfoUnloadButtonStyle: ButtonStyle,
    viewModel: OtherViewModel,
    otherScreenComponent: OtherScreenComponent,
    hintManager: HintManager
) {
    when (event) {
        is OtherScreenState.NotificationEvent.UnloadSystemDataResult.Success -> {
            // Closes the dialog opened by the Unloading event before the success snackbar appears.
            notificationBus.hideProgress()
            notificationBus.showSnackbar(
                SnackbarParams.bySuccess(
                    resourcesProvider.getString(R.string.state_unload_system_data_success)
                )
            )
        }

        is OtherScreenState.NotificationEvent.UnloadSystemDataResult.Unloading -> {
            val params = ProgressParams(
                title = resourcesProvider.getString(R.string.state_unload_system_data)
            )
            notificationBus.showProgress(params)
        }

        is OtherScreenState.NotificationEvent.UnloadSystemDataResult.Failed -> {
            notificationBus.hideProgress()
            notificationBus.showError(event.failure)
        }

        is OtherScreenState.NotificationEvent.Logout.InProcess -> {
            val params = ProgressParams(
                title = resourcesProvider.getString(R.string.dialog_exit_app_progress_title)
            )
            notificationBus.showProgress(params)
        }

        is OtherScreenState.NotificationEvent.Logout.Approved -> {
            notificationBus.hideProgress()
            // The connection service is stopped before the app moves to the sign-in screen, so
            // nothing from this session keeps running after logout.
            otherScreenComponent.stopConnectionServerService()
            otherScreenComponent.exitToSignInScreen()
        }

        is OtherScreenState.NotificationEvent.Logout.Rejected -> {
            notificationBus.hideProgress()
            notificationBus.showError(event.failure)
        }

        is OtherScreenState.NotificationEvent.DeviceSystemInfo.Loaded -> {
            // The sheet's unload button hides the sheet first and then calls
            // unloadDeviceSystemInfoIntoFile, both in one coroutine in the screen's scope, so the
            // file export starts only after the sheet has closed.
            val aboutDeviceSystemBottomSheet = getAboutDeviceSystemBottomSheet(
                resourcesProvider = resourcesProvider,
                positiveButtonStyle = systemInfoUnloadButtonStyle,
                deviceSystemInfo = event.systemInfo,
                onUnloadSystemInfoClick = {
                    coroutineScope.launch {
                        bottomSheetState.hide()
                        viewModel.unloadDeviceSystemInfoIntoFile()
                    }
                }
            )
            // Unlike the failure branch below, this branch does not call hideProgress before
            // showing the sheet.
            bottomSheetState.show(aboutDeviceSystemBottomSheet)
        }

        is OtherScreenState.NotificationEvent.DeviceSystemInfo.Failed -> {
            notificationBus.hideProgress()
            notificationBus.showError(event.failure)
        }

        is OtherScreenState.NotificationEvent.UnloadDeviceSystemInfo.Failed -> {
            notificationBus.hideProgress()
            notificationBus.showError(event.failure)
        }

        is OtherScreenState.NotificationEvent.UnloadDeviceSystemInfo.Unloading -> Unit

        is OtherScreenState.NotificationEvent.UnloadDeviceSystemInfo.Success -> {
            notificationBus.hideProgress()
            notificationBus.showSnackbar(
                SnackbarParams.bySuccess(
                    resourcesProvider.getString(R.string.state_unload_system_info_file_success)
                )
            )
        }

        is OtherScreenState.NotificationEvent.CopyToClipboard.Failed -> {
            notificationBus.showSnackbar(
                SnackbarParams.byError(resourcesProvider.getString(R.string.error_something_wrong))
            )
        }

        is OtherScreenState.NotificationEvent.CopyToClipboard.Success -> {
            notificationBus.showSnackbar(
                SnackbarParams.bySuccess(
                    resourcesProvider.getString(R.string.notification_license_device_id_copy_success)
                )
            )
        }

        is OtherScreenState.NotificationEvent.Hints.ShowContent -> hintManager.show(event.hints)
    }
}

/**
 * Settings and license values are read fresh on every composition rather than taken from the
 * screen state. Rows for settings, license and data loading appear only when their flags are true.
 * The about app and about system rows are always shown, and the feedback row depends on the
 * license and on reviewId.
 */
@Composable
internal fun DataContent(
    scope: CoroutineScope,
    userName: String,
    allowLoadData: Boolean,
    settingsVisible: Boolean,
    licenseSettingsVisible: Boolean,
    onUnloadSystemDataClick: () -> Unit,
    model: OtherViewModel,
    component: OtherScreenComponent,
    scrollState: ScrollState
) {
    val resourcesProvider = LocalResources.current
    val navigator = LocalNavigator.current
    val notificationBus = LocalNotificationBus.current
    val bottomSheetState = LocalBottomSheetState.current

    val settingsManager = LocalSettingsManager.current
    val terminalName = settingsManager.general().terminalName
    val appId = settingsManager.app().deviceId

    val licenseProvider = LocalLicenseProvider.current
    val license = licenseProvider.license()
    val reviewId = settingsManager.cloudConfig().reviewId
    // Example: a Cloud license of any type other than NONE shows feedback in normal work mode, but
    // the same license in Demo work mode hides it. Any non-Cloud variant hides it too.
    val isShowFeedback =
        license.variant == LicenseVariant.Cloud && license.type != LicenseType.NONE &&
                settingsManager.license().workMode != LicenseWorkMode.Demo
    val user = userName

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(scrollState)
            .padding(AppPadding.content),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        AppCard {
            AppCardBox {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    AppCardDoubledText(
                        label = resourcesProvider.getString(R.string.label_other_screen_user),
                        value = user
                    )

                    AppCardDoubledText(
                        label = resourcesProvider.getString(R.string.label_other_screen_terminal),
                        value = terminalName
                    )

                    AppCardDoubledText(
                        label = resourcesProvider.getString(R.string.label_other_screen_device_id),
                        value = appId
                    )

                    // Exit does not call logout directly; it opens a confirmation sheet, and
                    // logout happens only if the user picks the positive action there.
                    AppButton(
                        modifier = Modifier.fillMaxWidth(),
                        text = resourcesProvider.getString(R.string.action_exit),
                        leadingIconId = R.drawable.icon_exit_24,
                        onClick = { showBottomSheetWithExitRequire(bottomSheetState,scope, resourcesProvider, model) }
                    )
                }
            }
        }

        AppCard(modifier = Modifier.padding(top = 12.dp)) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Every row except the last one, about system, has withSeparator true. Because
                // about system is always shown and always last, hiding any optional row above it
                // never leaves a trailing separator.
                if (settingsVisible) {
                    OtherCategoryButton(
                        modifier = Modifier.fillMaxWidth(),
                        title = resourcesProvider.getString(R.string.title_settings),
                        subtitle = resourcesProvider.getString(R.string.subtitle_settings),
                        icon = R.drawable.icon_settings_b,
                        withSeparator = true,
                        onClick = { component.openSettings() }
                    )
                }

                if (licenseSettingsVisible) {
                    OtherCategoryButton(
                        modifier = Modifier.fillMaxWidth(),
                        title = resourcesProvider.getString(R.string.title_license),
                        subtitle = resourcesProvider.getString(R.string.subtitle_license),
                        icon = R.drawable.icon_license_b,
                        withSeparator = true,
                        onClick = { navigator.navigateToLicense() }
                    )
                }

                if (allowLoadData) {
                    OtherCategoryButton(
                        modifier = Modifier.fillMaxWidth(),
                        title = resourcesProvider.getString(R.string.title_load_data),
                        subtitle = resourcesProvider.getString(R.string.subtitle_load_data),
                        icon = R.drawable.icon_operations_load_data,
                        withSeparator = true,
                        onClick = { navigator.navigateToLoadData() }
                    )
                }

                OtherCategoryButton(
                    modifier = Modifier.fillMaxWidth(),
                    title = resourcesProvider.getString(R.string.title_about_app),
                    subtitle = resourcesProvider.getString(R.string.subtitle_about_app),
                    icon = R.drawable.icon_info_b,
                    withSeparator = true,
                    onClick = {
                        scope.launch { bottomSheetState.show(getAboutAppBottomSheet(bottomSheetState, scope, notificationBus)) }
                    }
                )

                // reviewId is a local val, so the null check here also lets navigateToFeedback
                // receive it as non-null.
                if (isShowFeedback && reviewId != null) {
                    OtherCategoryButton(
                        modifier = Modifier.fillMaxWidth(),
                        title = resourcesProvider.getString(R.string.title_feedback),
                        subtitle = resourcesProvider.getString(R.string.subtitle_feedback),
                        icon = R.drawable.icon_feedback,
                        withSeparator = true,
                        onClick = { navigator.navigateToFeedback(reviewId) }
                    )
                }

                OtherCategoryButton(
                    modifier = Modifier.fillMaxWidth(),
                    title = resourcesProvider.getString(R.string.title_about_system),
                    subtitle = resourcesProvider.getString(R.string.subtitle_about_system),
                    icon = R.drawable.icon_android_logo,
                    withSeparator = false,
                    onClick = { model.loadDeviceSystemInfo() }
                )
            }
        }

        Spacer(modifier = Modifier.height(AppSize.listSpacer))

        // The handler comes from OtherScreenContent, where it calls unloadSystemData on the view
        // model. Its progress and result then arrive as UnloadSystemDataResult events.
        AppButton(
            modifier = Modifier.fillMaxWidth(),
            text = resourcesProvider.getString(R.string.title_other_screen_unload_system_data),
            leadingIconId = R.drawable.icon_upload_b,
            onClick = onUnloadSystemDataClick
        )
    }
}

/**
 * Wraps CategoryButton with fixed theme colors: hint for the icon tint and chipUsualGreyColor for
 * the button background. Callers choose only the text, icon, separator and click action.
 */
@Composable
fun OtherCategoryButton(
    modifier: Modifier = Modifier,
    title: String,
    subtitle: String? = null,
    icon: Int? = null,
    withSeparator: Boolean,
    onClick: () -> Unit
) {
    CategoryButton(
        modifier = modifier,
        title = title,
        subtitle = subtitle,
        icon = icon,
        tintColor = MaterialTheme.colors.hint,
        buttonBackgroundColor = MaterialTheme.colors.chipUsualGreyColor,
        withSeparator = withSeparator,
        true,
        onClick = onClick
    )
}

/**
 * Opens a cancelable confirmation sheet for exiting the app. The negative action only hides the
 * sheet. The positive action hides it and then calls logout in the same coroutine, so logout
 * starts only after the sheet has closed. Its InProcess, Approved and Rejected events are handled
 * by handleNotificationEvent.
 */
internal fun showBottomSheetWithExitRequire(
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    viewModel: OtherViewModel
) {
    coroutineScope.launch {
        val commit = AppBottomSheetState.Content.Commit(
            title = resourcesProvider.getString(R.string.dialog_exit_app_title),
            text = resourcesProvider.getString(R.string.dialog_exit_app_message),
            question = resourcesProvider.getString(R.string.dialog_exit_app_question),
            isCancelable = true,
            negative = resourcesProvider.getString(R.string.action_to_stay) to {
                coroutineScope.launch { bottomSheetState.hide() }
            },
            positive = resourcesProvider.getString(R.string.action_do_exit) to {
                coroutineScope.launch {
                    bottomSheetState.hide()
                    viewModel.logout()
                }
            },
            positiveButtonIcon = { Image(painter = painterResource(R.drawable.icon_exit_24), contentDescription = null) }
        )

        // The dismiss callback is empty, so closing the sheet any other way leaves the user signed
        // in and does nothing else.
        bottomSheetState.show(commit, onDismiss = {})
    }
}

/**
 * The preview wraps nothing in the theme, so it renders an empty frame.
 */
@Preview
@Composable
fun OtherScreenContentPreview() {
    AppThemePreview {
    }
}
