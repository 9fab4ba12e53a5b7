/*
 * Shows the welcome flow as a pager: page 0 offers the interface language, and any other page
 * offers cloud registration, a trial licence and PIN login through bottom sheets. WelcomeScreen
 * builds the screen's own sheet, toolbar and screen states and publishes them both as composition
 * locals and through AppScaffold. It also starts effects that collect view model and activity
 * events and then initialize the view model. The Back and Next buttons call the view model, not
 * the pager; handleViewModelEvent turns the returned events into scrolling, sign-in or a language
 * change. Licence results go through the screen state to handleNotificationEvent, which shows
 * errors or snackbars.
 */
package com.galnodex.datamobilex.ui.presentation.welcome

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.SoftScannerButtonMode
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.LocalActivity
import com.galnodex.datamobilex.theme.LocalActivityEventBus
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalSettingsManager
import com.galnodex.datamobilex.theme.LocalSoundManager
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.ui.base.BaseActivity
import com.galnodex.datamobilex.ui.base.SnackbarParams
import com.galnodex.datamobilex.ui.base.SnackbarStyle
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.AppScaffold
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.HintText
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.SoftFloatingScanButtonEvent
import com.galnodex.datamobilex.ui.base.view.TitleText
import com.galnodex.datamobilex.ui.base.view.orangeButtonStyle
import com.galnodex.datamobilex.ui.base.view.outlinedButtonStyle
import com.galnodex.datamobilex.ui.base.view.rememberAppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.rememberAppToolbarState
import com.galnodex.datamobilex.ui.common.license.showCloudRegistrationBottomSheet
import com.galnodex.datamobilex.ui.common.license.showInputPinBottomSheet
import com.galnodex.datamobilex.ui.presentation.auth.LanguageButton
import com.galnodex.datamobilex.ui.presentation.auth.Logo
import com.galnodex.datamobilex.theme.LocalInnerBottomSheetState
import com.galnodex.datamobilex.theme.LocalScreenState
import com.galnodex.datamobilex.ui.base.view.bottom.inner.rememberInnerBottomSheetState
import com.galnodex.datamobilex.ui.base.view.rememberAppScreenState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel

/** Index of the greeting page with the language choice. */
private const val PAGE_GREETING = 0

/** Index of the licence page (cloud registration, trial, PIN login) and the finish button. */
private const val PAGE_LICENSE = 1

/**
 * Welcome screen shown on the first launch: a greeting page with the interface language, then the
 * licence page (registration by e-mail, trial, cloud login by PIN) that ends the welcome.
 */
