/*
 * Builds the Compose screen for viewing and managing the device license, together with the bottom
 * sheets it opens. LicenseScreen creates a shared LicenseScreenState that starts in LOADING,
 * configures the toolbar, and starts collectors for the view model's events and the activity event
 * bus. Those collectors update the state, and ScreenContent renders from it. Bottom-sheet helpers
 * launch in the caller's coroutine scope and hand user choices back as callbacks. onBarcodeScanned
 * reads the input-mode flags on the same state to decide which view model call a scanned code
 * triggers. The preview helpers supply stub state and a view model whose overrides do nothing.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.SoftScannerButtonMode
import com.galnodex.datamobilex.common.utils.timestampInSeconds
import com.galnodex.datamobilex.core.ext.rememberInvoke
import com.galnodex.datamobilex.core.licensing.License
import com.galnodex.datamobilex.core.licensing.LicenseModules
import com.galnodex.datamobilex.core.licensing.LicenseSource
import com.galnodex.datamobilex.core.licensing.LicenseVariant
import com.galnodex.datamobilex.core.licensing.LicenseWorkMode
import com.galnodex.datamobilex.core.manager.ActivityEventBus
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.validator.Validator
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.LocalActivity
import com.galnodex.datamobilex.theme.LocalActivityEventBus
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalNavigator
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalScreenState
import com.galnodex.datamobilex.theme.LocalSettingsManager
import com.galnodex.datamobilex.theme.LocalSoundManager
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.theme.loadDataIndicator
import com.galnodex.datamobilex.theme.reliefPrimaryVariant
import com.galnodex.datamobilex.ui.base.BaseActivity
import com.galnodex.datamobilex.ui.base.component.AppBackHandler
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.AppCardBox
import com.galnodex.datamobilex.ui.base.view.AppCardModel
import com.galnodex.datamobilex.ui.base.view.AppModelItemShape
import com.galnodex.datamobilex.ui.base.view.AppTextField
import com.galnodex.datamobilex.ui.base.view.BottomContentSheet
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.base.view.ButtonStyle
import com.galnodex.datamobilex.ui.base.view.SoftFloatingScanButtonEvent
import com.galnodex.datamobilex.ui.base.view.ErrorContent
import com.galnodex.datamobilex.ui.base.view.LoadDataIndicator
import com.galnodex.datamobilex.ui.base.view.TitleBottomSheetContent
import com.galnodex.datamobilex.ui.base.view.outlinedButtonStyle
import com.galnodex.datamobilex.ui.base.view.primaryFilledButtonStyle
import com.galnodex.datamobilex.ui.base.view.textFieldIconClear
import com.galnodex.datamobilex.ui.common.license.showCloudRegistrationBottomSheet
import com.galnodex.datamobilex.ui.common.license.showInputPinBottomSheet
import com.galnodex.datamobilex.ui.common.license.showPromoLicenseBottomSheet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf


/** Entry point for the license management screen. */
@Composable
fun LicenseScreen(
    activityEventBus: ActivityEventBus = LocalActivityEventBus.current,
    viewModel: LicenseViewModel = koinViewModel { parametersOf(activityEventBus) }
) {
    val navigator = LocalNavigator.current
    val resources = LocalResources.current
    val notificationBus = LocalNotificationBus.current
    val toolbarState = LocalToolbarState.current
    val bottomSheetState = LocalBottomSheetState.current
    val screenState = LocalScreenState.current
    val settingsManager = LocalSettingsManager.current
    val activity = LocalActivity.current
    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current
    val soundManager = LocalSoundManager.current
    // Not wrapped in remember, so a new component is built on every recomposition; it is passed
    // only to the view-model event collector.
    val component = LicenseScreenComponent(context, soundManager)
    val scrollState = rememberScrollState()
    // The state starts in LOADING, so ScreenContent shows only the loading indicator until an
    // event collector moves it to USUAL.
    val actual = rememberLicenseScreenState(LicenseScreenState.ScreenState.LOADING)
    val registrationBtnStyle = outlinedButtonStyle()

    // Back presses go to checkLicenseSetup instead of popping directly, and the lambda returns
    // true in every case.
    AppBackHandler {
        viewModel.checkLicenseSetup()
        true
    }

    // Update scan button state on work mode changes
    LaunchedEffect(actual.licenseWorkMode) {
        // Keyed on the work mode, so this reruns whenever the mode changes, and each run enables
        // scanning and the floating soft-scan button for this screen.
        screenState.canScan = true
        screenState.hasSoftFloatingScanButton = true
    }

    // Setup toolbar icons on license state changes
    LaunchedEffect(actual.license, actual.licenseWorkMode, actual.merchantId) {
        // Reruns when the license, work mode or merchant id changes, so toolbar icons follow the
        // current license; both toolbar actions are rebuilt on each run and capture the coroutine
        // scope, sheet state and view model.
        setupToolbar(toolbarState, scrollState, actual, resources,
            onSelectLicenseWorkModeClick = WorkModeBottomSheetAction(coroutineScope, bottomSheetState, resources, actual, viewModel),
            onActivateCertificateClick = CertificateInputAction(settingsManager, resources, actual, bottomSheetState, activity, coroutineScope, viewModel))
    }

    /** Shows promotional license bottom sheet. */
    val showPromoLicense = rememberInvoke { force: Boolean ->
        showPromoLicenseBottomSheet(
            previewLicense = License.getOnline(LicenseVariant.Cloud, LicenseSource.Virtual,
                listOf(LicenseModules.MARKING, LicenseModules.RFID),
                false, false, null, null, null, false, null, null),
            isRegisterOnCommit = settingsManager.license().merchantId.isNullOrEmpty(),
            coroutineScope = coroutineScope,
            bottomSheetState = bottomSheetState,
            resourcesProvider = resources,
            settingsManager = settingsManager,
            negativeButtonStyle = registrationBtnStyle,
            activity = activity,
            isShowPostponeContent = force,
            onCommitClick = PinTrialLoginHandler(actual, viewModel),
            onRegisterInCloudClick = { email -> email?.let(TrialEmailRegisterHandler(actual, viewModel)) },
            doNotRemindToCheckClick = DoNotRemindPromoAction(viewModel),
            onDismissCloudPinBottomSheet = PinTrialInputHideAction(actual),
            beforeShowInputPin = PinTrialInputShowAction(actual),
            onScanClick = TrialScanFromCameraShowAction(actual),
            requestTrialLicense = RequestTrialLicenseAction(viewModel),
        )
    }

    // Subscribe to screen events
    LaunchedEffect(Unit) {
        // collect suspends for as long as the effect is alive, which is why each flow has its own
        // LaunchedEffect; a new ViewModelEventCollector is built per event and receives the
        // promo-sheet opener so events can show it.
        viewModel.eventFlow.collect { event ->
            ViewModelEventCollector(navigator, actual, bottomSheetState, resources, coroutineScope, notificationBus, viewModel, component, showPromoLicense).emit(event)
        }
    }

    // Subscribe to activity events
    LaunchedEffect(Unit) {
        // Activity-level events are collected the same way in a separate effect, so neither
        // collection blocks the other.
        activityEventBus.eventFlow.collect { event ->
            AppEventCollector(actual, viewModel, bottomSheetState).emit(event)
        }
    }

    // Model initialization
    LaunchedEffect(Unit) {
        // Keyed on Unit, so initialization runs once each time the screen enters composition, not
        // on every recomposition.
        viewModel.initialize()
    }

    LaunchedEffect(Unit) {
        // Also keyed on Unit; the background promo check is started once per entry into
        // composition, like initialize.
        viewModel.checkPromoLicenseAvailableInBackground()
    }

    // The last argument calls showPromoLicense with force = false, so the footer button opens the
    // promo sheet without the postpone content; remember keyed on showPromoLicense keeps the
    // lambda's identity stable across recompositions.
    ScreenContent(
        activity,
        settingsManager,
        actual,
        bottomSheetState,
        scrollState,
        resources,
        coroutineScope,
        viewModel,
        remember(showPromoLicense) { { showPromoLicense(false) } }
    )
}

