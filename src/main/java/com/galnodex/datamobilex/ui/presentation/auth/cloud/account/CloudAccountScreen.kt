/*
 * Cloud account screen where a device is activated with a merchant ID or a new account is
 * registered in stages, built on a Koin-provided view model and a page state holder. Four effects
 * keyed on Unit each start once when the screen enters composition. They set up the toolbar and
 * scanner, feed view model events into the page, start the model, and copy scanned barcodes into
 * the merchant ID. Field edits go straight to the page state, while button clicks read the page's
 * current values and hand them to the model, whose events return through the subscription.
 */
package com.galnodex.datamobilex.ui.presentation.auth.cloud.account

import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.AppEvent
import com.galnodex.datamobilex.theme.LocalActivityEventBus
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalFailureHandler
import com.galnodex.datamobilex.theme.LocalNavigator
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalScreenState
import com.galnodex.datamobilex.theme.LocalToolbarState
import org.koin.androidx.compose.getViewModel

@Composable
fun CloudAccountScreen(
    model: CloudAccountViewModel = getViewModel(),
) {

    // Base data
    val navigator = LocalNavigator.current
    val resources = LocalResources.current
    val eventBus = LocalActivityEventBus.current
    val notificationBus = LocalNotificationBus.current
    val failureHandler = LocalFailureHandler.current
    val toolbarState = LocalToolbarState.current
    val bottomSheetState = LocalBottomSheetState.current
    val screenState = LocalScreenState.current
    val coroutineScope = rememberCoroutineScope()
    val scrollState = rememberScrollState()

    // Page
    val page = rememberRegisterCloudAccountState(
        resourcesProvider = resources,
        failureHandler = failureHandler,
        initialIsShowActivation = true
    )

    // Screen config
    LaunchedEffect(Unit) {
        // Scanning is switched on here so that the barcode collector further down has events to
        // receive.
        screenState.canScan = true
        screenState.hasSoftFloatingScanButton = true
        toolbarState.isVisible = true
        toolbarState.title = resources.getString(R.string.title_cloud_registration)
        toolbarState.navigation.isShowBack = true
        toolbarState.navigation.onBackClick = {
            navigator.navigateUp()
            true
        }
    }

    // ViewModel subscription
    LaunchedEffect(Unit) {
        // This collect suspends for as long as the screen stays composed. Each view model event is
        // passed to the page, which calls back with notification events. When one of those reports
        // a successful registration, the page switches back to the activation screen.
        model.eventFlow.collect { event ->
            page.handleEvent(event) { notificationEvent ->
                handleNotificationEvent(
                    notificationEvent = notificationEvent,
                    resourcesProvider = resources,
                    coroutineScope = coroutineScope,
                    notificationBus = notificationBus,
                    onRegistrationSuccess = {
                        page.setCurrentActivationScreen()
                    }
                )
            }
        }
    }

    // ViewModel initialization
    LaunchedEffect(Unit) {
        // This runs in its own effect because the collect call above never returns, so any call
        // placed after it in the same block would never run.
        model.initialize()
    }

    // Handle scanner result
    LaunchedEffect(Unit) {
        // Every app event reaches this collector, but only BarcodeScanned events are acted on.
        eventBus.eventFlow.collect { appEvent ->
            if (appEvent is AppEvent.BarcodeScanned) {
                val scanData = appEvent.barcodeArgs.barcode
                // A blank scan is ignored, so an empty barcode cannot wipe a merchant ID that was
                // already entered.
                if (scanData.isNotEmpty()) {
                    page.setMerchantId(scanData)
                }
            }
        }
    }

    // The current page doubles as the content's screen state and initial page. Activation sends
    // the merchant ID as it stands at click time. Next-stage clicks send a CloudAccountData
    // snapshot of every field, so the model checks the values as they were at the moment of the
    // click, not later edits.
    CloudAccountScreenContent(
        bottomSheetState = bottomSheetState,
        coroutineScope = coroutineScope,
        scrollState = scrollState,
        screenState = page,
        initialPage = page.currentRegistrationPage,
        onMerchantIdChanged = {
            page.setMerchantId(it)
        },
        onNameChanged = {
            page.setName(it)
        },
        onEmailChanged = {
            page.setEmail(it)
        },
        onCompanyChanged = {
            page.setCompany(it)
        },
        onPhoneChanged = {
            page.setPhone(it)
        },
        onPasswordChanged = {
            page.setPassword(it)
        },
        onPasswordConfirmChanged = {
            page.setPasswordConfirm(it)
        },
        onLaterClicked = { navigator.navigateUp() },
        onActivationClicked = {
            model.activateDevice(merchantId = page.merchantId.value)
        },
        onRegistrationClicked = {
            page.setCurrentRegistrationScreen()
        },
        onRegistrationPreviousStageClicked = {
            model.onRegistrationMoveToPreviousStage(
                page.currentRegistrationPage
            )
        },
        onRegistrationNextStageClicked = {
            model.onRegistrationMoveToNextStage(
                page.currentRegistrationPage,
                CloudAccountViewModel.CloudAccountData(
                    name = page.name.value,
                    email = page.email.value,
                    company = page.company.value,
                    phone = page.phone.value,
                    password = page.password.value,
                    passwordConfirm = page.passwordConfirm.value
                )
            )
        }
    )
}