@Composable
fun WelcomeScreen(
    viewModel: WelcomeScreenViewModel = koinViewModel(),
    state: WelcomeScreenState = rememberWelcomeScreenState(
        language = LocalSettingsManager.current.language().language
    ),
    page: Int = PAGE_GREETING,
) {
    // The context is used only to build the WelcomeScreenComponent below.
    val context = LocalContext.current
    // The same provider is passed to the event collector and to the content host, so notifications
    // and page labels resolve strings the same way.
    val resourcesProvider = LocalResources.current
    // Shared by the event collector and the content host.
    val notificationBus = LocalNotificationBus.current
    // Passed to the event collector and the content host; a LanguageChanged event calls
    // activity.onLanguageChanged on this instance.
    val activity = LocalActivity.current
    // Read only by the second LaunchedEffect, which forwards its events together with this
    // screen's sheet state.
    val appEventBus = LocalActivityEventBus.current
    // Needed only to build the WelcomeScreenComponent.
    val soundManager = LocalSoundManager.current
    // This scope is tied to this composition and is shared by the sheet state, the scaffold and
    // the pages. Work launched on it, such as showing or hiding a sheet, is cancelled when the
    // screen leaves composition.
    val coroutineScope = rememberCoroutineScope()
    // One sheet state serves the whole screen: every registration, trial and PIN sheet on the
    // pages is shown in it, and the same instance goes to AppEventCollector, the composition local
    // and the scaffold.
    val bottomSheetState = rememberAppBottomSheetState(coroutineScope)
    // The visible lambda always yields false.
    val toolbarState = rememberAppToolbarState(visible = { false })
    val screenState = rememberAppScreenState(true, false)
    // Given both to LocalInnerBottomSheetState and to the scaffold, so the two see the same
    // instance.
    val innerBottomSheetState = rememberInnerBottomSheetState()
    // remember has no keys, so the component is built once per composition and later context or
    // soundManager values are not picked up.
    val component = remember { WelcomeScreenComponent(context, soundManager) }
    // The page count is a lambda that reads state.maxPages whenever the pager asks for it, so the
    // count is not frozen at creation. With the default page 0 and maxPages 2, the pager starts on
    // the greeting and holds pages 0 and 1.
    val pagerState = rememberPagerState(initialPage = page) { state.maxPages }

    // Collection starts before initialize, so no event of the first load is missed.
    LaunchedEffect(Unit) {
        // collect suspends until the flow completes. That is why initialize has its own effect: if
        // it came after this call in the same block, it would run only once the flow ended.
        viewModel.eventFlow.collect(
            WelcomeEventCollector(
                resourcesProvider,
                component,
                pagerState,
                viewModel,
                activity,
                state,
                notificationBus,
            )
        )
    }

    // A hardware scan while the PIN sheet is open logs in to the cloud with the scanned code.
    LaunchedEffect(Unit) {
        // The collector gets the same sheet state that the pages use for their sheets.
        appEventBus.eventFlow.collect(AppEventCollector(viewModel, bottomSheetState))
    }

    // Keyed on Unit, so initialize runs once each time the screen enters composition and not on
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.initialize()
    }

    // Descendants that read these locals get this screen's own toolbar, sheet and screen states
    // instead of any states provided further out.
    CompositionLocalProvider(
        LocalToolbarState provides toolbarState,
        LocalBottomSheetState provides bottomSheetState,
        LocalInnerBottomSheetState provides innerBottomSheetState,
        LocalScreenState provides screenState,
    ) {
        // The same state objects are passed to the scaffold explicitly. imePadding keeps the
        // content above the soft keyboard while a PIN or e-mail is typed.
        AppScaffold(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding()
                .imePadding(),
            coroutineScope = coroutineScope,
            appScreenState = screenState,
            innerBottomSheetState = innerBottomSheetState,
            toolbarState = toolbarState,
            contentBottomSheetState = bottomSheetState,
        ) {
            // The host is constructed again on every recomposition of this block and is not
            // remembered.
            WelcomeScreenContentHost(
                state,
                viewModel,
                pagerState,
                coroutineScope,
                bottomSheetState,
                activity,
                notificationBus,
                resourcesProvider,
            ).Content()
        }
    }
}

/**
 * The pager with its pages and the Back / Next buttons below it. Paging goes only through the
 * buttons, so the view model sees every page change.
 */
