/*
 * Builds the Compose screen for editing accounting exchange settings. The public composable reads
 * the ambient services, collects events from the model and the activity, sets the toolbar and scan
 * flags, and asks the model to load the settings. It then draws either a loading indicator or the
 * edit form, depending on state.screenState. The form reads and writes per-type input holders on
 * the screen state, and bottom-sheet callbacks assign into them directly. Save and check rebuild a
 * settings object from those holders through state.getInputSettings(). Model events go through
 * handleViewModelEvent, which handles exit and save completion itself and passes the rest to the
 * screen state, whose notifications are shown by handleNotificationEvent.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.accounting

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
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.AuthenticationType
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.domain.entities.settings.exchange.accounting.AccountingExchangeSettings
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.LocalActivityEventBus
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalNavigator
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalScreenState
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
import com.galnodex.datamobilex.ui.base.view.AppSwitch
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.HintText
import com.galnodex.datamobilex.ui.base.view.LoadDataIndicator
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.OutlinedEditListButton
import com.galnodex.datamobilex.ui.base.view.OutlinedEditValueButton
import com.galnodex.datamobilex.ui.base.view.TitleText
import com.galnodex.datamobilex.ui.base.view.outlinedButtonStyle
import com.galnodex.datamobilex.ui.base.view.positiveFilledButtonStyle
import com.galnodex.datamobilex.ui.presentation.settings.profiles.edit.showInputStringValueSheet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * Accounting exchange settings: the exchange type, its settings card and the check / save footer.
 */
@Composable
fun AccountingExchangeSettingsScreen(
    model: AccountingExchangeSettingsViewModel = LocalActivityEventBus.current.let { bus -> koinViewModel { parametersOf(bus) } },
    state: AccountingExchangeSettingsScreenState =
        rememberAccountingExchangeSettingsScreenState(AccountingExchangeSettingsScreenState.ScreenState.USUAL),
) {
    // Every service here comes from a composition local, so this screen only works when hosted
    // under providers for all seven locals.
    val provider: ResourcesProvider = LocalResources.current
    val navigator: Navigator = LocalNavigator.current
    val notificationBus: NotificationBus = LocalNotificationBus.current
    val activityEventBus = LocalActivityEventBus.current
    val toolbarState = LocalToolbarState.current
    val bottomSheetState = LocalBottomSheetState.current
    val screenState = LocalScreenState.current
    // A scope from rememberCoroutineScope is cancelled when the screen leaves composition, so
    // sheets launched from it stop with the screen.
    val coroutineScope = rememberCoroutineScope()
    val scrollState = rememberScrollState()
    // Only StartYandexDiskAuthAction uses this component, when the authorization sheet is
    // confirmed.
    val component = rememberAccountingExchangeSettingsComponent()

    // The model decides from the current inputs whether to close or ask first.
    AppBackHandler(
        onBack = {
            if (state.inputData != null) model.handleBack(state.getInputSettings()) else navigator.navigateUp()
            true
        },
    )

    // Keyed on Unit, so collection starts once per entry into composition and runs until the
    // screen leaves. The collector gets the same dependencies that handleViewModelEvent takes.
    LaunchedEffect(Unit) {
        model.eventFlow.collect(
            ViewModelEventCollector(notificationBus, provider, coroutineScope, state, navigator, bottomSheetState)
        )
    }

    // The Yandex Disk token comes back through the browser redirect or a scanned barcode.
    LaunchedEffect(Unit) {
        // Both the screen state and the model are passed in. Of the model methods shown,
        // parseYaDiskToken(Uri) is the one that takes a Uri.
        activityEventBus.eventFlow.collect(AppEventCollector(state, model))
    }

    // Scanning is only available for Yandex Disk settings (a scanned barcode fills the token).
    LaunchedEffect(key1 = state.inputData?.type?.value) {
        // Keyed on the selected type, so this reruns whenever the user switches type. Before the
        // settings load, inputData is null and the comparison is false, so scanning stays off. For
        // example, switching from FTP to YA_DISK sets both flags to true, and switching back sets
        // both to false.
        val canScan = state.inputData?.type?.value == AccountingExchangeType.YA_DISK
        screenState.canScan = canScan
        screenState.hasSoftFloatingScanButton = canScan
    }

    LaunchedEffect(Unit) {
        // The title and scroll state are set once, when the effect first runs, and are not reset
        // when the type changes.
        toolbarState.title = provider.getString(R.string.title_settings_exchange_accounting)
        toolbarState.scrollState = scrollState
    }

    LaunchedEffect(Unit) {
        // Nothing is returned here. EditContent draws nothing until state.inputData is filled, and
        // getInputSettings is only called once inputData is present (back) or from the footer,
        // which is drawn only in the USUAL state.
        model.loadSettings()
    }

    // This delegates to the stateless overload, so previews can render the same layout with
    // getPreviewScreenState and getPreviewViewModel.
    AccountingExchangeSettingsScreen(
        state = state,
        viewModel = model,
        scope = coroutineScope,
        scrollState = scrollState,
        onSaveClicked = { model.save(state.getInputSettings()) },
        onCheckClicked = {
            val settings = state.getInputSettings()
            // A Yandex Disk setup with no token cannot be checked, so the authorization sheet is
            // offered instead.
            if (settings.type == AccountingExchangeType.YA_DISK && settings.yaDisk.token.isNullOrBlank()) {
                // This branch reads the rebuilt settings object, while FooterContent reads
                // state.inputDataYaDisk directly. Both use the same blank-token rule, so the
                // button label matches the action it triggers.
                showYaDiskAuthBottomSheet(bottomSheetState, coroutineScope, provider) {
                    StartYandexDiskAuthAction(coroutineScope, bottomSheetState, component, notificationBus)()
                }
            } else {
                // The model runs the check. Progress, failure and result are shown through the
                // SettingsCheck notification events handled in handleNotificationEvent.
                model.checkData(settings)
            }
        },
    )
}

