/*
 * Builds the Compose settings screen for system data exchange. The public screen composable reads
 * composition locals and runs the side effects: it forwards view-model and activity events and
 * wires the save and check callbacks. It then hands off to a stateless layout that shows either a
 * loading indicator or the edit form. The form has an exchange-type card, one block for the
 * selected type (LOCAL, FTP or YA_DISK), and a footer with check and save buttons. Field edits go
 * through bottom-sheet helpers that launch on a coroutine scope and report the entered value
 * through onCommit. View-model events are split between navigation here and the screen state,
 * which passes notification events back to notificationEventHandler.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.system

import androidx.compose.ui.tooling.preview.PreviewLightDark
import android.net.Uri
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
import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.Encoding
import com.galnodex.datamobilex.common.enums.SystemDataExchangeType
import com.galnodex.datamobilex.common.utils.KeyboardCorrector
import com.galnodex.datamobilex.common.utils.TypeCorrector
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.domain.entities.settings.exchange.system.SystemDataExchangeSettings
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
import com.galnodex.datamobilex.ui.base.view.AppToolbarState
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.base.view.LoadDataIndicator
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.outlinedButtonStyle
import com.galnodex.datamobilex.ui.base.view.positiveFilledButtonStyle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel

/**
 * Stateful entry point: the model comes from Koin and the state starts in USUAL, while the private
 * overload below only lays things out. Both callbacks call state.getInputSettings() when clicked,
 * so they work on the edits present at that moment rather than on those captured at first
 * composition.
 */
@Composable
fun SystemDataExchangeSettingsScreen(
    model: SystemDataExchangeSettingsViewModel = koinViewModel(),
    state: SystemDataExchangeSettingsScreenState =
        rememberSystemDataExchangeSettingsScreenState(SystemDataExchangeSettingsScreenState.ScreenState.USUAL),
) {
    val provider: ResourcesProvider = LocalResources.current
    val navigator: Navigator = LocalNavigator.current
    val notificationBus: NotificationBus = LocalNotificationBus.current
    val activityEventBus = LocalActivityEventBus.current
    val context = LocalContext.current
    val toolbarState: AppToolbarState = LocalToolbarState.current
    val bottomSheetState: AppBottomSheetState = LocalBottomSheetState.current
    val screenState = LocalScreenState.current
    val coroutineScope = rememberCoroutineScope()
    val scrollState = rememberScrollState()
    val soundManager = LocalSoundManager.current

    // Remembered per context and sound manager; its startYandexDiskAuth is the step the check
    // callback runs once the user agrees to authorize.
    val component = rememberSystemDataExchangeSettingsComponent(context, soundManager)

    // While inputData is still null, nothing has been loaded into the form, so back just navigates
    // up. Otherwise the current edits go to model.handleBack, whose answer comes back as an Exit
    // event in handleViewModelEvent. Returning true marks the press as consumed either way.
    AppBackHandler(
        onBack = {
            if (state.inputData != null) model.handleBack(state.getInputSettings()) else navigator.navigateUp()
            true
        },
    )

    // Keyed on Unit, so the collector starts once for the lifetime of this composition and is not
    // restarted by recomposition; every view-model event is routed through handleViewModelEvent.
    LaunchedEffect(Unit) {
        model.eventFlow
            .collect { viewModelEvent ->
                handleViewModelEvent(
                    viewModelEvent,
                    notificationBus,
                    provider,
                    coroutineScope,
                    state,
                    navigator,
                    bottomSheetState,
                )
            }
    }

    LaunchedEffect(Unit) {
        // Activity-level events are handed to AppEventCollector along with state and model, so
        // they reach the screen only while it is composed.
        activityEventBus.eventFlow.collect(AppEventCollector(state, model))
    }

    // Scanning is only available for Yandex Disk settings
    LaunchedEffect(key1 = state.inputData?.type?.value) {
        val hasFloatingWheelScanner = state.inputData?.type?.value == SystemDataExchangeType.YA_DISK
        screenState.canScan = hasFloatingWheelScanner
        screenState.hasSoftFloatingScanButton = hasFloatingWheelScanner
    }


    // Runs once to set the toolbar title and share this screen's scroll state with the toolbar.
    LaunchedEffect(Unit) {
        toolbarState.run {
            title = provider.getString(R.string.title_toolbar_settings_exchange_system_data)
            this.scrollState = scrollState
        }
    }

    LaunchedEffect(Unit) {
        // Requested once on first composition; until the loaded data fills inputData, EditContent
        // renders nothing.
        model.loadSettings()
    }

    SystemDataExchangeSettingsScreen(
        state,
        model,
        coroutineScope,
        scrollState,
        {
            // Save sends the whole current edit set, built from all input groups, to the view
            // model.
            model.save(state.getInputSettings())
        },
        {
            // The check action depends on the type and token. For YA_DISK with a null or blank
            // token, it opens the authorization sheet instead of checking, and confirming there
            // hides the sheet and starts authorization. For every other type, or for YA_DISK with
            // a token, the settings go to model.checkData.
            val settings = state.getInputSettings()
            if (settings.type == SystemDataExchangeType.YA_DISK && settings.yaDisk.token.isNullOrBlank()) {
                showYaDiskAuthBottomSheet(bottomSheetState, coroutineScope, provider, {
                    coroutineScope.launch { bottomSheetState.hide() }
                }, {
                    coroutineScope.launch {
                        bottomSheetState.hide()
                        component.startYandexDiskAuth()
                    }
                })
            } else {
                model.checkData(settings)
            }
        },
    )
}

