/*
 * Builds the Compose screen for creating or editing an exchange profile, together with the bottom
 * sheets and the event handling around it. The entry composable picks CREATE or EDIT mode from
 * whether a profile id was given. It then starts collecting events from the view model and the
 * activity, sets up the toolbar, and loads the profile or prepares a new one. The inner screen
 * shows a spinner or the form, depending on the state's screen state. The form draws a main card,
 * one connection card chosen by profile type, offline cards for every type except ONLINE and BPO,
 * and a footer with check and save buttons. Edits live in the screen state's input holders, and
 * the sheet helpers launch on the given scope, hide the sheet and then call back with the chosen
 * value.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import com.galnodex.datamobilex.ui.base.view.AppCircularIndicator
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
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList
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
import com.galnodex.datamobilex.common.enums.Encoding
import com.galnodex.datamobilex.common.enums.ExchangeProfileDestination
import com.galnodex.datamobilex.common.enums.ExchangeProfileType
import com.galnodex.datamobilex.common.enums.WebProtocol
import com.galnodex.datamobilex.common.utils.KeyboardCorrector
import com.galnodex.datamobilex.common.utils.TypeCorrector
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.domain.entities.settings.AuthenticationType
import com.galnodex.datamobilex.domain.entities.settings.ExchangeGeneralSettings
import com.galnodex.datamobilex.domain.entities.settings.ExchangeLocalSettings
import com.galnodex.datamobilex.domain.entities.settings.ExchangeProfile
import com.galnodex.datamobilex.domain.entities.settings.ExchangeSettings
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.LocalActivityEventBus
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalNavigator
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalSoundManager
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.theme.listSpacer
import com.galnodex.datamobilex.theme.loadingContentIndicator
import com.galnodex.datamobilex.ui.base.ProgressParams
import com.galnodex.datamobilex.ui.base.SnackbarParams
import com.galnodex.datamobilex.ui.base.component.AppBackHandler
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.AppCardBox
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.negativeOutlinedButtonStyle
import com.galnodex.datamobilex.ui.base.view.outlinedButtonStyle
import com.galnodex.datamobilex.ui.base.view.positiveFilledButtonStyle
import com.galnodex.datamobilex.ui.base.view.rememberAppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import org.koin.androidx.compose.getViewModel
import unnamed.AppCircularIndicator

/**
 * Connects the view model to the screen. It reads the app services, builds the screen state,
 * derives the button callbacks and hands everything to the stateless overload. A null
 * exchangeProfileId gives CREATE mode and any other value gives EDIT mode.
 */
@Composable
fun SettingsEditExchangeProfileScreen(
    model: SettingsEditExchangeProfileViewModel = getViewModel(),
    exchangeProfileId: String? = null
) {
    // These services come from composition locals provided higher in the tree, so the screen takes
    // them from its surroundings instead of from parameters.
    val resources: ResourcesProvider = LocalResources.current
    val navigator: Navigator = LocalNavigator.current
    val bus = LocalNotificationBus.current
    val activityEventBus = LocalActivityEventBus.current
    val activityContext = LocalContext.current
    val toolbarState = LocalToolbarState.current
    val bottomSheetState = LocalBottomSheetState.current
    // This scope is tied to the screen's composition. Sheet helpers and event handlers launch
    // their work in it, so that work is cancelled when the screen leaves composition.
    val coroutineScope = rememberCoroutineScope()
    // The same scroll state drives the form's verticalScroll and is handed to the toolbar, so both
    // follow one scroll position.
    val scrollState = rememberScrollState()
    val soundManager = LocalSoundManager.current
    // Built from the activity context and the sound manager on each recomposition. In this
    // function it is only passed to the Yandex login confirm callback.
    val component = SettingsEditExchangeProfileComponent(
        context = activityContext,
        audioPlayer = soundManager
    )
    // The screen starts in USUAL state. The state owns the input holders that the form edits, plus
    // the bottom sheet and the navigator it uses for dialogs and for leaving.
    val screenState = rememberSettingsEditExchangeProfileScreenState(
        screenState = SettingsEditExchangeProfileScreenState.ScreenState.USUAL,
        screenMode = if (exchangeProfileId == null)
            SettingsEditExchangeProfileScreenState.ScreenMode.CREATE else
            SettingsEditExchangeProfileScreenState.ScreenMode.EDIT,
        bottomSheetState = bottomSheetState,
        navigator = navigator,
    )

    // The back press is not turned into navigation here. The model receives the current edited
    // profile, and returning true marks the press as handled. The Exit events handled in
    // handleViewModelEvent either show the confirm sheet or navigate up.
    AppBackHandler(onBack = {
        model.handleBack(screenState.inputExchangeProfile)
        return@AppBackHandler true
    })

    // Keyed on Unit, so collection starts once when the screen enters composition and stops when
    // it leaves. Each view-model event is dispatched together with every dependency a handler may
    // need: bus, resources, sheet, scope, state, model and navigator.
    LaunchedEffect(Unit) {
        model.eventFlow.collect { event ->
            handleSettingsEditExchangeProfileEvent(
                event,
                bus,
                resources,
                bottomSheetState,
                coroutineScope,
                screenState,
                model,
                navigator
            )
        }
    }

    // collect does not return while the flow is active, so the activity-wide events need their own
    // effect to run alongside the view-model collector.
    LaunchedEffect(Unit) {
        activityEventBus.eventFlow.collect { event ->
            handleSettingsEditExchangeProfileAppEvent(event, model)
        }
    }

    // Инициализация тулбара
    LaunchedEffect(Unit) {
        // Заголовок тулбара
        toolbarState.title = resources.getString(
            when (screenState.screenMode) {
                SettingsEditExchangeProfileScreenState.ScreenMode.CREATE -> R.string.title_toolbar_settings_create_new_exchange_profile
                SettingsEditExchangeProfileScreenState.ScreenMode.EDIT -> R.string.title_toolbar_settings_edit_exchange_profile
            }
        )
        // Скроллинг тулбару
        toolbarState.scrollState = scrollState
        // Поиск тулбару
        toolbarState.setupSearch(false)
        // Данные
        when (screenState.screenMode) {
            // EDIT is chosen only when exchangeProfileId is non-null, so the let body always runs
            // in this mode.
            SettingsEditExchangeProfileScreenState.ScreenMode.EDIT ->
                exchangeProfileId?.let { model.loadProfile(exchangeProfileId) }

            SettingsEditExchangeProfileScreenState.ScreenMode.CREATE -> {
                // CREATE mode asks the model to prepare a fresh profile instead of loading a
                // stored one.
                model.prepareForCreate()
            }
        }
    }

    // Remembered per model, so the lambda keeps its identity across recompositions while the model
    // stays the same.
    val onDelete = remember(model) { { model.deleteProfile() } }
    // Keyed on model and screenState. The lambda reads inputExchangeProfile when it is clicked,
    // not when it is created, so the latest edits are what gets saved.
    val onSave = remember(model, screenState) { { model.save(screenState.inputExchangeProfile) } }
    // Reads the profile at click time. Example: a YANDEX_DISK profile with a null or blank token
    // opens the login sheet. The same profile with a token, or a profile of any other type, goes
    // straight to checkProfile.
    val onCheck = {
        val profile = screenState.inputExchangeProfile
        // Для Яндекс диска при отсутствии токена запрашиваем логин и пароль
        if (profile.profileType == ExchangeProfileType.YANDEX_DISK &&
            profile.settings.yadisk.token.isNullOrBlank()
        ) {
            // The cancel and confirm callbacks come from yandexLoginCancel and yandexLoginConfirm.
            // askYandexLoginPasswordInput hides the sheet before it calls either one.
            askYandexLoginPasswordInput(
                bottomSheetState = bottomSheetState,
                coroutineScope = coroutineScope,
                resourcesProvider = resources,
                onCloseClicked = yandexLoginCancel(coroutineScope, bottomSheetState),
                onConfirmClicked = yandexLoginConfirm(coroutineScope, bottomSheetState, component)
            )
        } else {
            model.checkProfile(exchangeProfile = profile)
        }
    }

    // Delegates to the stateless overload, which takes everything as parameters and can therefore
    // also be driven by the previews below.
    SettingsEditExchangeProfileScreen(
        state = screenState,
        model = model,
        scope = coroutineScope,
        scrollState = scrollState,
        onDeleteProfileClicked = onDelete,
        onSaveProfileClicked = onSave,
        onCheckProfileClicked = onCheck
    )
}