// Routes a scanned barcode to the action matching the current input mode
internal fun onBarcodeScanned(barcode: String, screenState: LicenseScreenState, viewModel: LicenseViewModel) {
    // An empty barcode is ignored and no mode flag is touched.
    if (barcode.isNotEmpty()) {
        // Branches are checked in fixed priority: PIN login, then trial PIN, then certificate,
        // then a plain PIN login. For example, if both the PIN-login and certificate flags are
        // set, the code goes to loginByPinCode and the certificate flag stays set. Each branch
        // clears its own flags before calling the view model, so the next scan falls through to
        // the default.
        if (screenState.isCloudPinLoginInput || screenState.isWaitCloudPinLoginScanFromCamera) {
            screenState.updateIsCloudPinLoginInput(false)
            screenState.updateIsWaitCloudPinLoginScanFromCamera(false)
            viewModel.loginByPinCode(barcode)
        } else if (screenState.isCloudPinTrialInput || screenState.isWaitCloudPinTrialScanFromCamera) {
            screenState.updateIsCloudPinTrialInput(false)
            screenState.updateIsWaitCloudPinTrialScanFromCamera(false)
            viewModel.loginByPinCodeAndActivateTrialLicense(barcode)
        } else if (screenState.isCertificateInput) {
            screenState.setIsCertificateInput(false)
            viewModel.activateCertificate(barcode)
        } else {
            // With no input mode active, any scanned code is treated as a PIN for ordinary login.
            viewModel.loginByPinCode(barcode)
        }
    }
}

