/*
 * Builds the Compose screen for editing app-update exchange settings. The public composable
 * gathers composition locals and starts collectors: ViewModel events go to handleViewModelEvent,
 * and activity intents carrying a Uri go to parseYaDiskToken while Yandex Disk is selected. It
 * also sets toolbar and scan flags, asks the model to load settings, then hands the state to a
 * stateless overload that picks loading or form content. The form reads and edits the shared
 * AppUpdateExchangeSettingsScreenState, and its footer buttons call back into the root's save and
 * check logic. Bottom-sheet helpers open their sheets inside the given coroutine scope, and
 * preview stubs at the end feed fixed data to the form pieces.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.update

import android.net.Uri
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.AppUpdateExchangeType
import com.galnodex.datamobilex.common.utils.KeyboardCorrector
import com.galnodex.datamobilex.common.utils.TypeCorrector
import com.galnodex.datamobilex.core.manager.AppEvent
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.domain.entities.settings.exchange.update.AppUpdateExchangeSettings
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.LocalActivityEventBus
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalNavigator
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalScreenState
import com.galnodex.datamobilex.theme.LocalSettingsManager
import com.galnodex.datamobilex.theme.LocalSoundManager
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.theme.listSpacer
import com.galnodex.datamobilex.theme.loadDataIndicator
import com.galnodex.datamobilex.ui.base.ProgressParams
import com.galnodex.datamobilex.ui.base.SnackbarParams
import com.galnodex.datamobilex.ui.base.component.AppBackHandler
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.AppCardBox
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.base.view.LoadDataIndicator
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.outlinedButtonStyle
import com.galnodex.datamobilex.ui.base.view.positiveFilledButtonStyle
import com.galnodex.datamobilex.ui.presentation.settings.exchange.update.AppUpdateExchangeSettingsScreenState.ScreenState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel

/**
 * The model comes from Koin by default, and the state starts in ScreenState.USUAL. Each collector
 * and effect below shares this same state object with the rendering functions, so anything the
 * model writes into it shows up on the next recomposition.
 */
@Composable
fun AppUpdateExchangeSettingsScreen(
    model: AppUpdateExchangeSettingsViewModel = koinViewModel(),
    state: AppUpdateExchangeSettingsScreenState = rememberAppUpdateExchangeSettingsScreenState(ScreenState.USUAL)
) {
    val resourcesProvider = LocalResources.current
    val navigator = LocalNavigator.current
    val notificationBus = LocalNotificationBus.current
    val activityEventBus = LocalActivityEventBus.current
    val context = LocalContext.current
    val toolbarState = LocalToolbarState.current
    val sheetState = LocalBottomSheetState.current
    val screenState = LocalScreenState.current
    val coroutineScope = rememberCoroutineScope()
    val scrollState = rememberScrollState()
    val soundManager = LocalSoundManager.current
    // The component is remembered with the context and sound manager; in this screen it is only
    // used to start Yandex Disk authorization from the auth sheet.
    val component = rememberAppUpdateExchangeSettingsComponent(context, soundManager)

    // While inputData is still null, settings have not been loaded and there is nothing to
    // compare, so back leaves at once. Once loaded, handleBack gets the current edited settings
    // and answers through eventFlow with ShowExitBottomSheet or CloseScreen.
    AppBackHandler {
        if (state.inputData != null) model.handleBack(state.inputSettings) else navigator.navigateUp()
        true
    }

    // Keyed on Unit, so collection starts once when the screen enters composition and ends when it
    // leaves. Because handleViewModelEvent is suspend, events are handled one at a time in arrival
    // order.
    LaunchedEffect(Unit) {
        model.eventFlow.collect { event ->
            handleViewModelEvent(event, notificationBus, resourcesProvider, coroutineScope, state, navigator, sheetState)
        }
    }
    // Intents that arrive while another exchange type is selected, or that carry no data Uri, are
    // dropped. Only a Yandex Disk selection passes the Uri on for token parsing.
    LaunchedEffect(Unit) {
        activityEventBus.eventFlow.collect { event ->
            if (event is AppEvent.NewIntent && state.inputData?.type?.value == AppUpdateExchangeType.YA_DISK) {
                event.intent.data?.let { model.parseYaDiskToken(it) }
            }
        }
    }
    // Scanning is only offered while Yandex Disk is the selected exchange type
    LaunchedEffect(state.inputData?.type?.value) {
        val canScan = state.inputData?.type?.value == AppUpdateExchangeType.YA_DISK
        screenState.canScan = canScan
        screenState.hasSoftFloatingScanButton = canScan
    }
    // The same scrollState that DataContent attaches to its verticalScroll is handed to the
    // toolbar state, so both work from one scroll position.
    LaunchedEffect(Unit) {
        with(toolbarState) {
            title = resourcesProvider.getString(R.string.title_toolbar_settings_exchange_app_update)
            this.scrollState = scrollState
        }
    }
    // Loading runs once. Until the model fills state.inputData, EditContent returns early and the
    // form area stays empty.
    LaunchedEffect(Unit) {
        model.loadSettings()
    }

    // No validation happens here; FooterContent disables Save when the FTP path or Yandex Disk
    // token is empty, so this is only reachable with those filled.
    fun onSaveClicked() {
        model.save(state.inputSettings)
    }

    // The branch mirrors the footer label. Example: type YA_DISK with token null or "  " opens the
    // auth sheet instead of checking, where confirm hides the sheet and starts auth and cancel
    // only hides it. Any other type, or a Yandex Disk type with a token, goes to checkData, whose
    // progress and result come back as events.
    fun onCheckClicked() {
        val settings = state.inputSettings
        if (settings.type == AppUpdateExchangeType.YA_DISK && settings.yaDisk.token.isNullOrBlank()) {
            showYaDiskAuthBottomSheet(
                sheetState,
                coroutineScope,
                resourcesProvider,
                onCloseClicked = {
                    coroutineScope.launch { sheetState.hide() }
                },
                onConfirmClicked = {
                    coroutineScope.launch { sheetState.hide() }
                    component.startYandexDiskAuth()
                },
            )
        } else {
            model.checkData(settings)
        }
    }

    // The local functions are passed by reference so the stateless overload and its footer never
    // touch the navigator, sheet state or component directly.
    AppUpdateExchangeSettingsScreen(state, model, coroutineScope, scrollState, ::onSaveClicked, ::onCheckClicked)
}