/**
 * Turns the screen state's notification events into user messages. YandexDiskTokenReceived, the
 * only case in this when, becomes a success snackbar. The function is passed as the callback to
 * screenState.handleEvent for events the main handler does not match.
 */
private suspend fun notificationEventHandler(
    event: SettingsEditExchangeProfileScreenState.NotificationEvent,
    notificationBus: NotificationBus,
    resourcesProvider: ResourcesProvider
) {
    when (event) {
        is SettingsEditExchangeProfileScreenState.NotificationEvent.YandexDiskTokenReceived -> {
            notificationBus.showSnackbar(
                SnackbarParams.bySuccess(
                    resourcesProvider.getString(R.string.notification_yadisk_token_received),
                )
            )
        }
    }
}

/**
 * Stateless screen that chooses its body from state.screenState. USUAL shows the form, LOADING
 * shows a centred spinner, and any other value leaves the Box empty.
 */
@Composable
internal fun SettingsEditExchangeProfileScreen(
    state: SettingsEditExchangeProfileScreenState,
    model: SettingsEditExchangeProfileViewModel,
    scope: CoroutineScope,
    scrollState: ScrollState,
    onDeleteProfileClicked: () -> Unit,
    onSaveProfileClicked: () -> Unit,
    onCheckProfileClicked: () -> Unit,
) {
    Box(
        modifier = Modifier,
        contentAlignment = Alignment.TopStart
    ) {
        when (state.screenState) {
            SettingsEditExchangeProfileScreenState.ScreenState.USUAL -> {
                DataContent(
                    state = state,
                    model = model,
                    scope = scope,
                    scrollState = scrollState,
                    onDeleteProfileClicked = onDeleteProfileClicked,
                    onSaveProfileClicked = onSaveProfileClicked,
                    onCheckProfileClicked = onCheckProfileClicked
                )
            }
            SettingsEditExchangeProfileScreenState.ScreenState.LOADING -> {
                LoadingContent()
            }
            else -> {}
        }
    }
}

/**
 * A full-size box with content padding, so the spinner sits in the middle of the screen area.
 */
@Composable
private fun LoadingContent() {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(AppPadding.content),
        contentAlignment = Alignment.Center
    ) {
        AppCircularIndicator(circularIndicatorDiameter = AppSize.loadingContentIndicator)
    }
}

// Scrollable profile editor laid out above the footer with constraints.
@Composable
internal fun DataContent(
    state: SettingsEditExchangeProfileScreenState,
    model: SettingsEditExchangeProfileViewModel,
    scope: CoroutineScope,
    scrollState: ScrollState,
    onDeleteProfileClicked: () -> Unit,
    onSaveProfileClicked: () -> Unit,
    onCheckProfileClicked: () -> Unit,
) {
    // The scroll box is linked from the parent's top to the footer's top with fillToConstraints.
    // Its height is therefore the space left after the footer, and scrolling moves only the form
    // while the footer stays pinned to the parent's bottom.
    ConstraintLayout(
        modifier = Modifier.fillMaxSize()
    ) {
        // content is the scrolling form and forms is the footer row. The form's bottom constraint
        // refers to forms, so both references are created here together.
        val (content, forms) = createRefs()
        Box(
            modifier = Modifier
                .verticalScroll(state = scrollState)
                .padding(AppPadding.content)
                .constrainAs(content) {
                    top.linkTo(parent.top)
                    bottom.linkTo(forms.top)
                    height = Dimension.fillToConstraints
                },
            contentAlignment = Alignment.TopStart
        ) {
            EditProfileContent(state, scope, model, onDeleteProfileClicked)
        }

        Box(
            modifier = Modifier.constrainAs(forms) {
                bottom.linkTo(parent.bottom)
            },
            contentAlignment = Alignment.TopStart
        ) {
            FooterContent(state, onSaveProfileClicked, onCheckProfileClicked)
        }
    }
}

/**
 * Footer with the check button and the save button at equal widths. Example: an FTP profile with a
 * name and one destination but an empty path gives isDataExist false, so save stays disabled until
 * a path is typed.
 */