@Composable
internal fun WelcomeScreenContent(
    screenState: WelcomeScreenState,
    viewModel: WelcomeScreenViewModel,
    pagerState: PagerState,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    activity: BaseActivity,
    onNoAppForAction: () -> Unit,
) {
    // Used here only for the Back, Next and Continue labels.
    val resourcesProvider = LocalResources.current
    // Keyed on all five inputs, so the same PagerPageContent is reused across recompositions,
    // including page changes. A new one is built only when one of these inputs changes.
    val pageContent = remember(screenState, viewModel, bottomSheetState, coroutineScope, activity) {
        PagerPageContent(screenState, viewModel, bottomSheetState, coroutineScope, activity)
    }

    // The pager takes all the height left over by the button row, which stays at the bottom.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(AppPadding.content),
    ) {
        // Each page index is drawn through pageContent.Page, and weight(1f) makes the pager fill
        // the remaining height.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            userScrollEnabled = false,
        ) { page ->
            with(pageContent) { Page(page) }
        }

        // With SpaceBetween and both buttons weighted, the two buttons share the width equally
        // when Back is present.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Back appears only past the greeting page: on page 0 a spacer takes its place, and on
            // page 1 Back is shown.
            if (pagerState.currentPage > PAGE_GREETING) {
                AppButton(
                    modifier = Modifier.weight(1f),
                    text = resourcesProvider.getString(R.string.action_back),
                    size = ButtonSize.USUAL,
                    style = outlinedButtonStyle(),
                    onClick = { viewModel.goPrev() },
                )
            } else {
                // The spacer has no weight, so on the greeting page the Next button alone takes
                // almost the full row width.
                Spacer(modifier = Modifier.width(1.dp))
            }

            // For example, with maxPages 2 the flag is true on page 1. If maxPages were 1, the
            // greeting page itself would be the last page. The value is captured when the row is
            // composed and used by the click below.
            val isLastPage = pagerState.currentPage >= screenState.maxPages - 1
            // The label switches to Continue on the last page; on earlier pages it reads Next.
            AppButton(
                modifier = Modifier.weight(1f),
                text = resourcesProvider.getString(
                    if (isLastPage) R.string.action_continue else R.string.action_next
                ),
                size = ButtonSize.USUAL,
                style = orangeButtonStyle(),
                onClick = {
                    // The last page ends the welcome; the others move on.
                    if (isLastPage) viewModel.finish() else viewModel.goNext()
                },
            )
        }
    }
}

/**
 * One page of the welcome pager.
 */
@Composable
internal fun Content(
    page: Int,
    screenState: WelcomeScreenState,
    viewModel: WelcomeScreenViewModel,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    activity: BaseActivity,
) {
    // Only index 0 is the greeting; every other index, including any beyond 1, shows the licence
    // page.
    when (page) {
        PAGE_GREETING -> GreetingPage(screenState, viewModel, bottomSheetState, coroutineScope)
        else -> LicensePage(screenState, viewModel, bottomSheetState, coroutineScope, activity)
    }
}

/**
 * Centres the logo, the language title and the language button. The button shows
 * screenState.language and reports the chosen language to viewModel.onLanguageChanged.
 */
@Composable
private fun GreetingPage(
    screenState: WelcomeScreenState,
    viewModel: WelcomeScreenViewModel,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
) {
    val resourcesProvider = LocalResources.current
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The greeting logo spans the full width at 180 dp high, larger than the 120 dp logo on
        // the licence page.
        Logo(modifier = Modifier.fillMaxWidth().height(180.dp))
        Spacer(modifier = Modifier.height(24.dp))
        // The title sits above the language button and uses the settings string for the language
        // item.
        TitleText(
            text = resourcesProvider.getString(R.string.title_settings_language_item),
            textAlign = TextAlign.Center,
        )
        Spacer(modifier = Modifier.height(16.dp))
        // Saving the language re-localises the app (LanguageChanged).
        LanguageButton(
            modifier = Modifier,
            bottomSheetState = bottomSheetState,
            coroutineScope = coroutineScope,
            resourcesProvider = resourcesProvider,
            currentLanguage = screenState.language,
            onLanguageChanged = { viewModel.onLanguageChanged(it) },
        )
    }
}

/**
 * Everything under the logo is inside the isShowLicensePage check, so when that flag is false the
 * page shows only the logo.
 */