@Composable
internal fun ScreenContent(
    activity: BaseActivity,
    settingsManager: SettingsManager,
    screenState: LicenseScreenState,
    appBottomSheetState: AppBottomSheetState,
    scrollState: ScrollState,
    resourcesProvider: ResourcesProvider,
    scope: CoroutineScope,
    viewModel: LicenseViewModel,
    onShowPromoLicense: () -> Unit,
) {
    // Only LOADING and USUAL render anything; every other ScreenState value leaves this area
    // empty.
    val currentState = screenState.screenState

    when (currentState) {
        LicenseScreenState.ScreenState.LOADING -> {
            LoadingContent()
        }

        LicenseScreenState.ScreenState.USUAL -> {
            val negativeButtonStyle = outlinedButtonStyle()
            // Remembered inside the USUAL branch, so leaving USUAL and coming back starts with a
            // fresh SUCCESS state. The same instance is handed to every authorization sheet opened
            // from here.
            val dataState = remember { mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)) }
            DataContent(
                modifier = Modifier.fillMaxSize(),
                scrollState = scrollState,
                bottomSheetState = appBottomSheetState,
                screenState = screenState,
                resourcesProvider = resourcesProvider,
                coroutineScope = scope,
                onCopyDeviceIdToClipboardClick = remember(viewModel) {
                    {
                        // This and the other remember(viewModel) wrappers keep callback identities
                        // stable while the view model is the same; onSignInCloudClick is not
                        // remembered and is rebuilt on each recomposition.
                        viewModel.copyDeviceIdToClipboard()
                    }
                },
                onUnbindCloudLicense = remember(viewModel) {
                    {
                        viewModel.unbindCloudLicense()
                    }
                },
                onSignInCloudClick = {
                    showAuthorizationBottomSheet(
                        activity = activity,
                        screenState = screenState,
                        bottomSheetState = appBottomSheetState,
                        coroutineScope = scope,
                        resourcesProvider = resourcesProvider,
                        settingsManager = settingsManager,
                        negativeButtonStyle = negativeButtonStyle,
                        dataState = dataState,
                        onSignInCloudByPinCode = PinCodeLoginHandler(viewModel),
                        onRegisterInCloud = EmailRegisterHandler(viewModel),
                    )
                },
                onCheckConnectionClick = remember(viewModel) {
                    {
                        // The check-connection button simply reloads the license from the cloud.
                        viewModel.loadLicenseFromCloud()
                    }
                },
                onExitCloud = remember(viewModel) { viewModel::logoutCloud },
                onDeleteCloud = remember(viewModel) { viewModel::deleteCloud },
                onShowPromoLicense = onShowPromoLicense,
            )
        }

        else -> {}
    }
}

@Composable
private fun LoadingContent() {
    // Top-centre alignment plus the loadDataIndicator padding places the spinner at a fixed offset
    // from the top, not in the middle of the screen.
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
internal fun LicenseDataContent(
    modifier: Modifier,
    state: AppBottomSheetState,
    screenState: LicenseScreenState,
    provider: ResourcesProvider,
    scope: CoroutineScope,
    onCopyDeviceIdToClipboardClick: () -> Unit,
    onUnbindCloud: () -> Unit,
    onExitCloud: () -> Unit,
    onDeleteCloud: () -> Unit,
) {
    // Children are stacked with 12 dp gaps; the column stays empty until the state holds both a
    // license and a work mode.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        val license = screenState.license
        val workMode = screenState.licenseWorkMode
        // Both values are read once into locals so the smart cast to non-null holds for the call
        // below.
        if (license != null && workMode != null) {
            // Null device id, device name and merchant id are shown as empty strings. Exit, unbind
            // and delete each open a confirmation sheet first, and the real callback runs only
            // from that sheet's confirm button.
            LicenseInfoCard(
                modifier = Modifier.fillMaxWidth(),
                deviceId = screenState.deviceId ?: "",
                deviceName = screenState.deviceName ?: "",
                licenseWorkMode = workMode,
                license = license,
                isBanned = screenState.isBanned,
                merchantId = screenState.merchantId ?: "",
                isCanUnbindLicense = screenState.canUnbind,
                canDeleteCloudUserAccount = screenState.canDeleteCloudUserAccount,
                onCopyDeviceIdToClipboardClick = onCopyDeviceIdToClipboardClick,
                onExitCloudClick = {
                    showConfirmExitCloudBottomSheet(
                        coroutineScope = scope,
                        bottomSheetState = state,
                        resourcesProvider = provider,
                        onConfirmed = onExitCloud,
                    )
                },
                onUnbindCloudClick = {
                    showConfirmUnbindCloudBottomSheet(
                        coroutineScope = scope,
                        bottomSheetState = state,
                        resourcesProvider = provider,
                        onApply = onUnbindCloud,
                    )
                },
                onDeleteCloudClick = {
                    showConfirmDeleteCloudBottomSheet(
                        coroutineScope = scope,
                        bottomSheetState = state,
                        resourcesProvider = provider,
                        onApply = onDeleteCloud,
                    )
                },
            )
        }
    }
}