/**
 * Takes all of its state as parameters. When called without a scope or scroll state, it creates
 * its own, and those are then not shared with the toolbar.
 */
@Composable
internal fun AccountingExchangeSettingsScreen(
    state: AccountingExchangeSettingsScreenState,
    viewModel: AccountingExchangeSettingsViewModel,
    scope: CoroutineScope = rememberCoroutineScope(),
    scrollState: ScrollState = rememberScrollState(),
    onSaveClicked: () -> Unit = {},
    onCheckClicked: () -> Unit = {},
) {
    Box(modifier = Modifier, contentAlignment = Alignment.TopStart) {
        // USUAL draws the form and its footer. LOADING replaces the whole content with an
        // indicator, so the Check and Save buttons cannot be pressed while loading.
        when (state.screenState) {
            AccountingExchangeSettingsScreenState.ScreenState.USUAL ->
                DataContent(state, viewModel, scope, scrollState, onSaveClicked, onCheckClicked)

            AccountingExchangeSettingsScreenState.ScreenState.LOADING -> LoadingContent()
        }
    }
}

@Composable
private fun LoadingContent() {
    // Fills the screen but aligns the indicator to the top center, offset by the indicator
    // padding.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(AppPadding.loadDataIndicator),
        contentAlignment = Alignment.TopCenter,
    ) {
        LoadDataIndicator()
    }
}