@Composable
private fun FooterContent(
    state: SettingsEditExchangeProfileScreenState,
    onSaveProfileClicked: () -> Unit,
    onCheckProfileClicked: () -> Unit
) {
    // A missing type, NONE or BPO counts as complete. Every other type needs its one key field
    // non-empty. A whitespace-only Yandex Disk token passes here, yet still shows the auth button.
    val isDataExist: Boolean = when (state.inputData?.profileType?.value) {
        ExchangeProfileType.NONE -> true
        ExchangeProfileType.BPO -> true
        ExchangeProfileType.LOCAL -> {
            state.inputDataLocal?.localPath?.value?.isNotEmpty() == true
        }
        ExchangeProfileType.FTP -> {
            state.inputDataFtp?.path?.value?.isNotEmpty() == true
        }
        ExchangeProfileType.ONLINE -> {
            state.inputDataOnline?.endpoint?.value?.isNotEmpty() == true
        }
        ExchangeProfileType.YANDEX_DISK -> {
            state.inputDataYandexDisk?.token?.value?.isNotEmpty() == true
        }
        // A null here means inputData is missing or its type is unset. That case counts as
        // complete, and the name and destination checks below decide.
        null -> true
    }
    // All three conditions must hold. When inputData is null the name is null, so save is disabled
    // even though isDataExist is true for that case.
    val isSaveEnabled = state.inputData?.profileName?.value.isNullOrEmpty()
        .not() && state.inputData?.destinations.isNullOrEmpty().not() && isDataExist

    // A Yandex Disk profile without a token has to be authorized before it can be checked
    val showAuthButton = state.inputData?.profileType?.value == ExchangeProfileType.YANDEX_DISK &&
                        state.inputDataYandexDisk?.token?.value.isNullOrBlank()

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(AppPadding.content)
        ,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Both labels use the same callback. The footer only changes the text, while the entry
        // screen's onCheck decides between the Yandex login sheet and a profile check.
        AppButton(
            text = if (showAuthButton) LocalResources.current.getString(R.string.title_settings_yandex_disk_auth)
            else LocalResources.current.getString(R.string.action_check),
            style = outlinedButtonStyle(),
            modifier = Modifier.weight(1f),
            onClick = onCheckProfileClicked
        )
        Spacer(modifier = Modifier.size(8.dp))
        // The same flag goes to the style and to the button, so the button looks disabled exactly
        // when it ignores clicks.
        AppButton(
            modifier = Modifier.weight(1f),
            text = LocalResources.current.getString(R.string.action_save),
            style = positiveFilledButtonStyle(enabled = isSaveEnabled),
            enabled = isSaveEnabled,
            onClick = onSaveProfileClicked,
        )
    }
}

/**
 * Online connection section, made of a first settings card, an authentication card for DEFAULT or
 * NTLM, then two more cards. Nothing is drawn when the online holder is null. Any other
 * authentication type gets no auth card, only the spacers around its place.
 */
@Composable
private fun EditProfileOnlineSettingsContent(
    state: SettingsEditExchangeProfileScreenState,
    scope: CoroutineScope
) {
    val inputDataOnline = state.inputDataOnline ?: return
    val resources = LocalResources.current
    AppCard(Modifier.fillMaxWidth()) {
        AppCardBox {
            EditProfileOnlineSettingsItem1(resources, inputDataOnline, state, scope)
        }
    }
    Spacer(Modifier.size(AppSize.listSpacer))
    // Reading the state value subscribes this composable, so choosing a new type in the auth sheet
    // recomposes the section and swaps the card.
    when (inputDataOnline.authenticationType.value) {
        AuthenticationType.DEFAULT -> {
            EditProfileOnlineBasicSettingsContent(state, scope)
        }

        AuthenticationType.NTLM -> {
            EditProfileOnlineNtlmSettingsContent(state, scope)
        }

        else -> {}
    }
    Spacer(Modifier.size(AppSize.listSpacer))
    AppCard(Modifier.fillMaxWidth()) {
        AppCardBox {
            EditProfileOnlineSettingsItem2(resources, inputDataOnline, state, scope)
        }
    }
    Spacer(Modifier.size(AppSize.listSpacer))
    AppCard(Modifier.fillMaxWidth()) {
        AppCardBox {
            EditProfileOnlineSettingsItem3(resources, inputDataOnline, state, scope)
        }
    }
}

/**
 * Card for DEFAULT authentication, followed by the SSL card when the endpoint qualifies. Nothing
 * is drawn when the online holder is null.
 */
@Composable
private fun EditProfileOnlineBasicSettingsContent(
    state: SettingsEditExchangeProfileScreenState,
    scope: CoroutineScope
) {
    val inputDataOnline = state.inputDataOnline ?: return
    val resources = LocalResources.current
    AppCard(Modifier.fillMaxWidth()) {
        AppCardBox {
            EditProfileOnlineBasicItem1(resources, inputDataOnline, state, scope)
        }
    }
    // SSL settings are only shown for https endpoints
    if (inputDataOnline.endpoint.value.startsWith("https")) {
        Spacer(Modifier.size(AppSize.listSpacer))
        ProfileOnlineSslSettingsContent(state, scope)
    }
}

/**
 * SSL settings card for an https online endpoint. Nothing is drawn when the online holder is null.
 */
@Composable
private fun ProfileOnlineSslSettingsContent(
    state: SettingsEditExchangeProfileScreenState,
    scope: CoroutineScope
) {
    val resources = LocalResources.current
    val inputDataOnline = state.inputDataOnline ?: return
    AppCard {
        AppCardBox {
            ProfileOnlineSslItem1(resources, inputDataOnline, state, scope)
        }
    }
}

// Composable sections of the exchange profile edit screen for the online NTLM,
// local and BPO settings.
@Composable
private fun EditProfileOnlineNtlmSettingsContent(
    state: SettingsEditExchangeProfileScreenState,
    scope: CoroutineScope,
) {
    // A null online holder leaves this section empty, as it does in the other section composables.
    val inputData = state.inputDataOnline ?: return
    val resources = LocalResources.current
    AppCard {
        AppCardBox {
            onlineNtlmSettingsBox(
                resources, inputData, state, scope
            )
        }
    }
}

/**
 * Card for LOCAL profiles, drawn only when the local holder is set.
 */
@Composable
private fun EditProfileLocalSettingsContent(
    state: SettingsEditExchangeProfileScreenState,
    scope: CoroutineScope,
) {
    val inputData = state.inputDataLocal ?: return
    val resources = LocalResources.current
    AppCard {
        AppCardBox {
            localSettingsBox(
                resources, inputData, state, scope
            )
        }
    }
}

/**
 * BPO section made of three BPO cards and a general-settings card. Both the general holder and the
 * BPO holder must be non-null, or nothing is drawn. EditProfileContent skips the offline cards for
 * BPO, so bpoGeneralBox is the only general-settings card a BPO profile shows.
 */