@Composable
internal fun FooterContent(
    modifier: Modifier,
    isShowFreeLicenseButton: Boolean,
    isShowSignInCloudButton: Boolean,
    isShowCheckCloudConnectionButton: Boolean,
    onFreeLicenseClick: () -> Unit,
    onSignInCloudClick: () -> Unit,
    onCheckCloudConnectionClick: () -> Unit,
) {
    // Buttons appear in a fixed order (promo, sign-in, check connection), each controlled only by
    // its own flag, so any combination, including none, is possible.
    val provider = LocalResources.current
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        if (isShowFreeLicenseButton) {
            // The promo button keeps the primary filled style but swaps its background for the
            // theme's reliefPrimaryVariant colour, setting it apart from the other two buttons.
            AppButton(
                modifier = Modifier.fillMaxWidth(),
                Modifier.fillMaxWidth(),
                text = provider.getString(R.string.title_promo_license),
                style = primaryFilledButtonStyle().copy(
                    background = MaterialTheme.colors.reliefPrimaryVariant,
                ),
                onClick = onFreeLicenseClick,
            )
        }
        if (isShowSignInCloudButton) {
            AppButton(
                modifier = Modifier.fillMaxWidth(),
                Modifier.fillMaxWidth(),
                text = provider.getString(R.string.action_cloud_sign_in),
                style = primaryFilledButtonStyle(),
                onClick = onSignInCloudClick,
            )
        }
        if (isShowCheckCloudConnectionButton) {
            AppButton(
                modifier = Modifier.fillMaxWidth(),
                Modifier.fillMaxWidth(),
                text = provider.getString(R.string.action_cloud_check_connection),
                style = primaryFilledButtonStyle(),
                onClick = onCheckCloudConnectionClick,
            )
        }
    }
}

internal fun showConfirmExitCloudBottomSheet(
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    onConfirmed: () -> Unit
) {
    // show is called inside a launched coroutine, so this function returns at once and the sheet
    // appears asynchronously.
    coroutineScope.launch {
        bottomSheetState.show(
            AppBottomSheetState.Content.Commit(
                title = resourcesProvider.getString(R.string.dialog_license_exit_clout_title),
                text = resourcesProvider.getString(R.string.dialog_license_exit_cloud_message),
                isCancelable = true,
                negative = resourcesProvider.getString(R.string.action_to_stay) to {
                    // "Stay" only hides the sheet; nothing else changes.
                    coroutineScope.launch {
                        bottomSheetState.hide()
                    }
                },
                positive = resourcesProvider.getString(R.string.action_do_exit) to {
                    // The exit callback runs synchronously, before the hide coroutine is launched.
                    onConfirmed()
                    coroutineScope.launch {
                        bottomSheetState.hide()
                    }
                },
            )
        )
    }
}