@Composable
internal fun DataContent(
    state: AccountingExchangeSettingsScreenState,
    viewModel: AccountingExchangeSettingsViewModel,
    scope: CoroutineScope,
    scrollState: ScrollState,
    onSaveClicked: () -> Unit,
    onCheckClicked: () -> Unit,
) {
    // The ConstraintLayout pins the footer to the bottom and gives the scrolling content the space
    // above it.
    ConstraintLayout(modifier = Modifier.fillMaxSize()) {
        val (content, footer) = createRefs()
        Box(
            modifier = Modifier
                .verticalScroll(scrollState)
                .padding(AppPadding.content)
                .constrainAs(content) {
                    top.linkTo(parent.top)
                    bottom.linkTo(footer.top)
                    // fillToConstraints makes the content exactly as tall as the gap between the
                    // parent top and the footer top. A long form therefore scrolls above the
                    // footer instead of running under it. Because verticalScroll comes before
                    // padding, the padding scrolls with the content.
                    height = Dimension.fillToConstraints
                },
        ) {
            EditContent(state, viewModel, scope)
        }
        // The footer is constrained only at the bottom, so it keeps its own measured height.
        Box(modifier = Modifier.constrainAs(footer) { bottom.linkTo(parent.bottom) }) {
            FooterContent(state, onSaveClicked, onCheckClicked)
        }
    }
}

@Composable
private fun FooterContent(
    state: AccountingExchangeSettingsScreenState,
    onSaveClicked: () -> Unit,
    onCheckClicked: () -> Unit,
) {
    val resources = LocalResources.current
    val type = state.inputData?.type?.value
    // If inputDataYaDisk is null, the safe calls yield null, which counts as blank. For example,
    // type YA_DISK with token null or "  " gives true, and the check button then shows the
    // authorization title. Any other type gives false.
    val isNeedYaDiskAuth = type == AccountingExchangeType.YA_DISK && state.inputDataYaDisk?.token?.value.isNullOrBlank()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(AppPadding.content),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // Both labels share one callback; the outer screen decides between the authorization sheet
        // and the model check.
        AppButton(
            modifier = Modifier.weight(1f),
            text = resources.getString(
                if (isNeedYaDiskAuth) R.string.title_settings_yandex_disk_auth else R.string.action_check
            ),
            onClick = onCheckClicked,
            style = outlinedButtonStyle(),
        )
        // Both buttons have weight 1f, so they split the width left after this 8dp gap equally.
        Spacer(modifier = Modifier.size(8.dp))
        AppButton(
            modifier = Modifier.weight(1f),
            text = resources.getString(R.string.action_save),
            onClick = onSaveClicked,
            style = positiveFilledButtonStyle(),
        )
    }
}