/**
 * USUAL shows the form and LOADING the indicator. Any other screenState value leaves the Box
 * empty.
 */
@Composable
private fun AppUpdateExchangeSettingsScreen(
    state: AppUpdateExchangeSettingsScreenState,
    model: AppUpdateExchangeSettingsViewModel,
    scope: CoroutineScope,
    scrollState: ScrollState,
    onSaveClicked: () -> Unit,
    onCheckClicked: () -> Unit,
) {
    Box(contentAlignment = Alignment.TopStart) {
        when (state.screenState) {
            ScreenState.USUAL -> DataContent(state, model, scope, scrollState, onSaveClicked, onCheckClicked)
            ScreenState.LOADING -> LoadingContent()
            else -> {}
        }
    }
}

/**
 * The indicator fills the screen and sits top-centered after the theme's loadDataIndicator
 * padding.
 */
@Composable
private fun LoadingContent() {
    Box(modifier = Modifier
        .fillMaxSize()
        .padding(AppPadding.loadDataIndicator), contentAlignment = Alignment.TopCenter) {
        LoadDataIndicator()
    }
}

/**
 * The ConstraintLayout pins the footer to the bottom and stretches the scrollable content between
 * the parent top and the footer top. This keeps the buttons visible however long the form grows.
 */
@Composable
internal fun DataContent(
    state: AppUpdateExchangeSettingsScreenState,
    model: AppUpdateExchangeSettingsViewModel,
    scope: CoroutineScope,
    scrollState: ScrollState,
    onSaveClicked: () -> Unit,
    onCheckClicked: () -> Unit
) {
    ConstraintLayout(modifier = Modifier.fillMaxSize()) {
        val (contentRef, footerRef) = createRefs()

        Box(
            modifier = Modifier
                .verticalScroll(scrollState)
                .padding(AppPadding.content)
                .constrainAs(contentRef) {
                    top.linkTo(parent.top)
                    linkTo(parent.start, parent.end)
                    bottom.linkTo(footerRef.top)
                    // fillToConstraints makes the box exactly as tall as the gap above the footer,
                    // so the scroll area ends at the footer instead of running beneath it.
                    height = Dimension.fillToConstraints
                }, contentAlignment = Alignment.TopStart
        ) {
            EditContent(state, scope, model)
        }
        Box(modifier = Modifier.constrainAs(footerRef) {
            linkTo(parent.start, parent.end)
            bottom.linkTo(parent.bottom)
        }, contentAlignment = Alignment.TopStart) {
            FooterContent(state, onSaveClicked, onCheckClicked)
        }
    }
}