/**
 * Stateless layout driven only by state.screenState. USUAL shows the form, LOADING shows the
 * indicator, and any other value leaves the Box empty. This lets previews render it without a real
 * view model flow.
 */
@Composable
private fun SystemDataExchangeSettingsScreen(
    state: SystemDataExchangeSettingsScreenState,
    model: SystemDataExchangeSettingsViewModel,
    scope: CoroutineScope,
    scrollState: ScrollState,
    onSaveClicked: () -> Unit,
    onCheckClicked: () -> Unit,
) {
    Box(
        modifier = Modifier,
        contentAlignment = Alignment.TopStart,
    ) {
        when (state.screenState) {
            SystemDataExchangeSettingsScreenState.ScreenState.USUAL -> DataContent(
                state,
                model,
                scope,
                scrollState,
                onSaveClicked,
                onCheckClicked,
            )

            SystemDataExchangeSettingsScreenState.ScreenState.LOADING -> LoadingContent()

            else -> {}
        }
    }
}

/**
 * Full-size box that places the load indicator at the top center, inset by the theme's indicator
 * padding.
 */
@Composable
private fun LoadingContent() {
    Box(
        modifier =
            Modifier
                .fillMaxSize()
                .padding(AppPadding.loadDataIndicator),
        contentAlignment = Alignment.TopCenter,
    ) {
        LoadDataIndicator()
    }
}

/**
 * Lays out a scrolling content area above a footer pinned to the parent bottom. The content is
 * linked from the parent top to the footer top with fillToConstraints height, so it fills only the
 * space left above the buttons and scrolls inside it instead of running under them.
 */
@Composable
internal fun DataContent(
    state: SystemDataExchangeSettingsScreenState,
    model: SystemDataExchangeSettingsViewModel,
    scope: CoroutineScope,
    scrollState: ScrollState,
    onSaveClicked: () -> Unit,
    onCheckClicked: () -> Unit,
) {
    ConstraintLayout(
        modifier = Modifier.fillMaxSize(),
    ) {
        // One reference per constrained child; the content box is constrained against the footer,
        // so both are needed.
        val (content, footer) = createRefs()

        Box(
            modifier =
                Modifier
                    .verticalScroll(scrollState)
                    .padding(AppPadding.content)
                    .constrainAs(content) {
                        top.linkTo(parent.top)
                        bottom.linkTo(footer.top)
                        height = Dimension.fillToConstraints
                    },
        ) {
            EditContent(state, scope, model)
        }

        Box(
            modifier =
                Modifier.constrainAs(footer) {
                    bottom.linkTo(parent.bottom)
                },
        ) {
            FooterContent(
                state,
                onSaveClicked,
                onCheckClicked,
            )
        }
    }
}