@Composable
private fun EditContent(
    state: AccountingExchangeSettingsScreenState,
    viewModel: AccountingExchangeSettingsViewModel,
    scope: CoroutineScope,
) {
    // Nothing is drawn until the settings have loaded.
    val inputData = state.inputData ?: return
    val provider = LocalResources.current
    val bottomSheetState = LocalBottomSheetState.current
    // The type is read from mutable state, so changing it recomposes this content and switches the
    // settings card below.
    val type = inputData.type.value

    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        AppCard(modifier = Modifier.fillMaxWidth()) {
            AppCardBox {
                TitleText(provider.getString(R.string.title_settings_exchange_type))
                // Only the types returned by viewModel.getAllowedExchangeTypes() are offered. The
                // chosen type is written straight into inputData.type.value, which also reruns the
                // scan effect keyed on the type.
                OutlinedEditListButton(
                    modifier = Modifier.padding(top = 4.dp),
                    text = type.stringValue(provider),
                    size = ButtonSize.SMALL,
                    onClick = {
                        showSelectExchangeTypeBottomSheet(
                            bottomSheetState, scope, provider, type, viewModel.getAllowedExchangeTypes()
                        ) { inputData.type.value = it }
                    },
                )
            }
        }
        Spacer(modifier = Modifier.height(AppSize.listSpacer))

        // Each branch draws from its own input holder. If the holder for the selected type is
        // null, ?.let skips it and no settings card appears for that type.
        when (type) {
            AccountingExchangeType.LOCAL -> AppCard(modifier = Modifier.fillMaxWidth()) {
                AppCardBox {
                    TitleText(provider.getString(R.string.title_settings_exchange_path))
                    // The local path is read-only here; a null path shows as empty text.
                    HintText(text = state.localExchangePath.orEmpty(), modifier = Modifier.padding(top = 4.dp))
                }
            }

            AccountingExchangeType.FTP -> state.inputDataFtp?.let { inputDataFtp ->
                AppCard(modifier = Modifier.fillMaxWidth()) {
                    AppCardBox {
                        // The FTP rows come from an object built from the FTP holder, whose
                        // Content is called inside this card's column scope.
                        with(FtpSettingsColumnContent(provider, inputDataFtp, bottomSheetState, scope)) { Content() }
                    }
                }
            }

            AccountingExchangeType.YA_DISK -> state.inputDataYaDisk?.let { inputDataYaDisk ->
                AppCard(modifier = Modifier.fillMaxWidth()) {
                    AppCardBox {
                        YaDiskSettingsColumnContent(provider, inputDataYaDisk, bottomSheetState, scope)
                    }
                }
            }

            AccountingExchangeType.ONLINE -> state.inputDataOnline?.let { inputDataOnline ->
                EditOnlineSettingsContent(inputDataOnline, provider, bottomSheetState, scope)
                Spacer(modifier = Modifier.height(AppSize.listSpacer))
                // NTLM shows endpoint, username, password and domain. Every other authentication
                // type uses OnlineBasicSettingsColumnContent, which also receives the whole screen
                // state.
                if (inputDataOnline.authenticationType.value == AuthenticationType.NTLM) {
                    EditOnlineNtlmSettingsContent(inputDataOnline, provider, bottomSheetState, scope)
                } else {
                    AppCard(modifier = Modifier.fillMaxWidth()) {
                        AppCardBox {
                            OnlineBasicSettingsColumnContent(provider, inputDataOnline, state, scope, bottomSheetState)
                        }
                    }
                }
                Spacer(modifier = Modifier.height(AppSize.listSpacer))
                AppCard(modifier = Modifier.fillMaxWidth()) {
                    AppCardBox {
                        // Both timeout items edit the online holder; they are drawn as objects
                        // whose Content runs in this column scope.
                        with(ReadTimeoutItem(provider, inputDataOnline, bottomSheetState, scope)) { Content() }
                        with(WriteTimeoutItem(provider, inputDataOnline, bottomSheetState, scope)) { Content() }
                        // Whether and how the app may switch to offline mode when the server is unreachable.
                        TitleText(provider.getString(R.string.dialog_question_app_offline_mode))
                        OutlinedEditListButton(
                            modifier = Modifier.padding(top = 4.dp),
                            text = inputDataOnline.offlineModeActivationType.value.stringValue(provider),
                            size = ButtonSize.SMALL,
                            onClick = OpenActivationTypeSheet(
                                bottomSheetState, scope, provider,
                                inputDataOnline.offlineModeActivationType.value, inputDataOnline
                            ),
                        )
                    }
                }
                Spacer(modifier = Modifier.height(AppSize.listSpacer))
                AppCard(modifier = Modifier.fillMaxWidth()) {
                    AppCardBox {
                        OnlineSslSettingsCertificateContent(provider, inputDataOnline, bottomSheetState, scope, state)
                    }
                }
            }

            AccountingExchangeType.BPO -> state.inputDataBpo?.let { inputDataBpo ->
                AppCard(modifier = Modifier.fillMaxWidth()) {
                    AppCardBox {
                        // Each row object is invoked with this column scope as its argument; all
                        // three write into the BPO holder.
                        BpoPortRow(provider, inputDataBpo, bottomSheetState, scope)(this)
                        ConnectTimeoutRow(provider, inputDataBpo, bottomSheetState, scope)(this)
                        ResponseTimeoutRow(provider, inputDataBpo, bottomSheetState, scope)(this)
                    }
                }
            }
        }

        // Encodings, BOM and repeated unloads apply to the file exchange types.
        if (type != AccountingExchangeType.ONLINE) {
            // This card receives the shared inputData rather than a per-type holder, so the same
            // values are shown for the LOCAL, FTP, YA_DISK and BPO types.
            Spacer(modifier = Modifier.height(AppSize.listSpacer))
            AppCard(modifier = Modifier.fillMaxWidth()) {
                AppCardBox {
                    OfflineContentColumn(provider, inputData, bottomSheetState, scope)
                }
            }
        }
    }
}