/**
 * Save is enabled by type. Example: FTP with path "" gives false, and YA_DISK with token null
 * gives false. LOCAL, any other type, or a null type before loading gives true.
 */
@Composable
private fun FooterContent(
    state: AppUpdateExchangeSettingsScreenState,
    onSaveClicked: () -> Unit,
    onCheckClicked: () -> Unit
) {
    val resourcesProvider = LocalResources.current
    val isSaveEnabled = when (state.inputData?.type?.value) {
        AppUpdateExchangeType.FTP -> !state.inputDataFtp?.path?.value.isNullOrEmpty()
        AppUpdateExchangeType.YA_DISK -> !state.inputDataYaDisk?.token?.value.isNullOrEmpty()
        else -> true
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(AppPadding.content),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // A null type is not in the array, so the check button also shows before settings load.
        // Its label becomes the Yandex Disk auth text under the same condition that makes
        // onCheckClicked open the auth sheet.
        if (state.inputData?.type?.value !in arrayOf(AppUpdateExchangeType.SCANPORT, AppUpdateExchangeType.DISABLED)) {
            AppButton(
                modifier = Modifier.weight(1F),
                text = if (state.inputData?.type?.value == AppUpdateExchangeType.YA_DISK &&
                    state.inputDataYaDisk?.token?.value.isNullOrBlank()
                ) {
                    resourcesProvider.getString(R.string.title_settings_yandex_disk_auth)
                } else {
                    resourcesProvider.getString(R.string.action_check)
                },
                onClick = onCheckClicked,
                style = outlinedButtonStyle()
            )
            // The spacer appears only with the check button; when Save is alone, its weight of 1
            // lets it take the full row width.
            Spacer(modifier = Modifier.size(8.dp))
        }
        AppButton(
            modifier = Modifier.weight(1F),
            text = resourcesProvider.getString(R.string.action_save),
            onClick = onSaveClicked,
            style = positiveFilledButtonStyle(enabled = isSaveEnabled),
            enabled = isSaveEnabled
        )
    }
}

/**
 * Returns without drawing anything while inputData is null. The first card is always shown; below
 * it, FTP, LOCAL and YA_DISK each add their own cards, and every other type adds nothing.
 */
@Composable
private fun EditContent(
    state: AppUpdateExchangeSettingsScreenState,
    scope: CoroutineScope,
    model: AppUpdateExchangeSettingsViewModel
) {
    val inputData = state.inputData ?: return
    val resourcesProvider = LocalResources.current
    val bottomSheetState = LocalBottomSheetState.current
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        AppCard(modifier = Modifier.fillMaxWidth()) {
            AppCardBox {
                EditContentCardContent(resourcesProvider, inputData, model, bottomSheetState, scope, state)
            }
        }

        Spacer(modifier = Modifier.height(AppSize.listSpacer))
        when (inputData.type.value) {
            AppUpdateExchangeType.FTP -> {
                EditFtpSettingsContent(state, scope)
            }
            AppUpdateExchangeType.LOCAL -> {
                LocalSettingsContent(state)
            }
            AppUpdateExchangeType.YA_DISK -> {
                EditYandexDiskSettingsContent(state, scope)
            }
            else -> {}
        }
    }
}

/**
 * Draws nothing when no local exchange path is known, so the LOCAL type can show only the first
 * card.
 */
@Composable
private fun LocalSettingsContent(state: AppUpdateExchangeSettingsScreenState) {
    val localExchangePath = state.localExchangePath ?: return
    AppCard(modifier = Modifier.fillMaxWidth()) {
        AppCardBox {
            LocalPathCardContent(localExchangePath)
        }
    }
}

/**
 * Skipped entirely when the Yandex Disk input block is null. It draws an editable card and an info
 * card separated by the list spacer; only this card receives the settings manager.
 */