/**
 * Holds the check button and the save button side by side, each taking equal weight. Save depends
 * on whether the selected type has its key field filled in, and the check label depends on the
 * YA_DISK token.
 */
@Composable
private fun FooterContent(
    state: SystemDataExchangeSettingsScreenState,
    onSaveClicked: () -> Unit,
    onCheckClicked: () -> Unit,
) {
    val type = state.inputData?.type?.value
    // FTP needs a non-empty path and YA_DISK a non-empty token, while LOCAL, other types and a
    // null type leave save enabled. For example, FTP with path "" disables save, and FTP with path
    // "/in" enables it; a null FTP or YA_DISK input group also disables it.
    val enableSave = when (type) {
        SystemDataExchangeType.FTP -> !state.inputDataFtp?.path?.value.isNullOrEmpty()
        SystemDataExchangeType.YA_DISK -> !state.inputDataYaDisk?.token?.value.isNullOrEmpty()
        else -> true
    }
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(AppPadding.content),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // The first button is labelled as authorization while YA_DISK has a null or blank token,
        // matching the branch in the outer check callback that opens the authorization sheet
        // instead of running a check.
        AppButton(
            modifier = Modifier.weight(1f),
            text = if (type == SystemDataExchangeType.YA_DISK && state.inputDataYaDisk?.token?.value.isNullOrBlank()) {
                LocalResources.current.getString(R.string.title_settings_yandex_disk_auth)
            } else {
                LocalResources.current.getString(R.string.action_check)
            },
            onClick = onCheckClicked,
            style = outlinedButtonStyle(),
        )
        // Fixed 8 dp gap between the two equally weighted buttons.
        Spacer(modifier = Modifier.size(8.dp))
        AppButton(
            modifier = Modifier.weight(1f),
            text = LocalResources.current.getString(R.string.action_save),
            onClick = onSaveClicked,
            enabled = enableSave,
            style = positiveFilledButtonStyle(enabled = enableSave),
        )
    }
}

/**
 * Returns without emitting anything while inputData is null, which covers the time before settings
 * load. The type card is always shown first. Below it comes exactly one block for LOCAL, FTP or
 * YA_DISK; any other type shows the type card alone.
 */
@Composable
private fun EditContent(
    state: SystemDataExchangeSettingsScreenState,
    scope: CoroutineScope,
    model: SystemDataExchangeSettingsViewModel,
) {
    val inputData = state.inputData ?: return
    val provider: ResourcesProvider = LocalResources.current
    val bottomSheetState = LocalBottomSheetState.current

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        AppCard(modifier = Modifier.fillMaxWidth()) {
            AppCardBox {
                ExchangeTypeCardContent(provider, inputData, model, bottomSheetState, scope, state)
            }
        }

        Spacer(modifier = Modifier.height(AppSize.listSpacer))

        when (inputData.type.value) {
            SystemDataExchangeType.LOCAL -> LocalSettingsContent(state, scope)
            SystemDataExchangeType.FTP -> EditFtpSettingsContent(state, scope)
            SystemDataExchangeType.YA_DISK -> EditYandexDiskSettingsContent(state, scope)
            else -> {}
        }
    }
}

/**
 * Wraps the local-path settings in a card, passing in the resources provider and bottom sheet
 * state read from composition locals so the inner content can open edit sheets.
 */
@Composable
private fun LocalSettingsContent(
    state: SystemDataExchangeSettingsScreenState,
    scope: CoroutineScope,
) {
    val provider: ResourcesProvider = LocalResources.current
    val bottomSheetState = LocalBottomSheetState.current

    AppCard(modifier = Modifier.fillMaxWidth()) {
        AppCardBox {
            LocalSettingsContent(state, provider, bottomSheetState, scope)
        }
    }
}