/**
 * Yandex Disk login and token. The token can also be scanned or received from the browser.
 */
@Composable
private fun androidx.compose.foundation.layout.ColumnScope.YaDiskSettingsColumnContent(
    provider: ResourcesProvider,
    inputDataYaDisk: AccountingExchangeSettingsData.InputDataYaDiskSettings,
    bottomSheetState: com.galnodex.datamobilex.ui.base.view.AppBottomSheetState,
    scope: CoroutineScope,
) {
    TitleText(provider.getString(R.string.title_settings_yandex_disk_token))
    // The sheet opens with the current token as its starting value, and the committed value is
    // assigned as-is. A new token recomposes the footer, whose label then changes from the
    // authorization title to Check.
    OutlinedEditValueButton(
        modifier = Modifier.padding(top = 4.dp),
        text = inputDataYaDisk.token.value,
        size = ButtonSize.SMALL,
        onClick = {
            showInputStringValueSheet(
                bottomSheetState,
                scope,
                provider,
                provider.getString(R.string.title_settings_yandex_disk_token),
                inputDataYaDisk.token.value,
            ) { inputDataYaDisk.token.value = it }
        },
    )
    // The switch writes straight into the holder; nothing is persisted until Save passes the
    // rebuilt settings to the model.
    AppSwitch(
        modifier = Modifier.padding(top = 8.dp),
        title = provider.getString(R.string.title_settings_exchange_path_with_device_id),
        checked = inputDataYaDisk.isSnInPath.value,
        onCheckedChange = { inputDataYaDisk.isSnInPath.value = it },
    )
}

/**
 * The data state is SUCCESS because the list is already in memory. The preselected index comes
 * from indexOf, so a current type missing from the allowed list gives -1. For example, with types
 * LOCAL and FTP and a current type of ONLINE, the index is -1.
 */
internal fun showSelectExchangeTypeBottomSheet(
    bottomSheetState: com.galnodex.datamobilex.ui.base.view.AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    currentType: AccountingExchangeType,
    types: List<AccountingExchangeType>,
    onCommit: (AccountingExchangeType) -> Unit,
) {
    coroutineScope.launch {
        bottomSheetState.show(
            com.galnodex.datamobilex.ui.base.view.AppBottomSheetState.Content.SelectFromFlowList(
                dataState = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)),
                selectedValueState = mutableStateOf(types.indexOf(currentType)),
                title = resourcesProvider.getString(R.string.title_settings_exchange_type),
                values = types,
                textItem = SelectExchangeTypeLabel(resourcesProvider),
                onSelect = SelectExchangeTypeItemClick(coroutineScope, onCommit, bottomSheetState),
            )
        )
    }
}

/**
 * The positive button runs onConfirmClicked. The negative button reuses the same action that backs
 * "stay" in the exit sheet.
 */
private fun showYaDiskAuthBottomSheet(
    bottomSheetState: com.galnodex.datamobilex.ui.base.view.AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    onConfirmClicked: () -> Unit,
) {
    coroutineScope.launch {
        bottomSheetState.show(
            com.galnodex.datamobilex.ui.base.view.AppBottomSheetState.Content.Commit(
                title = resourcesProvider.getString(R.string.dialog_settings_yandex_disk_need_authorization_info_title),
                text = resourcesProvider.getString(R.string.dialog_settings_yandex_disk_need_authorization_info_message),
                question = resourcesProvider.getString(R.string.dialog_settings_yandex_disk_need_authorization_info_question),
                positive = resourcesProvider.getString(R.string.action_settings_yandex_disk_input) to onConfirmClicked,
                negative = resourcesProvider.getString(R.string.action_cancel) to
                    showCommitExitBottomSheetAction(coroutineScope, bottomSheetState),
            )
        )
    }
}