@Composable
private fun EditYandexDiskSettingsContent(
    state: AppUpdateExchangeSettingsScreenState,
    scope: CoroutineScope
) {
    val inputDataYaDisk = state.inputDataYaDisk ?: return
    val resourcesProvider = LocalResources.current
    val sheetState = LocalBottomSheetState.current
    val settingsManager = LocalSettingsManager.current

    AppCard(modifier = Modifier.fillMaxWidth()) {
        AppCardBox {
            YandexDiskCardContent(resourcesProvider, inputDataYaDisk, sheetState, scope, settingsManager)
        }
    }

    Spacer(modifier = Modifier.height(AppSize.listSpacer))

    AppCard(modifier = Modifier.fillMaxWidth()) {
        AppCardBox {
            YandexDiskInfoCardContent(resourcesProvider, inputDataYaDisk)
        }
    }
}

/**
 * Same layout as the Yandex Disk content: nothing when the FTP input block is null, otherwise an
 * edit card and an info card.
 */
@Composable
private fun EditFtpSettingsContent(
    state: AppUpdateExchangeSettingsScreenState,
    scope: CoroutineScope
) {
    val inputDataFtp = state.inputDataFtp ?: return
    val resourcesProvider = LocalResources.current
    val sheetState = LocalBottomSheetState.current

    AppCard(modifier = Modifier.fillMaxWidth()) {
        AppCardBox {
            FtpCardContent(resourcesProvider, inputDataFtp, sheetState, scope)
        }
    }

    Spacer(modifier = Modifier.height(AppSize.listSpacer))

    AppCard(modifier = Modifier.fillMaxWidth()) {
        AppCardBox {
            FtpInfoCardContent(resourcesProvider, inputDataFtp)
        }
    }
}

/**
 * The preselected row is found by matching id, not by object identity. Example: types [LOCAL, FTP,
 * YA_DISK] with current FTP gives index 1; a current type missing from the list gives
 * indexOfFirst's -1. The data state starts as SUCCESS, so the list shows without a loading phase.
 */
internal fun showSelectExchangeTypeBottomSheet(
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    currentType: AppUpdateExchangeType,
    types: List<AppUpdateExchangeType>,
    onCommit: (AppUpdateExchangeType) -> Unit
) {
    coroutineScope.launch {
        bottomSheetState.show(
            content = AppBottomSheetState.Content.SelectFromFlowList(
                dataState = mutableStateOf(value = BottomSheetData(BottomSheetDataState.SUCCESS)),
                selectedValueState = mutableStateOf(types.indexOfFirst { it.id == currentType.id }),
                title = resourcesProvider.getString(R.string.title_settings_exchange_type),
                values = types,
                textItem = ExchangeTypeLabelFormatter(resourcesProvider),
                positive = resourcesProvider.getString(R.string.action_select) to
                    SelectExchangeTypeSheetCallback(coroutineScope, onCommit, bottomSheetState),
            )
        )
    }
}

/**
 * A null result from the sheet reaches onCommit as an empty string via orEmpty, so callers always
 * get a non-null String. Scanning, single-line input and keyboard type are off or Text by default.
 */
internal fun showInputStringValueBottomSheet(
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    title: String,
    value: String,
    keyboardType: KeyboardType = KeyboardType.Text,
    singleLine: Boolean = false,
    isCanScan: Boolean = false,
    onCommit: (String) -> Unit
) {
    coroutineScope.launch {
        bottomSheetState.show(
            content = AppBottomSheetState.Content.EditText(
                dataState = mutableStateOf(value = BottomSheetData(BottomSheetDataState.SUCCESS)),
                valueState = mutableStateOf(value),
                title = title,
                positive = resourcesProvider.getString(R.string.action_apply) to
                    InputStringValueSheetCallback(coroutineScope, bottomSheetState) { onCommit(it.orEmpty()) },
                keyboardType = keyboardType,
                singleLine = singleLine,
                isCanScan = isCanScan
            )
        )
    }
}

/**
 * A null starting value opens the editor at 0. The INT_POSITIVE corrector is applied to the
 * keyboard input, while onCommit still takes Int?, so callers must accept null.
 */
internal fun showInputIntValueBottomSheet(
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    title: String,
    value: Int?,
    onCommit: (Int?) -> Unit
) {
    coroutineScope.launch {
        bottomSheetState.show(
            content = AppBottomSheetState.Content.EditInt(
                dataState = mutableStateOf(value = BottomSheetData(BottomSheetDataState.SUCCESS)),
                valueState = mutableStateOf(value ?: 0),
                title = title,
                positive = resourcesProvider.getString(R.string.action_apply) to
                    InputIntValueSheetCallback(onCommit, coroutineScope, bottomSheetState),
                keyboardCorrector = KeyboardCorrector(TypeCorrector.INT_POSITIVE)
            )
        )
    }
}