/**
 * Emits nothing if the YA_DISK input group is null. Otherwise it shows an editing card, a spacer
 * and an info card. The editing card also gets the settings manager, which the FTP block does not
 * receive.
 */
@Composable
private fun EditYandexDiskSettingsContent(
    state: SystemDataExchangeSettingsScreenState,
    scope: CoroutineScope,
) {
    val inputDataYaDisk = state.inputDataYaDisk ?: return
    val provider: ResourcesProvider = LocalResources.current
    val bottomSheetState = LocalBottomSheetState.current
    val settingsManager = LocalSettingsManager.current

    AppCard(modifier = Modifier.fillMaxWidth()) {
        AppCardBox {
            YaDiskCardContent(
                provider,
                inputDataYaDisk,
                bottomSheetState,
                scope,
                settingsManager,
            )
        }
    }
    Spacer(modifier = Modifier.height(AppSize.listSpacer))
    AppCard(modifier = Modifier.fillMaxWidth()) {
        AppCardBox {
            YaDiskInfoContent(provider, inputDataYaDisk)
        }
    }
}

/**
 * Same shape as the YA_DISK block: emits nothing when inputDataFtp is null, otherwise an editing
 * card, a spacer and an FTP info card.
 */
@Composable
private fun EditFtpSettingsContent(
    state: SystemDataExchangeSettingsScreenState,
    scope: CoroutineScope,
) {
    val inputDataFtp = state.inputDataFtp ?: return
    val provider: ResourcesProvider = LocalResources.current
    val bottomSheetState = LocalBottomSheetState.current

    AppCard(modifier = Modifier.fillMaxWidth()) {
        AppCardBox {
            EditFtpSettingsColumnContent(provider, inputDataFtp, bottomSheetState, scope)
        }
    }
    Spacer(modifier = Modifier.height(AppSize.listSpacer))
    AppCard(modifier = Modifier.fillMaxWidth()) {
        AppCardBox {
            FtpInfoContent(provider, inputDataFtp)
        }
    }
}

/**
 * Opens a list sheet of types with the current one preselected by matching id. If no entry in
 * types has currentType's id, indexOfFirst yields -1 as the selected index. The sheet's data state
 * starts as SUCCESS, since the list is already in memory.
 */
internal fun showSelectExchangeTypeBottomSheet(
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    currentType: SystemDataExchangeType,
    types: List<SystemDataExchangeType>,
    onCommit: (SystemDataExchangeType) -> Unit,
) {
    coroutineScope.launch {
        bottomSheetState.show(
            AppBottomSheetState.Content.SelectFromFlowList(
                dataState =
                    mutableStateOf(
                        BottomSheetData(BottomSheetDataState.SUCCESS),
                    ),
                selectedValueState = mutableStateOf(types.indexOfFirst { it.id == currentType.id }),
                title = resourcesProvider.getString(R.string.title_settings_exchange_type),
                values = types,
                textItem = { _: Int, type: SystemDataExchangeType -> type.stringValue(resourcesProvider) },
                positive =
                    Pair(
                        resourcesProvider.getString(R.string.action_select),
                        { _: Int, type: SystemDataExchangeType ->
                            coroutineScope.launch {
                                // The chosen type is committed before hide() is called, so the
                                // form switches blocks first and the sheet closes afterwards.
                                onCommit(type)
                                bottomSheetState.hide()
                            }
                        },
                    ),
            ),
        )
    }
}