@Composable
private fun EditProfileBpoSettingsContent(
    state: SettingsEditExchangeProfileScreenState,
    scope: CoroutineScope,
) {
    val inputDataGeneral = state.inputDataGeneral ?: return
    val inputData = state.inputDataBpo ?: return
    val resources = LocalResources.current

    AppCard(modifier = Modifier.fillMaxWidth()) {
        AppCardBox { bpoSettingsBox1(resources, inputData, state, scope) }
    }
    Spacer(modifier = Modifier.size(AppSize.listSpacer))
    AppCard(modifier = Modifier.fillMaxWidth()) {
        AppCardBox { bpoSettingsBox2(resources, inputData, state, scope) }
    }
    Spacer(modifier = Modifier.size(AppSize.listSpacer))
    AppCard(modifier = Modifier.fillMaxWidth()) {
        AppCardBox { bpoSettingsBox3(resources, inputData, state, scope) }
    }
    Spacer(modifier = Modifier.height(AppSize.listSpacer))
    AppCard(modifier = Modifier.fillMaxWidth()) {
        AppCardBox {
            bpoGeneralBox(resources, inputDataGeneral)
        }
    }
}

// Боттом шит с подсказкой
fun showHintBottomBar(
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    title: String,
    hint: String
) {
    // Wraps show in a coroutine so it can be called from plain click handlers. Dispatchers.Main
    // keeps the sheet update on the UI thread, and the body of the titled sheet is just the hint
    // text.
    coroutineScope.launch(Dispatchers.Main) {
        bottomSheetState.show(
            AppBottomSheetState.Content.Titled(
                title = title,
                content = { Text(text = hint) }
            )
        )
    }
}

// Подтверждение выхода без сохранения
private fun showCommitExit(
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    onCommitExit: () -> Unit
) {
    // Commit sheet with a stay action and an exit action; the true flag is passed to Commit by
    // position. Stay only hides the sheet. Exit hides the sheet and runs onCommitExit in the same
    // coroutine, so navigation starts after hide returns.
    coroutineScope.launch(Dispatchers.Main) {
        bottomSheetState.show(
            AppBottomSheetState.Content.Commit(
                resourcesProvider.getString(R.string.dialog_settings_exchange_profiles_commit_exit_without_save_title),
                resourcesProvider.getString(R.string.dialog_settings_exchange_profiles_commit_exit_without_save_message),
                resourcesProvider.getString(R.string.dialog_settings_exchange_profiles_commit_exit_without_save_question),
                true,
                resourcesProvider.getString(R.string.action_to_stay) to {
                    coroutineScope.launch { bottomSheetState.hide() }
                },
                resourcesProvider.getString(R.string.action_do_exit) to {
                    coroutineScope.launch {
                        bottomSheetState.hide()
                        onCommitExit()
                    }
                }
            )
        )
    }
}

// Запрос на ввод логина и пароля Яндекс Диска
fun askYandexLoginPasswordInput(
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    onCloseClicked: () -> Unit,
    onConfirmClicked: () -> Unit
) {
    // Unlike the other helpers, this launch uses the scope's own dispatcher. Each action hides the
    // sheet and then runs its callback, in that order, within one coroutine.
    coroutineScope.launch {
        bottomSheetState.show(
            AppBottomSheetState.Content.Commit(
                resourcesProvider.getString(R.string.dialog_settings_yandex_disk_need_authorization_info_title),
                resourcesProvider.getString(R.string.dialog_settings_yandex_disk_need_authorization_info_message),
                resourcesProvider.getString(R.string.dialog_settings_yandex_disk_need_authorization_info_question),
                positive = resourcesProvider.getString(R.string.action_settings_yandex_disk_input) to {
                    coroutineScope.launch {
                        bottomSheetState.hide()
                        onConfirmClicked()
                    }
                },
                negative = resourcesProvider.getString(R.string.action_cancel) to {
                    coroutineScope.launch {
                        bottomSheetState.hide()
                        onCloseClicked()
                    }
                }
            )
        )
    }
}

// Текст с результатами проверки локальных директорий, по строке на директорию
private fun getResultInText(
    result: SettingsEditExchangeProfileViewModel.CheckLocalDirsResult,
    resourcesProvider: ResourcesProvider
): String {
    // One line per directory, in the order in, out, log, then the fourth directory only when its
    // pair is non-null. So the text has three or four lines, each ended by appendLine.
    return StringBuilder().apply {
        appendLine(getResultInString(result.inDir, resourcesProvider))
        appendLine(getResultInString(result.outDir, resourcesProvider))
        appendLine(getResultInString(result.logDir, resourcesProvider))
        result.frontolDir?.let { appendLine(getResultInString(it, resourcesProvider)) }
    }.toString()
}

/**
 *  Обработчик событий ViewModel.
 *  event - Событие.
 */
