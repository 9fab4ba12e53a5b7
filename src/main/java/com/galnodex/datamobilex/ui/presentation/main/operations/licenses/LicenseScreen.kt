package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import com.galnodex.datamobilex.core.ext.rememberInvoke
import com.galnodex.datamobilex.core.licensing.License
import com.galnodex.datamobilex.core.licensing.LicenseModules
import com.galnodex.datamobilex.core.licensing.LicenseSource
import com.galnodex.datamobilex.core.licensing.LicenseVariant
import com.galnodex.datamobilex.core.manager.ActivityEventBus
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
import com.galnodex.datamobilex.ui.base.component.AppBackHandler
import com.galnodex.datamobilex.ui.base.view.outlinedButtonStyle
import com.galnodex.datamobilex.ui.common.license.showPromoLicenseBottomSheet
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
    val component = LicenseScreenComponent(context, soundManager)
    val scrollState = rememberScrollState()
    val actual = rememberLicenseScreenState(LicenseScreenState.ScreenState.LOADING)
    val registrationBtnStyle = outlinedButtonStyle()

    // Every back press goes through checkLicenseSetup, and the handler always returns true.
    AppBackHandler {
        viewModel.checkLicenseSetup()
        true
    }

    // Update scan button state on work mode changes
    LaunchedEffect(actual.licenseWorkMode) {
        // Both flags are set to true whatever the work mode is; the key only makes this assignment
        // run again each time the mode changes.
        screenState.canScan = true
        screenState.hasSoftFloatingScanButton = true
    }

    // Setup toolbar icons on license state changes
    LaunchedEffect(actual.license, actual.licenseWorkMode, actual.merchantId) {
        // The effect restarts when the license, work mode or merchant id changes. The export
        // action reads settingsManager.license() when it is tapped, not the captured
        // actual.license.
        setupToolbar(toolbarState, scrollState, actual, resources,
            onFirst = { viewModel.requestRefresh(coroutineScope, bottomSheetState, resources) },
            onSecond = { viewModel.displayExportDialog(settingsManager.license(), resources, bottomSheetState, activity, coroutineScope) })
    }

    /** Shows promotional license bottom sheet. */
    val showPromoLicense = rememberInvoke { force: Boolean ->
        showPromoLicenseBottomSheet(
            license = License.getOnline(LicenseVariant.Cloud, LicenseSource.Virtual,
                listOf(LicenseModules.MARKING, LicenseModules.RFID),
                false, false, null, null, null, false, null, null),
            showFooter = settingsManager.license().merchantId.isNullOrEmpty(),
            coroutineScope = coroutineScope,
            bottomSheetState = bottomSheetState,
            resources = resources,
            settingsManager = settingsManager,
            registrationBtnStyle = registrationBtnStyle,
            activity = activity,
            force = force,
            onMerchantIdField = { value -> viewModel.onMerchantIdEntered(actual, value) },
            onPasswordField = { value -> viewModel.onPasswordEntered(actual, value) },
            onRefresh = { viewModel.refreshLicense() },
            onStatusMessage = { actual.showStatusMessage() },
            onSetMerchantId = { actual.showMerchantIdInput() },
            onSetPassword = { actual.showPasswordInput() },
            onRequestReg = { viewModel.requestPromoRegistration() },
        )
    }

    // Subscribe to screen events
    LaunchedEffect(Unit) {
        // Keyed on Unit, so collection starts once and stops only when the screen leaves
        // composition. Handlers get showPromoLicense so an event can open the promo sheet.
        viewModel.eventFlow.collect { event ->
            onEventReceived(event, navigator, actual, bottomSheetState, resources, coroutineScope, notificationBus, viewModel, component, showPromoLicense)
        }
    }

    // Subscribe to activity events
    LaunchedEffect(Unit) {
        // This runs in its own effect because collect suspends, so sharing a coroutine with the
        // screen-event collector would hold one back until the other flow completes.
        activityEventBus.eventFlow.collect { event ->
            onBusEventReceived(event, actual, viewModel, bottomSheetState)
        }
    }

    // Model initialization
    LaunchedEffect(Unit) {
        viewModel.initialize()
    }

    // This is a separate coroutine from initialize, so the promo check runs alongside it, not
    // after it.
    LaunchedEffect(Unit) {
        viewModel.checkPromoLicenseAvailableInBackground()
    }

    // ScreenContent gets a no-argument callback that always passes force = false. Remembering it
    // by showPromoLicense keeps the same lambda across recompositions.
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