@Composable
internal fun LicenseInfoCard(
    modifier: Modifier,
    deviceId: String,
    deviceName: String,
    licenseWorkMode: LicenseWorkMode,
    license: License,
    isBanned: Boolean,
    merchantId: String,
    isCanUnbindLicense: Boolean,
    canDeleteCloudUserAccount: Boolean,
    onCopyDeviceIdToClipboardClick: () -> Unit,
    onExitCloudClick: () -> Unit,
    onUnbindCloudClick: () -> Unit,
    onDeleteCloudClick: () -> Unit,
) {
    // Two stacked cards: the first shows device and account details and the delete-account option,
    // the second shows unbinding. The unbind permission goes only to the second card, and the
    // delete permission only to the first.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        AppCard {
            AppCardBox(content = licenseInfoCardDeviceInfo(
                    deviceId = deviceId,
                    deviceName = deviceName,
                    licenseWorkMode = licenseWorkMode,
                    license = license,
                    isBanned = isBanned,
                    merchantId = merchantId,
                    onCopyDeviceIdToClipboardClick = onCopyDeviceIdToClipboardClick,
                    onExitCloudClick = onExitCloudClick,
                    onDeleteCloudClick = onDeleteCloudClick,
                    canDeleteCloudUserAccount = canDeleteCloudUserAccount,
                ))
        }

        // The 8 dp top padding separates the unbind card from the device card above it.
        AppCard(modifier = Modifier.padding(top = 8.dp)) {
            AppCardBox(content = licenseInfoCardUnbindContent(
                    license = license,
                    licenseWorkMode = licenseWorkMode,
                    isBanned = isBanned,
                    isCanUnbindLicense = isCanUnbindLicense,
                    onUnbindCloudClick = onUnbindCloudClick,
                ))
        }
    }
}

internal fun showAuthorizationBottomSheet(
    activity: BaseActivity,
    screenState: LicenseScreenState,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    settingsManager: SettingsManager,
    negativeButtonStyle: ButtonStyle,
    dataState: MutableState<BottomSheetData>,
    onSignInCloudByPinCode: (String) -> Unit,
    onRegisterInCloud: (String) -> Unit,
) {
    // Setting the PIN-login flag before the sheet opens makes a barcode scanned while it is open
    // go to loginByPinCode through onBarcodeScanned. The sign-in, registration and dismiss
    // callbacks below all clear the flag. The scan button instead sets the wait-for-camera flag
    // and leaves this one set.
    screenState.updateIsCloudPinLoginInput(true)
    // The PIN field is a new state seeded from the stored PIN, or an empty string when there is
    // none. The soft-scan control appears unless the general settings' soft scanner mode is NONE.
    showInputPinBottomSheet(
        activity = activity,
        pinState = mutableStateOf(screenState.pinCode ?: ""),
        bottomSheetState = bottomSheetState,
        coroutineScope = coroutineScope,
        resourcesProvider = resourcesProvider,
        isShowSoftScan = settingsManager.general().softScannerButtonMode != SoftScannerButtonMode.NONE,
        dataState = dataState,
        negativeButtonStyle = negativeButtonStyle,
        onSignInClicked = { pinCode ->
            screenState.updateIsCloudPinLoginInput(false)
            onSignInCloudByPinCode(pinCode)
        },
        onRegistrationClicked = {
            screenState.updateIsCloudPinLoginInput(false)
            showCloudRegistrationBottomSheet(
                coroutineScope = coroutineScope,
                bottomSheetState = bottomSheetState,
                resourcesProvider = resourcesProvider,
                positiveButtonText = resourcesProvider.getString(R.string.action_registration),
                onCommit = { onRegisterInCloud(it) }
            )
        },
        onDismissCloudPinBottomSheet = {
            screenState.updateIsCloudPinLoginInput(false)
        },
        onScanClick = {
            screenState.updateIsWaitCloudPinLoginScanFromCamera(true)
        }
    )
}

internal fun showInputCertificateBottomSheet(
    bottomSheetState: AppBottomSheetState,
    activity: BaseActivity,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    isCanScan: Boolean,
    title: String,
    placeholder: String? = null,
    certificateValue: String? = null,
    keyboardType: KeyboardType = KeyboardType.Text,
    onCommit: (String) -> Unit,
    onCancel: (() -> Unit)? = null,
) {
    // Photo button is offered only when the certificate can be scanned
    val scanButton: Pair<String, () -> Unit>? = if (isCanScan) {
        // The photo action hides the sheet and then, in the same coroutine after hide returns,
        // sends a CLICK event to the activity's floating scan button, so scanning starts with the
        // sheet out of the way.
        resourcesProvider.getString(R.string.action_do_photo) to {
            coroutineScope.launch {
                bottomSheetState.hide()
                activity.onScreenFloatingButtonEvent(SoftFloatingScanButtonEvent.CLICK)
            }
        }
    } else null

    // dataState and the text state are plain states created on each call, not remembered, so every
    // opening starts in SUCCESS with the text prefilled from certificateValue, or empty.
    val dataState = mutableStateOf(BottomSheetData(state = BottomSheetDataState.SUCCESS))
    val textFieldValue = mutableStateOf(certificateValue ?: "")

    // InputCertificateSheetContent returns a composable lambda that is invoked at once inside
    // Custom content; a cancel is routed through InputCertificateCancel, which receives the
    // optional onCancel.
    coroutineScope.launch {
        bottomSheetState.show(
            content = AppBottomSheetState.Content.Custom(
                content = { InputCertificateSheetContent(
                        resourcesProvider = resourcesProvider,
                        dataState = dataState,
                        valueState = textFieldValue,
                        title = title,
                        placeholder = placeholder,
                        keyboardType = keyboardType,
                        negative = scanButton,
                        onCommit = onCommit,
                        coroutineScope = coroutineScope,
                        bottomSheetState = bottomSheetState,
                    )() }
            ),
            onCancel = InputCertificateCancel(onCancel),
        )
    }
}