/**
 * Opens a text-edit sheet prefilled with value. The keyboard type, single-line flag and scan flag
 * are passed straight to the sheet content. Applying reports the text through onCommit.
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
    onCommit: (String) -> Unit,
) {
    coroutineScope.launch {
        bottomSheetState.show(
            AppBottomSheetState.Content.EditText(
                dataState =
                    mutableStateOf(
                        BottomSheetData(BottomSheetDataState.SUCCESS),
                    ),
                valueState = mutableStateOf(value),
                title = title,
                keyboardType = keyboardType,
                singleLine = singleLine,
                isCanScan = isCanScan,
                positive =
                    Pair(
                        first = resourcesProvider.getString(R.string.action_apply),
                        second = {
                            coroutineScope.launch {
                                // Unlike the type selector, this hides the sheet first, and
                                // onCommit runs only after hide() returns within the same launched
                                // coroutine.
                                bottomSheetState.hide()
                                onCommit(it)
                            }
                        },
                    ),
            ),
        )
    }
}

/**
 * Opens an integer-edit sheet whose keyboard corrector is set to positive integers. A null value
 * opens as 0, so a missing port, for example, appears as 0 in the field. Applying calls onCommit
 * at once, and hiding is then launched separately.
 */
internal fun showInputIntValueBottomSheet(
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    title: String,
    value: Int?,
    onCommit: (Int?) -> Unit,
) {
    coroutineScope.launch {
        bottomSheetState.show(
            AppBottomSheetState.Content.EditInt(
                dataState =
                    mutableStateOf(
                        BottomSheetData(BottomSheetDataState.SUCCESS),
                    ),
                valueState = mutableStateOf(value ?: 0),
                title = title,
                keyboardCorrector = KeyboardCorrector(TypeCorrector.INT_POSITIVE),
                positive =
                    Pair(
                        first = resourcesProvider.getString(R.string.action_apply),
                        second = {
                            onCommit(it)
                            coroutineScope.launch { bottomSheetState.hide() }
                        },
                    ),
            ),
        )
    }
}

/**
 * Asks whether to leave without saving. The stay action only hides the sheet. The exit action
 * hides the sheet and then calls onCommitExit, which handleViewModelEvent uses to navigate up.
 */
private fun showCommitExitBottomSheet(
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    onCommitExit: () -> Unit,
) {
    coroutineScope.launch {
        bottomSheetState.show(
            AppBottomSheetState.Content.Commit(
                title =
                    resourcesProvider.getString(
                        R.string.dialog_settings_exchange_commit_exit_without_save_title,
                    ),
                text = resourcesProvider.getString(R.string.dialog_settings_exchange_commit_exit_without_save_message),
                question =
                    resourcesProvider.getString(
                        R.string.dialog_settings_exchange_commit_exit_without_save_question,
                    ),
                positive =
                    Pair(
                        resourcesProvider.getString(R.string.action_to_stay),
                        { coroutineScope.launch { bottomSheetState.hide() } },
                    ),
                negative =
                    Pair(
                        resourcesProvider.getString(R.string.action_do_exit),
                        {
                            coroutineScope.launch {
                                bottomSheetState.hide()
                                onCommitExit()
                            }
                        },
                    ),
            ),
        )
    }
}

/**
 * Explains that authorization is needed before a check. Both actions hide the sheet first, then
 * call their own callback: confirm leads to onConfirmClicked and cancel to onCloseClicked.
 */
private fun showYaDiskAuthBottomSheet(
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    onCloseClicked: () -> Unit,
    onConfirmClicked: () -> Unit,
) {
    coroutineScope.launch {
        bottomSheetState.show(
            AppBottomSheetState.Content.Commit(
                title =
                resourcesProvider.getString(
                    R.string.dialog_settings_yandex_disk_need_authorization_info_title,
                ),
                text = resourcesProvider.getString(R.string.dialog_settings_yandex_disk_need_authorization_info_message),
                question =
                resourcesProvider.getString(
                    R.string.dialog_settings_yandex_disk_need_authorization_info_question,
                ),
                positive =
                    Pair(
                        resourcesProvider.getString(R.string.action_settings_yandex_disk_input),
                        {
                            coroutineScope.launch {
                                bottomSheetState.hide()
                                onConfirmClicked()
                            }
                        },
                    ),
                negative =
                    Pair(
                        resourcesProvider.getString(R.string.action_cancel),
                        {
                            coroutineScope.launch {
                                bottomSheetState.hide()
                                onCloseClicked()
                            }
                        },
                    ),
            ),
        )
    }
}