@Composable
private fun LicensePage(
    screenState: WelcomeScreenState,
    viewModel: WelcomeScreenViewModel,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    activity: BaseActivity,
) {
    // Read only to decide whether the PIN sheet offers the soft scan button.
    val resourcesProvider = LocalResources.current
    val settingsManager = LocalSettingsManager.current
    // The style is taken once here in the composable body and captured by the click lambda that
    // opens the PIN sheet.
    val negativeButtonStyle = outlinedButtonStyle()
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The licence page uses a smaller, square 120 dp logo.
        Logo(modifier = Modifier.size(120.dp))
        Spacer(modifier = Modifier.height(24.dp))
        // Hidden in demo mode when a lifetime licence file is present (NeedShowPage).
        if (screenState.isShowLicensePage) {
            // The title and hint below explain that registration needs an e-mail address.
            TitleText(
                text = resourcesProvider.getString(R.string.title_welcome_license_registration),
                textAlign = TextAlign.Center,
            )
            Spacer(modifier = Modifier.height(8.dp))
            HintText(
                text = resourcesProvider.getString(R.string.hint_cloud_enter_email),
                textAlign = TextAlign.Center,
            )
            Spacer(modifier = Modifier.height(16.dp))
            // Registration by e-mail only, without a trial.
            AppButton(
                modifier = Modifier.fillMaxWidth(),
                text = resourcesProvider.getString(R.string.action_cloud_registration),
                size = ButtonSize.USUAL,
                style = outlinedButtonStyle(),
                onClick = {
                    showCloudRegistrationBottomSheet(
                        coroutineScope = coroutineScope,
                        bottomSheetState = bottomSheetState,
                        resourcesProvider = resourcesProvider,
                        positiveButtonText = resourcesProvider.getString(R.string.action_registration),
                        onCommit = AuthorizationEmailAction(viewModel),
                    )
                },
            )
            // Only a device without a promo licence is offered the trial.
            if (!screenState.hasPromoLicense) {
                // This uses the same registration sheet as the button above, but with the trial
                // label on its positive button and LicensePageEmailAction as the commit.
                Spacer(modifier = Modifier.height(8.dp))
                AppButton(
                    modifier = Modifier.fillMaxWidth(),
                    text = resourcesProvider.getString(R.string.action_receive_promo_license),
                    size = ButtonSize.USUAL,
                    style = orangeButtonStyle(),
                    onClick = {
                        showCloudRegistrationBottomSheet(
                            coroutineScope = coroutineScope,
                            bottomSheetState = bottomSheetState,
                            resourcesProvider = resourcesProvider,
                            positiveButtonText = resourcesProvider.getString(R.string.action_receive_promo_license),
                            onCommit = LicensePageEmailAction(viewModel),
                        )
                    },
                )
            }
            // This spacer is outside the hasPromoLicense check, so the login button keeps its gap
            // whether or not the trial button is shown.
            Spacer(modifier = Modifier.height(8.dp))
            // Cloud login by the PIN code (typed, or scanned by the hardware scanner or camera).
            AppButton(
                modifier = Modifier.fillMaxWidth(),
                text = resourcesProvider.getString(R.string.action_login),
                size = ButtonSize.USUAL,
                style = outlinedButtonStyle(),
                onClick = {
                    showInputPinBottomSheet(
                        activity = activity,
                        pinState = mutableStateOf(screenState.pinCode ?: ""),
                        bottomSheetState = bottomSheetState,
                        coroutineScope = coroutineScope,
                        resourcesProvider = resourcesProvider,
                        isShowSoftScan = settingsManager.general().softScannerButtonMode != SoftScannerButtonMode.NONE,
                        dataState = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)),
                        negativeButtonStyle = negativeButtonStyle,
                        onSignInClicked = { pinCode -> viewModel.loginByPinCode(pinCode) },
                        onRegistrationClicked = {
                            showCloudRegistrationBottomSheet(
                                coroutineScope = coroutineScope,
                                bottomSheetState = bottomSheetState,
                                resourcesProvider = resourcesProvider,
                                positiveButtonText = resourcesProvider.getString(R.string.action_registration),
                                onCommit = AuthorizationEmailAction(viewModel),
                            )
                        },
                        onDismissCloudPinBottomSheet = AuthorizationEmptyCallbackOne,
                        onScanClick = { activity.onScreenFloatingButtonEvent(SoftFloatingScanButtonEvent.CLICK) },
                    )
                },
            )
        }
    }
}

/**
 * Handles one event of the welcome view model: paging, the way to sign-in, the language change
 * and the licence results (through the screen state).
 */