internal fun showClearDataOnDemoBottomSheet(
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    onCommit: () -> Unit,
) {
    coroutineScope.launch {
        // Unlike the exit sheet, "yes" launches the hide first and then calls onCommit without
        // waiting, because launch returns right away; onCommit therefore runs while the sheet is
        // still closing.
        bottomSheetState.show(
            AppBottomSheetState.Content.Commit(
                title = resourcesProvider.getString(R.string.dialog_license_cleared_data_on_save_demo_title),
                text = resourcesProvider.getString(R.string.dialog_license_cleared_data_on_save_demo_message),
                question = resourcesProvider.getString(R.string.dialog_license_cleared_data_on_save_demo_question),
                true,
                positive = resourcesProvider.getString(R.string.action_yes) to {
                    coroutineScope.launch { bottomSheetState.hide() }
                    onCommit()
                },
                negative = resourcesProvider.getString(R.string.action_no) to {
                    coroutineScope.launch { bottomSheetState.hide() }
                },
            )
        )
    }
}

internal fun showLicenseAlreadyInstalledBottomSheet(
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    onCommit: () -> Unit,
) {
    coroutineScope.launch {
        // Follows the same yes/no pattern as the demo-data sheet: "no" only hides, and "yes"
        // starts hiding and immediately runs onCommit.
        bottomSheetState.show(
            AppBottomSheetState.Content.Commit(
                title = resourcesProvider.getString(R.string.dialog_license_activate_free_when_license_already_active_title),
                text = resourcesProvider.getString(R.string.dialog_license_activate_free_when_license_already_active_message),
                question = resourcesProvider.getString(R.string.dialog_license_activate_free_when_license_already_active_question),
                true,
                positive = resourcesProvider.getString(R.string.action_yes) to {
                    coroutineScope.launch { bottomSheetState.hide() }
                    onCommit()
                },
                negative = resourcesProvider.getString(R.string.action_no) to {
                    coroutineScope.launch { bottomSheetState.hide() }
                },
            )
        )
    }
}