/**
 * The positive button keeps the user on the screen. The negative button leaves through
 * showCommitExitBottomSheetAndExitAction, which is given onCommitExit.
 */
private fun showCommitExitBottomSheet(
    bottomSheetState: com.galnodex.datamobilex.ui.base.view.AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    onCommitExit: () -> Unit,
) {
    coroutineScope.launch {
        bottomSheetState.show(
            com.galnodex.datamobilex.ui.base.view.AppBottomSheetState.Content.Commit(
                title = resourcesProvider.getString(R.string.dialog_settings_exchange_commit_exit_without_save_title),
                text = resourcesProvider.getString(R.string.dialog_settings_exchange_commit_exit_without_save_message),
                question = resourcesProvider.getString(R.string.dialog_settings_exchange_commit_exit_without_save_question),
                positive = resourcesProvider.getString(R.string.action_to_stay) to
                    showCommitExitBottomSheetAction(coroutineScope, bottomSheetState),
                negative = resourcesProvider.getString(R.string.action_do_exit) to
                    showCommitExitBottomSheetAndExitAction(coroutineScope, bottomSheetState, onCommitExit),
            )
        )
    }
}

/**
 * Exit and save-finished events need the navigator; every other event goes to the screen state.
 */
internal suspend fun handleViewModelEvent(
    event: AccountingExchangeSettingsViewModel.Event,
    notificationManager: NotificationBus,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    screenState: AccountingExchangeSettingsScreenState,
    navigator: Navigator,
    bottomSheetState: com.galnodex.datamobilex.ui.base.view.AppBottomSheetState,
) {
    // These three events need the navigator, so they are handled here. Saving.Finished hides the
    // progress before navigating up, so no progress is left open.
    when (event) {
        is AccountingExchangeSettingsViewModel.Event.Exit.ShowExitBottomSheet ->
            showCommitExitBottomSheet(bottomSheetState, coroutineScope, resourcesProvider) { navigator.navigateUp() }

        is AccountingExchangeSettingsViewModel.Event.Exit.CloseScreen -> navigator.navigateUp()

        is AccountingExchangeSettingsViewModel.Event.Saving.Finished -> {
            notificationManager.hideProgress()
            navigator.navigateUp()
        }

        else -> screenState.handleEvent(event) { notificationEvent ->
            handleNotificationEvent(notificationEvent, notificationManager, resourcesProvider)
        }
    }
}

internal suspend fun handleNotificationEvent(
    event: AccountingExchangeSettingsScreenState.NotificationEvent,
    notificationBus: NotificationBus,
    resourcesProvider: ResourcesProvider,
) {
    // A plain Failed only shows the error. SettingsCheck.Failed first hides the progress that
    // SettingsCheck.InProcess opened.
    when (event) {
        is AccountingExchangeSettingsScreenState.NotificationEvent.Failed -> notificationBus.showError(event.failure)

        is AccountingExchangeSettingsScreenState.NotificationEvent.YandexDiskTokenReceived ->
            notificationBus.showSnackbar(
                SnackbarParams.bySuccess(resourcesProvider.getString(R.string.notification_yadisk_token_received))
            )

        is AccountingExchangeSettingsScreenState.NotificationEvent.SettingsCheck.InProcess ->
            notificationBus.showProgress(
                ProgressParams(title = resourcesProvider.getString(R.string.dialog_settings_checking_settings_title))
            )

        is AccountingExchangeSettingsScreenState.NotificationEvent.SettingsCheck.Failed -> {
            notificationBus.hideProgress()
            notificationBus.showError(event.failure)
        }

        is AccountingExchangeSettingsScreenState.NotificationEvent.SettingsCheck.Finished -> {
            notificationBus.hideProgress()
            // The online check shows the server's own message.
            val message = when (val result = event.result) {
                is AccountingExchangeSettingsViewModel.SettingsCheckResult.OnlineSuccess -> result.message
                is AccountingExchangeSettingsViewModel.SettingsCheckResult.Success ->
                    resourcesProvider.getString(R.string.notification_settings_checking_settings_success)
            }
            // A successful check always ends with a success snackbar, shown after the progress has
            // been hidden.
            notificationBus.showSnackbar(SnackbarParams.bySuccess(message))
        }
    }
}