/**
 * Routes each view-model event. A request to show the exit sheet opens the confirmation whose exit
 * action navigates up. CloseScreen navigates up at once. Saving.Finished clears progress and then
 * leaves. Every other event goes to screenState.handleEvent, which may call back with notification
 * events for notificationEventHandler.
 */
internal suspend fun handleViewModelEvent(
    event: SystemDataExchangeSettingsViewModel.Event,
    notificationBus: NotificationBus,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    screenState: SystemDataExchangeSettingsScreenState,
    navigator: Navigator,
    bottomSheetState: AppBottomSheetState,
) {
    when (event) {
        is SystemDataExchangeSettingsViewModel.Event.Exit.ShowExitBottomSheet ->
            showCommitExitBottomSheet(
                bottomSheetState,
                coroutineScope,
                resourcesProvider,
            ) {
                navigator.navigateUp()
            }

        is SystemDataExchangeSettingsViewModel.Event.Exit.CloseScreen -> navigator.navigateUp()
        is SystemDataExchangeSettingsViewModel.Event.Saving.Finished -> {
            // Progress on the notification bus is cleared before navigating away from the screen
            // that owned the save.
            notificationBus.hideProgress()
            navigator.navigateUp()
        }

        else ->
            screenState.handleEvent(event) {
                notificationEventHandler(it, notificationBus, resourcesProvider)
            }
    }
}

/**
 * Turns screen-state notification events into notification-bus calls: errors, success snackbars,
 * and a progress dialog around a settings check. An authorization failure only shows the error. A
 * check failure hides the progress before showing its error.
 */
private suspend fun notificationEventHandler(
    notificationEvent: SystemDataExchangeSettingsScreenState.NotificationEvent,
    notificationBus: NotificationBus,
    resourcesProvider: ResourcesProvider,
) {
    when (notificationEvent) {
        is SystemDataExchangeSettingsScreenState.NotificationEvent.YaDiskAuth.Failed ->
            notificationBus.showError(
                notificationEvent.failure,
            )

        is SystemDataExchangeSettingsScreenState.NotificationEvent.SettingsCheck.Failed -> {
            // InProcess opens the progress dialog, and both Failed and Finished close it, so each
            // check's progress is closed on either outcome.
            notificationBus.hideProgress()
            notificationBus.showError(notificationEvent.failure)
        }

        is SystemDataExchangeSettingsScreenState.NotificationEvent.YandexDiskTokenReceived ->
            notificationBus.showSnackbar(
                SnackbarParams.bySuccess(
                    resourcesProvider.getString(R.string.notification_yadisk_token_received),
                ),
            )

        is SystemDataExchangeSettingsScreenState.NotificationEvent.SettingsCheck.InProcess -> {
            notificationBus.showProgress(
                ProgressParams(
                    title = resourcesProvider.getString(R.string.dialog_settings_checking_settings_title),
                ),
            )
        }

        is SystemDataExchangeSettingsScreenState.NotificationEvent.SettingsCheck.Finished -> {
            notificationBus.hideProgress()
            // Only a Success result adds a snackbar; any other result just leaves the progress
            // hidden.
            when (notificationEvent.result) {
                is SystemDataExchangeSettingsViewModel.SettingsCheckResult.Success ->
                    notificationBus.showSnackbar(
                        SnackbarParams.bySuccess(
                            resourcesProvider.getString(
                                R.string.notification_settings_checking_settings_success,
                            ),
                        ),
                    )
            }
        }
    }
}

/**
 * Renders the stateless layout for LOCAL in light and dark themes, using preview state, a no-op
 * view model and empty callbacks.
 */