// Bottom sheet for entering a certificate; the entered text is validated
// when the sheet opens and on every change.
@Composable
internal fun InputCertificateBottomSheet(
    state: MutableState<BottomSheetData> = remember { mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)) },
    isShowKeyboard: Boolean,
    scrollState: ScrollableState = rememberScrollState(),
    valueState: MutableState<String>,
    title: String,
    placeholder: String? = null,
    keyboardType: KeyboardType = KeyboardType.Text,
    singleLine: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    positive: Pair<String, (inputValue: String) -> Unit>? = null,
    negative: Pair<String, () -> Unit>? = null,
    negativeButtonStyle: ButtonStyle? = null,
    validators: List<Validator<String>>? = null,
    negativeButtonIcon: @Composable (() -> Unit)? = null,
) {
    // Remembered per positive pair; when positive is null the action does nothing, so Done is
    // harmless without a positive button.
    val positiveAction: (inputValue: String) -> Unit = remember(positive) {
        { inputValue -> positive?.second?.invoke(inputValue) }
    }
    // The field state is seeded once from valueState with the cursor at the end, for example
    // "AB12" gives TextRange(4). It is remembered without keys, so later changes to valueState do
    // not reach it, and typing updates this copy, which the button and Done read.
    val valueStateTFV =
        remember { mutableStateOf(TextFieldValue(valueState.value, TextRange(valueState.value.length))) }
    val focusRequester = remember { FocusRequester() }
    // WARNING is treated as an error for field styling too, even though only ERROR turns the
    // positive button off.
    val hasError = state.value.state == BottomSheetDataState.ERROR ||
            state.value.state == BottomSheetDataState.WARNING
    // Fokus на поле ввода
    LaunchedEffect(Unit) {
        // Focus is requested once on first composition and only when the caller asked for the
        // keyboard.
        if (isShowKeyboard) {
            focusRequester.requestFocus()
        }
    }
    // Первоначальная валидация поля
    LaunchedEffect(Unit) {
        // Validating the initial value makes a prefilled invalid entry disable the positive button
        // before the user types anything.
        validateEditValue(valueStateTFV, validators, state)
    }
    // The positive button keeps the caller's text but runs positiveAction with the field's current
    // text; its enabled state comes from the validation result.
    TitleBottomSheetContent(
        scrollState = scrollState,
        title = title,
        bottomContent = {
            BottomContentSheet(
                null,
                positive = positive?.let { (text, _) ->
                    text to { positiveAction(valueStateTFV.value.text) }
                },
                negative = negative,
                negativeButtonIcon = negativeButtonIcon,
                negativeButtonStyle = negativeButtonStyle,
                isPositiveEnabled = state.value.isPositiveEnabled
            )
        }
    ) {
        // The column holds the text field and, below it, the message area, which appears only when
        // validation is not in SUCCESS.
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // Текстовое поле
            AppTextField(
                modifier = Modifier.fillMaxWidth(),
                value = valueStateTFV.value,
                onValueChange = {
                    valueStateTFV.value = it
                    validateEditValue(valueStateTFV, validators, state)
                },
                isError = hasError,
                textAlign = TextAlign.Start,
                textStyle = MaterialTheme.typography.h4,
                singleLine = singleLine,
                maxLines = maxLines,
                placeholder = placeholder,
                placeholderStyle = MaterialTheme.typography.h1,
                clearButton = textFieldIconClear(valueStateTFV) { },
                keyboardOptions = KeyboardOptions(keyboardType = keyboardType, imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = {
                    if (state.value.isPositiveEnabled) {
                        // Done on the keyboard confirms only when the positive button would be
                        // enabled, so an ERROR result blocks both paths.
                        positiveAction(valueStateTFV.value.text)
                    }
                }),
                focusRequester = focusRequester
            )
            // Сообщение об ошибке
            if (state.value.state != BottomSheetDataState.SUCCESS) {
                // Shown for both WARNING and ERROR, using the message stored in the same data
                // state.
                ErrorContent(
                    modifier = Modifier.padding(top = 8.dp),
                    dataState = state
                )
            }
        }
    }
}

// Runs every validator on the edited text and shows the result of each in the bottom sheet state.
internal fun validateEditValue(
    textFieldValueState: MutableState<TextFieldValue>,
    validators: List<Validator<String>>?,
    dataState: MutableState<BottomSheetData>
) {
    // A null or empty validator list leaves dataState unchanged. Otherwise each validator's result
    // is written to dataState in turn, and only ERROR sets isPositiveEnabled to false explicitly.
    validators?.forEach {
        val result = it.validate(textFieldValueState.value.text);
        dataState.value =
            when (result.state) {
                Validator.ValidateResultState.SUCCESS -> BottomSheetData(BottomSheetDataState.SUCCESS)
                Validator.ValidateResultState.WARNING -> BottomSheetData(
                    BottomSheetDataState.WARNING,
                    errorMessage = result.error
                )

                Validator.ValidateResultState.ERROR -> BottomSheetData(
                    BottomSheetDataState.ERROR,
                    errorMessage = result.error,
                    isPositiveEnabled = false
                )
            }
    }
}

@Preview(showSystemUi = false, showBackground = true)
@Composable
private fun DataContentPreview() {
    AppThemePreview {
        // With isError fixed to false, the first card shows the "this device" text, no error help
        // button, and the second card uses the middle-item shape.
        val isError = false
        val deviceName = "рюкзак"

        Box(modifier = Modifier.padding(16.dp)) {
            AppCardModel(mainTitle = deviceName,
                supportText = if (isError) "Устройство не найдено" else stringResource(R.string.this_device),
                shape = AppModelItemShape.CardListFirstItemShape,
                icon = painterResource(R.drawable.ic_handheld),
                showErrorHelpButton = isError,
                onClick = {})

            AppCardModel(
                mainTitle = stringResource(R.string.app_name),
                supportText = stringResource(R.string.device_id),
                shape = if (isError) AppModelItemShape.CardListLastItemShape else AppModelItemShape.CardListItemShape,
                icon = painterResource(R.drawable.logo_install_apk_rounded),
                showErrorHelpButton = false,
                showDefaultMark = true,
                onClick = {})
        }
    }
}

@Preview
@Composable
private fun ToolbarActionsContentPreview1() {
    AppThemePreview {
        Box(modifier = Modifier.padding(16.dp)) {
            // Renders the toolbar actions with the stub state in its default License work mode and
            // no-op click handlers.
            ToolbarActionsContent(LocalResources.current, getPreviewScreenState(), {}, {})
        }
    }
}