/**
 * Starts from the default settings with only the type replaced. Every holder is filled from that
 * same settings object, so any branch of EditContent can render in a preview.
 */
internal fun getPreviewScreenState(type: AccountingExchangeType): AccountingExchangeSettingsScreenState =
    AccountingExchangeSettingsScreenStateImpl(AccountingExchangeSettingsScreenState.ScreenState.USUAL).apply {
        val settings = AccountingExchangeSettings.default().copy(type = type)
        // The main holder is filled first because EditContent draws nothing while inputData is
        // null.
        inputData = AccountingExchangeSettingsData.InputData(settings)
        inputDataOnline = AccountingExchangeSettingsData.InputDataOnlineSettings(settings.online)
        inputDataBpo = AccountingExchangeSettingsData.InputDataBpoSettings(settings.bpo)
        inputDataFtp = AccountingExchangeSettingsData.InputDataFtpSettings(settings.ftp)
        inputDataYaDisk = AccountingExchangeSettingsData.InputDataYaDiskSettings(settings.yaDisk)
        localExchangePath = "/storage/emulated/0/DataMobileX/exchange"
    }

/**
 * A model whose overrides do nothing. getAllowedExchangeTypes returns every type so the type sheet
 * can be previewed; eventFlow is not overridden and comes from the base class.
 */
internal fun getPreviewViewModel() = object : AccountingExchangeSettingsViewModel() {
    override fun loadSettings() {}
    override fun handleBack(newSettings: AccountingExchangeSettings) {}
    override fun getAllowedExchangeTypes(): List<AccountingExchangeType> = AccountingExchangeType.values().toList()
    override fun parseYaDiskToken(uri: Uri) {}
    override fun checkData(settings: AccountingExchangeSettings) {}
    override fun save(settings: AccountingExchangeSettings) {}
}

@Composable
private fun EditOnlineSettingsContent(
    inputDataOnline: AccountingExchangeSettingsData.InputDataOnlineSettings,
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope
) {
    AppCardBox {
        // The type is read once per composition and passed to the sheet as the current selection.
        val authType: AuthenticationType = inputDataOnline.authenticationType.value
        OutlinedEditValueButton(
            text = authType.stringValue(resourcesProvider),
            size = ButtonSize.SMALL,
            onClick = {
                showSelectOnlineAuthTypeSheet(
                    bottomSheetState,
                    coroutineScope,
                    resourcesProvider,
                    authType
                ) {
                    // Assigning the type recomposes EditContent, which switches between the NTLM
                    // card and the basic card.
                    inputDataOnline.authenticationType.value = it
                }
            }
        )
    }
}