internal suspend fun handleViewModelEvent(
    event: SettingsEditExchangeProfileViewModel.Event,
    notificationBus: NotificationBus,
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    screenState: SettingsEditExchangeProfileScreenState,
    viewModel: SettingsEditExchangeProfileViewModel,
    navigator: Navigator
) {
    // Maps each view-model event to UI feedback. ProfileChecking opens a progress dialog, and
    // every Success or Failed check event hides it before showing its result, so the progress
    // dialog closes only when a check reaches one of those events. Events not matched here fall
    // through to the screen state's handleEvent.
    when (event) {
        is SettingsEditExchangeProfileViewModel.Event.ProfileChecking ->
            notificationBus.showProgress(
                ProgressParams(
                    title = resourcesProvider.getString(R.string.dialog_settings_checking_profile_message)
                )
            )

        is SettingsEditExchangeProfileViewModel.Event.NoOnlineDefaultIsSet -> notificationBus.showSnackbar(
            SnackbarParams.byWarning(resourcesProvider.getString(R.string.notification_settings_profile_saving_no_online_default))
        )

        is SettingsEditExchangeProfileViewModel.Event.NoOfflineDefaultIsSet -> notificationBus.showSnackbar(
            SnackbarParams.byWarning(resourcesProvider.getString(R.string.notification_settings_profile_saving_no_offline_default))
        )

        is SettingsEditExchangeProfileViewModel.Event.CantChangeTypeToOfflineBecauseOfDefault -> notificationBus.showSnackbar(
            SnackbarParams.byWarning(resourcesProvider.getString(R.string.notification_settings_profile_saving_change_type_to_offline))
        )

        is SettingsEditExchangeProfileViewModel.Event.CantChangeTypeToOnlineBecauseOfDefault -> notificationBus.showSnackbar(
            SnackbarParams.byWarning(resourcesProvider.getString(R.string.notification_settings_profile_saving_change_type_to_online))
        )

        is SettingsEditExchangeProfileViewModel.Event.OfflineDefaultCantBeBpo -> notificationBus.showSnackbar(
            SnackbarParams.byWarning(resourcesProvider.getString(R.string.notification_settings_profile_saving_uncheck_default_offline))
        )

        is SettingsEditExchangeProfileViewModel.Event.OnlineDefaultIsAlreadyExisted -> bottomSheetState.show(
            AppBottomSheetState.Content.Commit(
                title = resourcesProvider.getString(R.string.dialog_settings_profile_saving_reassign_default_online_title),
                text = resourcesProvider.getString(R.string.dialog_settings_profile_saving_reassign_default_online_message),
                question = resourcesProvider.getString(R.string.dialog_settings_profile_saving_reassign_default_online_question),
                positive = resourcesProvider.getString(R.string.action_yes) to {
                    // Yes hides the sheet and then saves again with isDefaultReassigned set to
                    // true. No only hides the sheet and saves nothing.
                    coroutineScope.launch {
                        bottomSheetState.hide()
                        viewModel.saveProfile(screenState.profile, isDefaultReassigned = true)
                    }
                },
                negative = resourcesProvider.getString(R.string.action_no) to {
                    coroutineScope.launch { bottomSheetState.hide() }
                }
            )
        )

        is SettingsEditExchangeProfileViewModel.Event.OfflineDefaultIsAlreadyExisted -> bottomSheetState.show(
            AppBottomSheetState.Content.Commit(
                title = resourcesProvider.getString(R.string.dialog_settings_profile_saving_reassign_default_offline_title),
                text = resourcesProvider.getString(R.string.dialog_settings_profile_saving_reassign_default_offline_message),
                question = resourcesProvider.getString(R.string.dialog_settings_profile_saving_reassign_default_offline_question),
                positive = resourcesProvider.getString(R.string.action_yes) to {
                    // Same flow as the online case above, applied to the offline default.
                    coroutineScope.launch {
                        bottomSheetState.hide()
                        viewModel.saveProfile(screenState.profile, isDefaultReassigned = true)
                    }
                },
                negative = resourcesProvider.getString(R.string.action_no) to {
                    coroutineScope.launch { bottomSheetState.hide() }
                }
            )
        )

        is SettingsEditExchangeProfileViewModel.Event.EmptyNameWhileSaving -> notificationBus.showSnackbar(
            SnackbarParams.byWarning(resourcesProvider.getString(R.string.notification_settings_profile_empty_name))
        )

        is SettingsEditExchangeProfileViewModel.Event.DuplicateNameWhileSaving -> notificationBus.showSnackbar(
            SnackbarParams.byWarning(resourcesProvider.getString(R.string.notification_settings_profile_duplicate_name))
        )

        is SettingsEditExchangeProfileViewModel.Event.LocalProfileCheck.Success -> {
            // Local checks report each directory with its own result line, built by
            // getResultInText, so they use a sheet instead of a one-line snackbar.
            notificationBus.hideProgress()
            bottomSheetState.show(
                AppBottomSheetState.Content.Commit(
                    title = resourcesProvider.getString(R.string.dialog_settings_checking_profile_result_message),
                    text = getResultInText(event.result, resourcesProvider),
)
            )
        }

        is SettingsEditExchangeProfileViewModel.Event.LocalProfileCheck.Failed -> {
            notificationBus.hideProgress()
            notificationBus.showError(event.failure)
        }

        is SettingsEditExchangeProfileViewModel.Event.FtpProfileCheck.Success -> {
            notificationBus.hideProgress()
            notificationBus.showSnackbar(
                SnackbarParams.bySuccess(resourcesProvider.getString(R.string.dialog_settings_checking_profile_success_message))
            )
        }

        is SettingsEditExchangeProfileViewModel.Event.FtpProfileCheck.Failed -> {
            notificationBus.hideProgress()
            notificationBus.showError(event.failure)
        }

        is SettingsEditExchangeProfileViewModel.Event.YandexDiskProfileCheck.Success -> {
            notificationBus.hideProgress()
            notificationBus.showSnackbar(
                SnackbarParams.bySuccess(
                    resourcesProvider.getString(R.string.dialog_settings_checking_profile_success_message)
                )
            )
        }

        is SettingsEditExchangeProfileViewModel.Event.YandexDiskProfileCheck.Failed -> {
            notificationBus.hideProgress()
            notificationBus.showError(event.failure)
        }

        is SettingsEditExchangeProfileViewModel.Event.OnlineProfileCheck.Success -> {
            notificationBus.hideProgress()
            // Online success shows the message carried by the event, while the other checks use
            // one fixed success string.
            notificationBus.showSnackbar(SnackbarParams.bySuccess(event.message))
        }

        is SettingsEditExchangeProfileViewModel.Event.OnlineProfileCheck.Failed -> {
            notificationBus.hideProgress()
            notificationBus.showError(event.failure)
        }

        is SettingsEditExchangeProfileViewModel.Event.BpoProfileCheck.Success -> {
            notificationBus.hideProgress()
            notificationBus.showSnackbar(
                SnackbarParams.bySuccess(resourcesProvider.getString(R.string.dialog_settings_checking_profile_success_message))
            )
        }

        is SettingsEditExchangeProfileViewModel.Event.BpoProfileCheck.Failed -> {
            notificationBus.hideProgress()
            notificationBus.showError(event.failure)
        }

        is SettingsEditExchangeProfileViewModel.Event.YandexProfileAuth.Failed -> {
            // No hideProgress here, unlike the check failures; only the error is shown.
            notificationBus.showError(event.failure)
        }

        is SettingsEditExchangeProfileViewModel.Event.Exit.ShowExitBottomSheet -> {
            // Uses the state's own bottom sheet. Confirming the exit navigates up once the sheet
            // has been hidden.
            showCommitExit(screenState.bottomSheetState, coroutineScope, resourcesProvider) {
                navigator.navigateUp()
            }
        }

        is SettingsEditExchangeProfileViewModel.Event.Exit.CloseScreen -> {
            // Leaves the screen without asking.
            navigator.navigateUp()
        }

        else -> {
            // Fallback for all remaining events. The state applies them itself and may emit
            // notification events, which notificationEventHandler turns into snackbars.
            screenState.handleEvent(event) { notificationEvent ->
                notificationEventHandler(notificationEvent, notificationBus, resourcesProvider)
            }
        }

    }
}

/**
 * Form body, drawn only when inputData is non-null; otherwise the scroll box stays empty. The
 * delete button appears only in EDIT mode and only when the state allows deletion, so a profile
 * being created can never be removed from here.
 */