internal suspend fun handleViewModelEvent(
    event: WelcomeScreenViewModel.Event,
    resourcesProvider: ResourcesProvider,
    component: WelcomeScreenComponent,
    pagerState: PagerState,
    viewModel: WelcomeScreenViewModel,
    activity: BaseActivity,
    screenState: WelcomeScreenState,
    notificationBus: NotificationBus,
) {
    // Events without their own branch fall to the else branch, where the screen state handles them
    // and reports back through a callback that may emit notification events.
    when (event) {
        is WelcomeScreenViewModel.Event.PageNavigation.NextPage -> {
            // For example, with maxPages 2: from page 0 next is 1, so the pager animates to 1;
            // from page 1 next is 2 ≥ 2, so finish is called. animateScrollToPage suspends, so
            // this call returns only after the animation ends.
            val next = pagerState.currentPage + 1
            // Past the last page the welcome ends.
            if (next >= screenState.maxPages) viewModel.finish() else pagerState.animateScrollToPage(next)
        }

        is WelcomeScreenViewModel.Event.PageNavigation.PrevPage -> {
            // On page 0 a PrevPage event does nothing, so the page index never drops below 0.
            if (pagerState.currentPage > 0) pagerState.animateScrollToPage(pagerState.currentPage - 1)
        }

        is WelcomeScreenViewModel.Event.Navigation.NavigateToSignIn -> component.openSignInActivity()

        is WelcomeScreenViewModel.Event.LanguageChanged -> activity.onLanguageChanged()

        else -> screenState.handleEvent(event) { notificationEvent ->
            handleNotificationEvent(notificationEvent, resourcesProvider, viewModel, notificationBus)
        }
    }
}

/**
 * Every Failed result goes to notificationBus.showError with its failure. Registration and trial
 * successes become snackbars, a successful sign-in calls goNext, and any other event is ignored.
 */
private suspend fun handleNotificationEvent(
    notificationEvent: WelcomeScreenState.NotificationEvent,
    resourcesProvider: ResourcesProvider,
    viewModel: WelcomeScreenViewModel,
    notificationBus: NotificationBus,
) {
    // For example, a trial Success whose result is false shows the not-activated text in WARNING
    // style; a true result shows the activated text in SUCCESS style.
    when (notificationEvent) {
        is WelcomeScreenState.NotificationEvent.RegisterInCloud.Failed ->
            notificationBus.showError(notificationEvent.failure)

        is WelcomeScreenState.NotificationEvent.RegisterInCloud.Success ->
            notificationBus.showSnackbar(
                SnackbarParams(
                    message = resourcesProvider.getString(R.string.title_cloud_registration_success),
                    style = SnackbarStyle.SUCCESS,
                )
            )

        is WelcomeScreenState.NotificationEvent.ActivateTrial.Failed ->
            notificationBus.showError(notificationEvent.failure)

        is WelcomeScreenState.NotificationEvent.ActivateTrial.Success ->
            notificationBus.showSnackbar(
                SnackbarParams(
                    message = resourcesProvider.getString(
                        if (notificationEvent.result) R.string.notification_trial_license_activated
                        else R.string.notification_trial_license_not_activated
                    ),
                    style = if (notificationEvent.result) SnackbarStyle.SUCCESS else SnackbarStyle.WARNING,
                )
            )

        is WelcomeScreenState.NotificationEvent.SignInCloud.Failed ->
            notificationBus.showError(notificationEvent.failure)

        // A successful cloud login moves on to the next page.
        is WelcomeScreenState.NotificationEvent.SignInCloud.Success -> viewModel.goNext()

        else -> {}
    }
}

/**
 * Preview view model: every action is empty, so a preview changes no state and starts no work.
 */
internal fun getWelcomePreviewViewModel(): WelcomeScreenViewModel = object : WelcomeScreenViewModel() {
    // initialize is empty, so a screen using this model loads nothing when it starts.
    override fun initialize() {}
    override fun goNext() {}
    override fun goPrev() {}
    // The full package name is written out because Language is not imported in this file.
    override fun onLanguageChanged(language: com.galnodex.datamobilex.common.enums.Language) {}
    override fun registerInCloud(email: String?) {}
    override fun registerInCloudAndActivateTrial(email: String?) {}
    // A PIN submitted in the preview is dropped, and no event comes back.
    override fun loginByPinCode(pinCode: String) {}
    override fun finish() {}
}