/**
 * Here the positive button keeps the user on the screen and only hides the sheet. The negative
 * button runs onCommitExit, which the only caller uses to navigate up and drop unsaved edits.
 */
private fun showCommitExitBottomSheet(
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    onCommitExit: () -> Unit
) {
    coroutineScope.launch {
        bottomSheetState.show(
            content = AppBottomSheetState.Content.Commit(
                title = resourcesProvider.getString(R.string.dialog_settings_exchange_commit_exit_without_save_title),
                text = resourcesProvider.getString(R.string.dialog_settings_exchange_commit_exit_without_save_message),
                question = resourcesProvider.getString(R.string.dialog_settings_exchange_commit_exit_without_save_question),
                positive = resourcesProvider.getString(R.string.action_to_stay) to
                    HideBottomSheetClick(coroutineScope, bottomSheetState),
                negative = resourcesProvider.getString(R.string.action_do_exit) to
                    CommitExitSheetCallback(coroutineScope, bottomSheetState, onCommitExit)
            )
        )
    }
}

/**
 * Positive starts authorization through onConfirmClicked and negative runs onCloseClicked. The
 * caller's lambdas hide the sheet themselves before doing anything else.
 */
private fun showYaDiskAuthBottomSheet(
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    onCloseClicked: () -> Unit,
    onConfirmClicked: () -> Unit
) {
    coroutineScope.launch {
        bottomSheetState.show(
            content = AppBottomSheetState.Content.Commit(
                title = resourcesProvider.getString(R.string.dialog_settings_yandex_disk_need_authorization_info_title),
                text = resourcesProvider.getString(R.string.dialog_settings_yandex_disk_need_authorization_info_message),
                question = resourcesProvider.getString(R.string.dialog_settings_yandex_disk_need_authorization_info_question),
                positive = resourcesProvider.getString(R.string.action_settings_yandex_disk_input) to
                    YaDiskAuthSheetCallback(coroutineScope, bottomSheetState, onConfirmClicked),
                negative = resourcesProvider.getString(R.string.action_cancel) to
                    LaunchBottomSheetHide(coroutineScope, bottomSheetState, onCloseClicked)
            )
        )
    }
}

/**
 * The exit and save-finished events are handled here and return early, so the screen state never
 * sees them. Every other event goes through screenState.handleEvent, which may call back with a
 * NotificationEvent to show progress, snackbars or errors.
 */
internal suspend fun handleViewModelEvent(
    event: AppUpdateExchangeSettingsViewModel.Event,
    notificationBus: NotificationBus,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    screenState: AppUpdateExchangeSettingsScreenState,
    navigator: Navigator,
    bottomSheetState: AppBottomSheetState
) {
    if (event is AppUpdateExchangeSettingsViewModel.Event.Exit.ShowExitBottomSheet) {
        showCommitExitBottomSheet(bottomSheetState, coroutineScope, resourcesProvider, onCommitExit = {
            navigator.navigateUp()
        })
        return
    }

    if (event is AppUpdateExchangeSettingsViewModel.Event.Exit.CloseScreen) {
        navigator.navigateUp()
        return
    }

    // The progress indicator is hidden before leaving, so it does not outlive the screen after a
    // save.
    if (event is AppUpdateExchangeSettingsViewModel.Event.Saving.Finished) {
        notificationBus.hideProgress()
        navigator.navigateUp()
        return
    }

    // A running check shows a titled progress dialog. Every finishing or failing notification
    // hides that progress before showing a snackbar or error, and notification events not listed
    // here are ignored.
    screenState.handleEvent(event) { newEvent ->
        when (newEvent) {
            is AppUpdateExchangeSettingsScreenState.NotificationEvent.SettingsCheck.Finished -> {
                notificationBus.hideProgress()
                // Only the Success result shows a snackbar; any other result just ends with the
                // progress hidden.
                when (newEvent.result) {
                    is AppUpdateExchangeSettingsViewModel.SettingsCheckResult.Success -> {
                        notificationBus.showSnackbar(
                            params = SnackbarParams.bySuccess(resourcesProvider.getString(R.string.notification_settings_checking_settings_success))
                        )
                    }
                }
            }
            is AppUpdateExchangeSettingsScreenState.NotificationEvent.SettingsCheck.Failed -> {
                notificationBus.hideProgress()
                notificationBus.showError(failure = newEvent.failure)
            }
            is AppUpdateExchangeSettingsScreenState.NotificationEvent.SettingsCheck.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(title = resourcesProvider.getString(R.string.dialog_settings_checking_settings_title))
                )
            }
            is AppUpdateExchangeSettingsScreenState.NotificationEvent.YandexDiskTokenReceived -> {
                notificationBus.showSnackbar(
                    params = SnackbarParams.bySuccess(resourcesProvider.getString(R.string.notification_yadisk_token_received))
                )
            }
            is AppUpdateExchangeSettingsScreenState.NotificationEvent.YaDiskAuth.Failed -> {
                notificationBus.hideProgress()
                notificationBus.showError(failure = newEvent.failure)
            }
            else -> {}
        }
    }
}