@Composable
private fun EditProfileContent(
    state: SettingsEditExchangeProfileScreenState,
    scope: CoroutineScope,
    model: SettingsEditExchangeProfileViewModel,
    onDeleteProfileClicked: () -> Unit
) {
    state.inputData?.also { inputData ->
        val resources = LocalResources.current

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // =============================================================== //
            // Карточка с основными настройками профиля
            // =============================================================== //
            AppCard(
                modifier = Modifier.fillMaxWidth(),
            ) {
                AppCardBox {
                    // The main card is the only one given the model; the connection cards work
                    // from the state and the scope alone.
                    profileCardBody(resources, inputData, state, scope, model)
                }
            }

            Spacer(modifier = Modifier.height(AppSize.listSpacer))

            // =============================================================== //
            // Карточка с настройками для подключения к источнику
            // =============================================================== //
            when (inputData.profileType.value) {
                // At most one connection card is drawn, chosen by the current profile type. A new
                // ExchangeProfileType value needs its own branch here.
                ExchangeProfileType.ONLINE -> {
                    EditProfileOnlineSettingsContent(state, scope)
                }

                ExchangeProfileType.LOCAL -> {
                    EditProfileLocalSettingsContent(state, scope)
                }

                ExchangeProfileType.BPO -> {
                    EditProfileBpoSettingsContent(state, scope)
                }

                ExchangeProfileType.YANDEX_DISK -> {
                    EditProfileYandexDiskSettingsContent(state, scope)
                }

                ExchangeProfileType.FTP -> {
                    EditProfileFtpSettingsContent(state, scope)
                }

                // NONE draws no connection card but still gets the offline cards below.
                ExchangeProfileType.NONE -> {}

            }

            // =============================================================== //
            // Карточки с общими настройками оффлайн обмена данными
            // =============================================================== //
            if (!arrayOf(ExchangeProfileType.ONLINE, ExchangeProfileType.BPO)
                    .contains(inputData.profileType.value)
            ) {
                // Отступ между карточками
                Spacer(modifier = Modifier.height(AppSize.listSpacer))

                // Example: LOCAL, FTP, YANDEX_DISK and NONE get these cards, while ONLINE and BPO
                // do not.
                EditProfileOfflineContent(state = state, scope = scope)
            }

            // =============================================================== //
            // Кнопка удаления текущего профиля
            // =============================================================== //
            if (state.isCanDeleteProfile &&
                state.screenMode == SettingsEditExchangeProfileScreenState.ScreenMode.EDIT
            ) {
                // Top and bottom padding equal to the list spacer separate the button from the
                // last card and from the end of the scroll area.
                AppButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            top = AppSize.listSpacer,
                            bottom = AppSize.listSpacer
                        ),
                    text = resources.getString(R.string.action_remove),
                    style = negativeOutlinedButtonStyle(),
                    onClick = onDeleteProfileClicked
                )
            }
        }

    }
}


// =============================================================== //
// Общие настройки оффлайн обмена данными
// =============================================================== //
@Composable
internal fun EditProfileOfflineContent(
    state: SettingsEditExchangeProfileScreenState,
    scope: CoroutineScope,
) {
    // Three cards built from the general holder: general settings, details and a third card.
    // Nothing is drawn when inputDataGeneral is null. The first card body gets only the resources
    // and the holder, while the other two also get the state and the scope.
    val inputDataGeneral = state.inputDataGeneral ?: return
    val resources = LocalResources.current

    AppCard(
        modifier = Modifier.fillMaxWidth(),
    ) {
        AppCardBox {
            offlineGeneralCardBody(resources, inputDataGeneral)
        }
    }

    // Отступ между карточками
    Spacer(modifier = Modifier.size(AppSize.listSpacer))

    AppCard(
        modifier = Modifier.fillMaxWidth(),
    ) {
        AppCardBox {
            offlineDetailsCardBody(resources, inputDataGeneral, state, scope)
        }
    }

    // Отступ между карточками
    Spacer(modifier = Modifier.height(AppSize.listSpacer))

    AppCard(
        modifier = Modifier.fillMaxWidth(),
    ) {
        AppCardBox {
            offlineThirdCardBody(resources, inputDataGeneral, state, scope)
        }
    }
}

// The Yandex Disk and FTP settings cards of the edit screen, and the sheet for choosing a profile type.
@Composable
private fun EditProfileYandexDiskSettingsContent(
    state: SettingsEditExchangeProfileScreenState,
    coroutineScope: CoroutineScope,
) {
    // Yandex Disk section. One card is bound to the state and the scope, and an account card gets
    // only the resources and the Yandex input. Nothing is drawn when the Yandex holder is null.
    val inputDataYandexDisk = state.inputDataYandexDisk ?: return
    val resourceProvider = LocalResources.current

    AppCard(
        modifier = Modifier.fillMaxWidth()
    ) {
        AppCardBox {
            EditProfileYandexDiskBoxContent(
                resourcesProvider = resourceProvider,
                inputData = inputDataYandexDisk,
                state = state,
                coroutineScope = coroutineScope,
            )
        }
    }

    Spacer(modifier = Modifier.height(AppSize.listSpacer))

    AppCard(
        modifier = Modifier.fillMaxWidth()
    ) {
        AppCardBox {
            EditProfileYandexDiskAccountContent(
                resourcesProvider = resourceProvider,
                inputData = inputDataYandexDisk
            )
        }
    }
}

@Composable
private fun EditProfileFtpSettingsContent(
    state: SettingsEditExchangeProfileScreenState,
    coroutineScope: CoroutineScope,
) {
    // Same two-card layout as Yandex Disk, used for FTP and drawn only when the FTP holder is set.
    val inputDataFtp = state.inputDataFtp ?: return
    val resourceProvider = LocalResources.current

    AppCard(
        modifier = Modifier.fillMaxWidth()
    ) {
        AppCardBox {
            EditProfileFtpBoxContent(
                resourcesProvider = resourceProvider,
                inputData = inputDataFtp,
                state = state,
                coroutineScope = coroutineScope,
            )
        }
    }

    Spacer(modifier = Modifier.height(AppSize.listSpacer))

    AppCard(
        modifier = Modifier.fillMaxWidth()
    ) {
        AppCardBox {
            EditProfileFtpAccountContent(
                resourcesProvider = resourceProvider,
                inputData = inputDataFtp
            )
        }
    }
}

//region BottomSheetHelpers