@Composable
private fun EditOnlineNtlmSettingsContent(
    inputDataOnline: AccountingExchangeSettingsData.InputDataOnlineSettings,
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope
) {
    AppCardBox {
        TitleText(resourcesProvider.getString(R.string.title_settings_remote_online_endpoint_address))
        OutlinedEditValueButton(
            modifier = Modifier.padding(top = 4.dp),
            text = inputDataOnline.endpoint.value,
            size = ButtonSize.SMALL,
            onClick = {
                showInputStringValueSheet(
                    bottomSheetState,
                    coroutineScope,
                    resourcesProvider,
                    resourcesProvider.getString(R.string.title_settings_remote_online_endpoint_address),
                    inputDataOnline.endpoint.value
                ) {
                    // A null result from the sheet is stored as an empty string here, for the
                    // username and for the password. The domain, by contrast, keeps null.
                    inputDataOnline.endpoint.value = it ?: ""
                }
            }
        )

        TitleText(
            resourcesProvider.getString(R.string.title_settings_remote_online_ntml_username),
            modifier = Modifier.padding(top = 8.dp)
        )
        OutlinedEditValueButton(
            modifier = Modifier.padding(top = 4.dp),
            text = inputDataOnline.username.value,
            size = ButtonSize.SMALL,
            onClick = {
                showInputStringValueSheet(
                    bottomSheetState,
                    coroutineScope,
                    resourcesProvider,
                    resourcesProvider.getString(R.string.title_settings_remote_online_ntml_username),
                    inputDataOnline.username.value
                ) {
                    inputDataOnline.username.value = it ?: ""
                }
            }
        )

        TitleText(
            resourcesProvider.getString(R.string.title_settings_remote_online_ntml_password),
            modifier = Modifier.padding(top = 8.dp)
        )
        OutlinedEditValueButton(
            modifier = Modifier.padding(top = 4.dp),
            // The password is shown masked on the button
            text = with(StringExtensions) { inputDataOnline.password.value.orEmpty().toPasswordMask() },
            size = ButtonSize.SMALL,
            onClick = {
                showInputStringValueSheet(
                    bottomSheetState,
                    coroutineScope,
                    resourcesProvider,
                    resourcesProvider.getString(R.string.title_settings_remote_online_ntml_password),
                    inputDataOnline.password.value,
                    KeyboardType.Password,
                    true
                ) {
                    // Besides the shared title and value, the password sheet gets
                    // KeyboardType.Password and a true flag.
                    inputDataOnline.password.value = it ?: ""
                }
            }
        )

        TitleText(
            resourcesProvider.getString(R.string.title_settings_remote_online_ntml_domain),
            modifier = Modifier.padding(top = 8.dp)
        )
        // A null domain shows as empty text on the button, while the stored value stays null.
        OutlinedEditValueButton(
            modifier = Modifier.padding(top = 4.dp),
            text = inputDataOnline.domain.value ?: "",
            size = ButtonSize.SMALL,
            onClick = {
                showInputStringValueSheet(
                    bottomSheetState,
                    coroutineScope,
                    resourcesProvider,
                    resourcesProvider.getString(R.string.title_settings_remote_online_ntml_domain),
                    inputDataOnline.domain.value
                ) {
                    inputDataOnline.domain.value = it
                }
            }
        )
    }
}

/**
 * Picks the online authentication type; the current one is preselected.
 */
private fun showSelectOnlineAuthTypeSheet(
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    currentAuthenticationType: AuthenticationType,
    onCommit: (AuthenticationType) -> Unit,
) {
    // Every authentication type is offered, unlike exchange types, which come from the model.
    // Because the list holds all enum values, indexOf of the current type is never -1.
    val allItems = AuthenticationType.values().toList()
    coroutineScope.launch {
        bottomSheetState.show(
            AppBottomSheetState.Content.SelectFromFlowList(
                dataState = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)),
                selectedValueState = mutableStateOf(allItems.indexOf(currentAuthenticationType)),
                title = resourcesProvider.getString(R.string.title_settings_remote_online_auth_type),
                values = allItems,
                textItem = { _: Int, type: AuthenticationType -> type.stringValue(resourcesProvider) },
                onSelect = { _: Int, type: AuthenticationType ->
                    onCommit(type)
                    coroutineScope.launch { bottomSheetState.hide() }
                },
            )
        )
    }
}