//region Preview
internal fun getPreviewScreenState(
    type: AppUpdateExchangeType
): AppUpdateExchangeSettingsScreenState = object : AppUpdateExchangeSettingsScreenState() {
    // The preview state is fixed in USUAL with every input block filled. The FTP block is
    // populated and the Yandex Disk token is empty, so the Yandex Disk preview shows the
    // unauthorized case.
    override val screenState = ScreenState.USUAL

    override var localExchangePath: String? = "path"

    override var inputData: AppUpdateExchangeSettingsData.InputData? = AppUpdateExchangeSettingsData.InputData(
        type = mutableStateOf(type),
    )

    override var inputDataFtp: AppUpdateExchangeSettingsData.InputDataFtpSettings? =
        AppUpdateExchangeSettingsData.InputDataFtpSettings(
            path = mutableStateOf("path"),
            login = mutableStateOf("login"),
            password = mutableStateOf("password"),
            port = mutableStateOf(123),
            isSnInPath = mutableStateOf(true),
            isUseFtps = mutableStateOf(false),
            useImplicitFtps = mutableStateOf(false)
        )

    override var inputDataYaDisk: AppUpdateExchangeSettingsData.InputDataYaDiskSettings? =
        AppUpdateExchangeSettingsData.InputDataYaDiskSettings(
            login = mutableStateOf(""),
            token = mutableStateOf(""),
            isSnInPath = mutableStateOf(false)
        )

    // The non-null assertions hold here because all three blocks above are assigned non-null
    // values.
    override val inputSettings: AppUpdateExchangeSettings
        get() = inputData!!.toSettings(inputDataFtp!!, inputDataYaDisk!!)

    // Events are ignored, so previews never produce notifications.
    override suspend fun handleEvent(
        event: AppUpdateExchangeSettingsViewModel.Event,
        notificationEventHandler: suspend (AppUpdateExchangeSettingsScreenState.NotificationEvent) -> Unit
    ) {}
}

/**
 * The preview model offers every exchange type, and every action is a no-op so the form can render
 * without any backing data.
 */
internal fun getPreviewViewModel() = object : AppUpdateExchangeSettingsViewModel() {
    override fun getAllowedExchangeTypes(): List<AppUpdateExchangeType> {
        return AppUpdateExchangeType.values().toList()
    }

    override fun loadSettings() {}

    override fun save(settings: AppUpdateExchangeSettings) {}

    override fun checkData(settings: AppUpdateExchangeSettings) {}

    override fun parseYaDiskToken(uri: Uri) {}

    override fun handleBack(newSettings: AppUpdateExchangeSettings) {}
}

/**
 * Renders only the local-path card, with the preview path "path".
 */
@Preview
@Composable
private fun LocalSettingsScreenPreview() {
    AppThemePreview {
        LocalSettingsContent(getPreviewScreenState(AppUpdateExchangeType.LOCAL))
    }
}

/**
 * Renders the FTP form with a fresh composition scope; bottom sheets opened from it would launch
 * in that scope.
 */
@Preview
@Composable
private fun FtpSettingsScreenPreview() {
    AppThemePreview {
        EditContent(getPreviewScreenState(AppUpdateExchangeType.FTP), rememberCoroutineScope(), getPreviewViewModel())
    }
}

/**
 * Renders the Yandex Disk form; the empty preview token makes the unauthorized state visible.
 */
@Preview
@Composable
private fun YaDiskSettingsScreenPreview() {
    AppThemePreview {
        EditContent(getPreviewScreenState(AppUpdateExchangeType.YA_DISK), rememberCoroutineScope(), getPreviewViewModel())
    }
}
//endregion