fun showSelectProfileTypeSheet(
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    currentProfileType: ExchangeProfileType,
    profileTypes: List<ExchangeProfileType>,
    onCommit: (ExchangeProfileType) -> Unit,
) {
    // Pre-selects the current type by matching value. If the current type is not in profileTypes,
    // indexOfFirst gives -1. The list holds the caller's allowed types, not every enum value, and
    // the select action comes from selectProfileTypeSheetAction with this scope, sheet and
    // onCommit.
    coroutineScope.launch(Dispatchers.Main) {
        bottomSheetState.show(
            content = AppBottomSheetState.Content.SelectFromFlowList(
                dataState = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)),
                selectedValueState = mutableStateOf(profileTypes.indexOfFirst { it.value == currentProfileType.value }),
                title = resourcesProvider.getString(R.string.title_settings_profile_type),
                values = profileTypes,
                positive = Pair(
                    resourcesProvider.getString(R.string.action_select),
                    selectProfileTypeSheetAction(
                        coroutineScope = coroutineScope,
                        onCommit = onCommit,
                        state = bottomSheetState,
                    )
                ),
                item = selectProfileTypeSheetItem(resourcesProvider),
            )
        )
    }
}

//endregion

fun showSelectDestinationSheet(
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    currentDestinations: SnapshotStateList<ExchangeProfileDestination>,
    onCommit: (List<ExchangeProfileDestination>) -> Unit,
) {
    // Offers every destination, not only the current ones, and marks the ones already chosen.
    val allItems = ExchangeProfileDestination.values().toList()
    val currentCodes = currentDestinations.map { it.code }
    // Indexes of the destinations already chosen, matched by code
    val selectedIndexes = mutableListOf<Int>()
    // Example: if the current list holds the codes of the first and third enum entries,
    // selectedIndexes becomes [0, 2]. A code not found among the entries adds nothing.
    allItems.forEachIndexed { index, item ->
        if (currentCodes.contains(item.code)) selectedIndexes.add(index)
    }

    // Multi-select sheet where each item is labelled with its string resource. The confirm action
    // turns the chosen indices into destinations, hides the sheet, and then hands the list to
    // onCommit.
    coroutineScope.launch(Dispatchers.Main) {
        bottomSheetState.show(
            content = AppBottomSheetState.Content.MultiSelectFromFlowList<ExchangeProfileDestination>(
                data = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)),
                selectedItemIndexes = selectedIndexes.toMutableStateList(),
                title = resourcesProvider.getString(R.string.title_settings_profile_edit_destination),
                items = allItems,
                itemLabel = { item, _ -> resourcesProvider.getString(item.stringId) },
                commitButton = Pair(
                    resourcesProvider.getString(R.string.action_select),
                    { selectedIndices: List<Int> ->
                        coroutineScope.launch {
                            // The indices are positions in allItems, which is the order of
                            // values(), and they are passed to from unchanged.
                            val selectedItemsList =
                                selectedIndices.map { ExchangeProfileDestination.from(it) }
                            bottomSheetState.hide()
                            onCommit(selectedItemsList)
                        }
                    },
                ),
            )
        )
    }
}

/**
 * Single-choice sheet over every WebProtocol. It pre-selects the current protocol by value, and
 * after hiding the sheet it returns WebProtocol.from of the chosen position.
 */
fun showSelectWebCertificateProtocolSheet(
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    currentWebProtocol: WebProtocol,
    onCommit: (WebProtocol) -> Unit,
) {
    val allItems = WebProtocol.values().toList()

    coroutineScope.launch(Dispatchers.Main) {
        bottomSheetState.show(
            content = AppBottomSheetState.Content.SelectFromFlowList(
                dataState = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)),
                title = resourcesProvider.getString(R.string.title_settings_remote_online_certificate_protocol),
                values = allItems,
                selectedValueState = mutableStateOf(allItems.indexOfFirst { it.value == currentWebProtocol.value }),
                textItem = { item, _ -> item.stringRes },
                positive = Pair(
                    resourcesProvider.getString(R.string.action_select),
                    { selectedIndex: Int ->
                        coroutineScope.launch {
                            bottomSheetState.hide()
                            onCommit(WebProtocol.from(selectedIndex))
                        }
                    },
                ),
            )
        )
    }
}


/**
 * Same pattern for AuthenticationType. The current type is matched by id, and each row shows the
 * string whose resource id is item.id.
 */
fun showSelectOnlineAuthTypeSheet(
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    currentAuthenticationType: AuthenticationType,
    onCommit: (AuthenticationType) -> Unit,
) {
    val allItems = AuthenticationType.values().toList()

    coroutineScope.launch(Dispatchers.Main) {
        bottomSheetState.show(
            content = AppBottomSheetState.Content.SelectFromFlowList(
                dataState = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)),
                title = resourcesProvider.getString(R.string.title_settings_remote_online_auth_type),
                values = allItems,
                selectedValueState = mutableStateOf(allItems.indexOfFirst { it.id == currentAuthenticationType.id }),
                textItem = { item, _ -> resourcesProvider.getString(item.id) },
                positive = Pair(
                    resourcesProvider.getString(R.string.action_select),
                    { selectedIndex: Int ->
                        coroutineScope.launch {
                            bottomSheetState.hide()
                            onCommit(AuthenticationType.from(selectedIndex))
                        }
                    },
                ),
            )
        )
    }
}

/**
 * Encoding sheet. The current encoding arrives as a code string, such as the preview's UTF-8, and
 * is matched against each Encoding's code, so an unknown code gives an index of -1.
 */
fun showSelectEncodingSheet(
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    title: String,
    currentEncoding: String,
    onCommit: (Encoding) -> Unit,
) {
    val allItems = Encoding.values().toList()

    coroutineScope.launch(Dispatchers.Main) {
        bottomSheetState.show(
            content = AppBottomSheetState.Content.SelectFromFlowList(
                dataState = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)),
                title = title,
                values = allItems,
                selectedValueState = mutableStateOf(allItems.indexOfFirst { it.code == currentEncoding }),
                textItem = { item, _ -> item.stringRes },
                positive = Pair(
                    resourcesProvider.getString(R.string.action_select),
                    { selectedIndex: Int ->
                        coroutineScope.launch {
                            bottomSheetState.hide()
                            onCommit(Encoding.from(selectedIndex))
                        }
                    },
                ),
            )
        )
    }
}

/**
 * Formats one check line: the path in upper case, a colon and a space, then the OK text when the
 * flag is true or the generic error text when it is false. Example: a pair of in and true gives
 * IN, a colon, and the OK string.
 */
private fun getResultInString(pair: Pair<String, Boolean>, resourcesProvider: ResourcesProvider): String =
    StringBuilder()
        .append(pair.first.uppercase())
        .append(": ")
        .append(if (pair.second) resourcesProvider.getString(R.string.action_ok) else resourcesProvider.getString(R.string.error_something_wrong))
        .toString()