@Preview
@Composable
private fun ToolbarActionsContentPreview2() {
    AppThemePreview {
        Box(modifier = Modifier.padding(16.dp)) {
            // The same toolbar preview with the stub state switched to Demo mode, for comparing
            // the two icon sets.
            ToolbarActionsContent(LocalResources.current, getPreviewScreenState(LicenseWorkMode.Demo), {}, {})
        }
    }
}

internal fun getPreviewScreenState(mode: LicenseWorkMode = LicenseWorkMode.License): LicenseScreenState {
    // Anonymous subclass with fixed sample values; every update and exit method is a no-op, so the
    // preview state never changes after creation.
    return object : LicenseScreenState() {
        override val deviceName: String = "Устройство склада №1"
        override val canUnbind: Boolean = true
        override var screenState: LicenseScreenState.ScreenState =
            LicenseScreenState.ScreenState.USUAL
        override var deviceId: String = "AQ61F9A157C0AEB7DAEB7DA"
        override var licenseWorkMode: LicenseWorkMode = mode
        override var merchantId: String = "123456789"
        override val pinCode: String = "1234"
        override var certificate: String = "123123654789654789"
        /**
         * Expiry dates are computed once, when the object is created: the current timestamp plus
         * 10000, about 2.8 hours ahead if the value is in seconds.
         */
        override var license: License = License.getFullNFR(
            variant = LicenseVariant.Cloud,
            source = LicenseSource.Virtual,
            licenseExpiredAt = timestampInSeconds() + 10000L,
            supportExpiredAt = timestampInSeconds() + 10000L,
            isOffline = false,
            subscriptionType = null,
            offlineModeType = null
        )

        // Возможность удаления аккаунта в облаке
        override val canDeleteCloudUserAccount: Boolean = true
        override val isPromoLicenseAvailable: Boolean = true
        override val isCertificateInput: Boolean = false
        override val isCloudPinTrialInput: Boolean = false
        override val isCloudPinLoginInput: Boolean = false
        override val isWaitCloudPinTrialScanFromCamera: Boolean = false
        override val isWaitCloudPinLoginScanFromCamera: Boolean = false
        /**
         * Banned is true, so previews render the banned appearance of the license card.
         */
        override val isBanned: Boolean = true

        override fun updateIsWaitCloudPinLoginScanFromCamera(isWait: Boolean) = Unit
        override fun updateIsWaitCloudPinTrialScanFromCamera(isWait: Boolean) = Unit
        override fun setIsCertificateInput(isCertificateInput: Boolean) = Unit
        override fun updateMerchantId(merchantId: String) = Unit
        override fun updateIsCloudPinTrialInput(isInput: Boolean) = Unit
        override fun updateIsCloudPinLoginInput(isInput: Boolean) = Unit
        override fun updateLicenseWorkMode(mode: LicenseWorkMode) = Unit
        override fun isNeedCommitExit(): Boolean = false
        override fun discardExit() = Unit
        override fun commitExit() = Unit
        /**
         * Events are ignored, so no notification callback is ever invoked from the preview state.
         */
        override suspend fun handleEvent(
            event: LicenseViewModel.Event,
            notificationEvent: suspend (LicenseScreenState.NotificationEvent) -> Unit
        ) = Unit

    }
}

internal fun getPreviewViewModel(): LicenseViewModel {
    // Every view model operation is overridden to do nothing, so previews can wire callbacks
    // without side effects.
    return object : LicenseViewModel() {
        override fun initialize() = Unit
        override fun activateTrialLicense(merchantId: String?) = Unit
        override fun requestTrialLicense() = Unit
        override fun activateCertificate(certificate: String) = Unit
        override fun bindCloudLicense(certificate: String) = Unit
        override fun checkPromoLicenseAvailableInBackground() = Unit
        override fun doNotRemindToCheckPromoLicense() = Unit
        override fun loadLicenseFromCloud() = Unit
        override fun checkLicenseSetup() = Unit
        override fun registerInCloud(email: String) = Unit
        override fun loginByPinCode(pinCode: String) = Unit
        override fun registerInCloudAndActivateTrial(email: String) = Unit
        override fun loginByPinCodeAndActivateTrialLicense(pinCode: String) = Unit
        override fun changeWorkMode(licenseWorkMode: LicenseWorkMode) = Unit
        override fun logoutCloud() = Unit
        override fun copyDeviceIdToClipboard() = Unit
        override fun deleteCloud() = Unit
        override fun unbindCloudLicense() = Unit
        override fun cancelCloudConnectionCheck() = Unit
    }
}