@Composable
@PreviewLightDark
private fun LocalSettingsScreenPreview() {
    AppThemePreview {
        SystemDataExchangeSettingsScreen(
            getPreviewScreenState(SystemDataExchangeType.LOCAL),
            getPreviewViewModel(),
            rememberCoroutineScope(),
            rememberScrollState(),
            {},
            {},
        )
    }
}

/**
 * Same preview for the FTP type, so the FTP editing and info cards are shown with sample values.
 */
@Composable
@PreviewLightDark
private fun FtpSettingsScreenPreview() {
    AppThemePreview {
        SystemDataExchangeSettingsScreen(
            getPreviewScreenState(SystemDataExchangeType.FTP),
            getPreviewViewModel(),
            rememberCoroutineScope(),
            rememberScrollState(),
            {},
            {},
        )
    }
}

/**
 * Same preview for the YA_DISK type; the preview state has no token, so the footer shows the
 * authorization label with save disabled.
 */
@Composable
@PreviewLightDark
private fun YaDiskSettingsScreenPreview() {
    AppThemePreview {
        SystemDataExchangeSettingsScreen(
            getPreviewScreenState(SystemDataExchangeType.YA_DISK),
            getPreviewViewModel(),
            rememberCoroutineScope(),
            rememberScrollState(),
            {},
            {},
        )
    }
}

/**
 * Builds a fixed state in USUAL mode with one input group per type, whose selected type comes from
 * the argument. The FTP strings are all non-empty, so save stays enabled in the FTP preview. Both
 * nullable YA_DISK fields start null, which leaves the token empty.
 */
internal fun getPreviewScreenState(type: SystemDataExchangeType): SystemDataExchangeSettingsScreenState =
    object : SystemDataExchangeSettingsScreenState() {
        override val screenState: SystemDataExchangeSettingsScreenState.ScreenState =
            SystemDataExchangeSettingsScreenState.ScreenState.USUAL
        override var localExchangePath: String? = "path"
        override var inputData: SystemDataExchangeSettingsData.InputData? =
            SystemDataExchangeSettingsData.InputData(mutableStateOf(type), mutableStateOf(Encoding.UTF_8))
        override var inputDataFtp: SystemDataExchangeSettingsData.InputDataFtpSettings? =
            SystemDataExchangeSettingsData.InputDataFtpSettings(
                mutableStateOf("path"),
                mutableStateOf("login"),
                mutableStateOf("password"),
                mutableStateOf(123),
                mutableStateOf(true),
                mutableStateOf(false),
                mutableStateOf(false),
            )
        override var inputDataYaDisk: SystemDataExchangeSettingsData.InputDataYaDiskSettings? =
            SystemDataExchangeSettingsData.InputDataYaDiskSettings(mutableStateOf(null), mutableStateOf(null), mutableStateOf(false))

        // Assembles settings from all three input groups. The non-null assertions hold here
        // because every group is assigned above.
        override fun getInputSettings(): SystemDataExchangeSettings =
            inputData!!.toSettings(
                inputDataFtp = inputDataFtp!!,
                inputDataYaDisk = inputDataYaDisk!!,
            )

        // Ignores all events, so previews never show notifications or change mode.
        override suspend fun handleEvent(
            event: SystemDataExchangeSettingsViewModel.Event,
            notificationEvent: suspend (SystemDataExchangeSettingsScreenState.NotificationEvent) -> Unit,
        ) { }
    }

/**
 * Preview view model that allows every exchange type and turns every action into a no-op, so
 * previews can render without loading or saving anything.
 */
internal fun getPreviewViewModel() =
    object : SystemDataExchangeSettingsViewModel() {
        override fun getAllowedExchangeTypes(): List<SystemDataExchangeType> =
            SystemDataExchangeType.values().toList()

        override fun checkData(settings: SystemDataExchangeSettings) {}

        override fun handleBack(newSettings: SystemDataExchangeSettings) {}

        override fun loadSettings() {}

        override fun parseYaDiskToken(uri: Uri) {}

        override fun save(settings: SystemDataExchangeSettings) {}
    }