/**
 * Preview of the whole screen in USUAL state for an ONLINE profile, with callbacks that do
 * nothing.
 */
@Composable
@Preview
private fun SettingsEditExchangeProfileScreenPreview() = AppThemePreview {
    val bottomSheetState = rememberAppBottomSheetState()
    val navigator = remember { createMockedNavigator() }
    val profileType = ExchangeProfileType.ONLINE
    val screenState = getPreviewScreenState(bottomSheetState, navigator, profileType)
    SettingsEditExchangeProfileScreen(
        state = screenState,
        model = getPreviewViewModel(),
        scope = rememberCoroutineScope(),
        scrollState = rememberScrollState(),
        onDeleteProfileClicked = {},
        onSaveProfileClicked = {},
        onCheckProfileClicked = {},
    )
}

/**
 * Previews only the offline cards. getPreviewScreenState supplies a non-null general holder, so
 * all three cards render.
 */
@Composable
@Preview
private fun OfflinePartOfProfileScreenPreview() = AppThemePreview {
    val bottomSheetState = rememberAppBottomSheetState()
    val navigator = remember { createMockedNavigator() }
    // The local variant is previewed.
    val profileType = ExchangeProfileType.LOCAL
    val screenState = getPreviewScreenState(bottomSheetState, navigator, profileType)
    EditProfileOfflineContent(
        state = screenState,
        scope = rememberCoroutineScope(),
    )
}

/**
 * Fixed screen state for previews. It is always USUAL and CREATE with deletion off, so the delete
 * button never shows. The inputData, online and general holders are filled, while local, FTP,
 * Yandex Disk and BPO are null. profileType sets the type of both oldProfile and inputData, and
 * destination updates and event handling do nothing.
 */
internal fun getPreviewScreenState(
    state: AppBottomSheetState,
    navigator1: Navigator,
    profileType: ExchangeProfileType,
) = object : SettingsEditExchangeProfileScreenState {
    override val screenState: SettingsEditExchangeProfileScreenState.ScreenState
        get() = SettingsEditExchangeProfileScreenState.ScreenState.USUAL
    override val screenMode: SettingsEditExchangeProfileScreenState.ScreenMode
        get() = SettingsEditExchangeProfileScreenState.ScreenMode.CREATE
    override val bottomSheetState: AppBottomSheetState
        get() = state
    override var navigator: Navigator = navigator1

    override var isCanDeleteProfile: Boolean = false

    // Built again by PreviewHelper on every read, independent of the input holders.
    override val inputExchangeProfile: ExchangeProfile
        get() = PreviewHelper.getExchangeProfile("123")
    override var oldProfile: ExchangeProfile = ExchangeProfile(
        "123",
        "Hello",
        profileType,
        ExchangeSettings(
            exchangeGeneralSettings = ExchangeGeneralSettings(""),
            exchangeLocalSettings = ExchangeLocalSettings("")
        ),
        false,
        arrayOf(
            ExchangeProfileDestination.ACCOUNTING,
            ExchangeProfileDestination.UNLOAD_SYSTEM_DATA,
            ExchangeProfileDestination.APP_UPDATE
        ),
        0L
    )

    // With these values the ONLINE preview's save button is enabled: the name is non-empty, there
    // is one destination, and the endpoint below is non-empty.
    override var inputData: SettingsEditExchangeProfileData.InputData =
        SettingsEditExchangeProfileData.InputData(
            mutableStateOf("123"),
            mutableStateOf("Hello"),
            mutableStateOf(profileType),
            mutableStateListOf(ExchangeProfileDestination.ACCOUNTING),
            mutableStateOf(false),
            mutableStateOf(0L)
        )

    // Arguments are passed by position. The DEFAULT auth type selects the basic card, and the
    // endpoint begins with http rather than https, so the SSL card is skipped.
    override var inputDataOnline: SettingsEditExchangeProfileData.InputDataOnlineSettings =
        SettingsEditExchangeProfileData.InputDataOnlineSettings(
            mutableStateOf("http://192.168.1.33/UT11/hs/DataMobileExch"),
            mutableStateOf(""),
            mutableStateOf("tsduser"),
            mutableStateOf("123"),
            mutableStateOf(5),
            mutableStateOf(0),
            mutableStateOf(""),
            mutableStateOf(WebProtocol.SSL),
            mutableStateOf(false),
            mutableStateOf(AuthenticationType.DEFAULT),
            mutableStateOf(true),
            mutableStateOf("")
        )

    override var inputDataGeneral: SettingsEditExchangeProfileData.InputDataGeneralSettings =
        SettingsEditExchangeProfileData.InputDataGeneralSettings(
            mutableStateOf("/some/path/for/image"),
            mutableStateOf(false),
            mutableStateOf(false),
            mutableStateOf("UTF-8"),
            mutableStateOf("UTF-8"),
        )

    // These null holders make the matching section composables return early, so those sections are
    // empty in the previews.
    override var inputDataLocal: SettingsEditExchangeProfileData.InputDataLocalSettings? = null

    override var inputDataFtp: SettingsEditExchangeProfileData.InputDataFtpSettings? = null

    override var inputDataYandexDisk: SettingsEditExchangeProfileData.InputDataYandexDiskSettings? =
        null

    override var inputDataBpo: SettingsEditExchangeProfileData.InputDataBpoSettings? = null

    override fun updateProfileDestinations(destinations: List<ExchangeProfileDestination>) {
    }

    override suspend fun handleEvent(
        event: SettingsEditExchangeProfileViewModel.Event,
        notificationEvent: suspend (SettingsEditExchangeProfileScreenState.NotificationEvent) -> Unit
    ) {
    }
}

/**
 * View model for previews. Every overridden action does nothing, and all profile types are allowed
 * for any destinations.
 */
internal fun getPreviewViewModel() =
    object : SettingsEditExchangeProfileViewModel() {

        override fun getAllowedProfileTypes(destinations: List<ExchangeProfileDestination>) =
            ExchangeProfileType.values().toList()

        override fun save(profile: ExchangeProfile) {
        }

        override fun prepareForCreate() {
        }

        override fun parseYandexToken(uri: Uri) {
        }

        override fun deleteProfile() {
        }

        override fun handleBack(newProfile: ExchangeProfile) {
        }

        override fun checkProfile(profile: ExchangeProfile) {
        }

        override fun removeDefaultFromProfile(isRemoveFromOnline: Boolean) {
        }

        override fun loadProfile(profileId: String) {
        }
    }
