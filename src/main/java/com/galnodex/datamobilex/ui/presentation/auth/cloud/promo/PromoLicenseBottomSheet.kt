/*
 * Shows a bottom sheet that offers a promo license and lets the user check it or turn off
 * reminders. showPromoLicense puts PromoLicenseBottomSheet into the shared AppBottomSheetState.
 * That composable feeds the view model's event flow into a PromoLicenseBottomSheetState, and the
 * notification events the state reports go to handleNotificationEvent. A spinner shows until the
 * state has a previewLicense; after that the license type, modules and buttons are shown. A failed
 * check swaps the content for a commit sheet through showErrorBottomSheet, and every hide call
 * goes to the same AppBottomSheetState and coroutine scope that were passed in.
 */
package com.galnodex.datamobilex.ui.presentation.auth.cloud.promo

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.google.accompanist.flowlayout.FlowRow
import com.google.accompanist.flowlayout.MainAxisAlignment
import com.google.accompanist.flowlayout.SizeMode
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.licensing.License
import com.galnodex.datamobilex.core.licensing.LicenseSource
import com.galnodex.datamobilex.core.licensing.LicenseVariant
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.LocalFailureHandler
import com.galnodex.datamobilex.theme.LocalNavigator
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.ui.base.SnackbarParams
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.AppCircularProgressIndicator
import com.galnodex.datamobilex.ui.base.view.HintSmallText
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.TitleBottomSheetContent
import com.galnodex.datamobilex.ui.base.view.outlinedButtonStyle
import com.galnodex.datamobilex.ui.base.view.positiveFilledButtonStyle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.androidx.compose.getViewModel

/**
 * Показ BottomSheet с Promo лицензией
 */
fun showPromoLicense(
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope
) {
    // show runs in a coroutine launched in the caller's scope, so this function returns at once;
    // the content lambda gets the same sheet state and scope so the sheet can later hide itself or
    // swap its own content.
    coroutineScope.launch {
        bottomSheetState.show(
            AppBottomSheetState.Content.Custom(
                content = { PromoLicenseBottomSheet(bottomSheetState, coroutineScope) }
            )
        )
    }
}

/**
 * Binds a PromoLicenseViewModel to the sheet: one effect handles its events and another prepares
 * it, and isCheckOnStart starts a check right after preparation.
 */
@Composable
fun PromoLicenseBottomSheet(
    appBottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    viewModel: PromoLicenseViewModel = getViewModel(),
    isCheckOnStart: Boolean = false
) {
    val resourcesProvider = LocalResources.current
    val notificationBus = LocalNotificationBus.current
    val navigator = LocalNavigator.current
    val failureHandler = LocalFailureHandler.current
    // The UI state starts as USUAL and gets the failure handler; its previewLicense decides below
    // whether content or a spinner is drawn.
    val state = rememberPromoLicenseBottomSheetState(failureHandler, PromoLicenseBottomSheetState.State.USUAL)
    // LaunchedEffect(Unit) starts once when the sheet enters composition and is cancelled when it
    // leaves, so events stop being collected at that point; each event is handled inside collect,
    // one at a time.
    LaunchedEffect(Unit) {
        viewModel.eventFlow.collect { event ->
            state.handleEvent(event) { notificationEvent ->
                handleNotificationEvent(
                    notificationEvent = notificationEvent,
                    resourcesProvider = resourcesProvider,
                    notificationBus = notificationBus,
                    onActivationFinished = {
                        coroutineScope.launch(Dispatchers.Main) {
                            // Hiding is launched in the outer scope, not this effect's scope,
                            // because hiding removes this composable and cancels the effect; work
                            // launched there could be cut off.
                            appBottomSheetState.hide()
                        }
                    },
                    onCheckError = { title, message ->
                        showErrorBottomSheet(
                            resourcesProvider,
                            coroutineScope,
                            appBottomSheetState,
                            title,
                            message,
                            viewModel
                        )
                    },
                    onCheckCancel = {}
                )
            }
        }
    }
    // Подготовка модели
    LaunchedEffect(Unit) {
        viewModel.initialize()
        // The check is requested only after initialize returns, because both run in order in this
        // one effect.
        if (isCheckOnStart) {
            viewModel.checkPromoLicense()
        }
    }

    // The two ifs below exclude each other, so exactly one of content or spinner is drawn for a
    // given previewLicense.
    val license = state.previewLicense
    if (license != null) {
        PromoLicenseBottomSheetContent(
            bottomSheetState = state,
            resourcesProvider = resourcesProvider,
            license = license,
            onCheckClick = { viewModel.checkPromoLicense() },
            onDontRemindClick = {
                coroutineScope.launch(Dispatchers.Main) {
                    // hide is launched and not awaited, so doNotRemindToCheck runs at once without
                    // waiting for the sheet to close.
                    appBottomSheetState.hide()
                }
                viewModel.doNotRemindToCheck()
            }
        )
    }
    if (license == null) {
        LoadingContent()
    }
}

/**
 * Draws the title and the two buttons at the bottom and, above them, hints plus a chip row built
 * from the license.
 */
@Composable
fun PromoLicenseBottomSheetContent(
    bottomSheetState: PromoLicenseBottomSheetState,
    resourcesProvider: ResourcesProvider,
    license: License,
    onCheckClick: () -> Unit,
    onDontRemindClick: () -> Unit
) {
    TitleBottomSheetContent(
        title = resourcesProvider.getString(R.string.title_promo_license_available),
        bottomContent = {
            Column(
                modifier = Modifier.padding(vertical = 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                AppButton(
                    text = resourcesProvider.getString(R.string.action_check_promo_license),
                    modifier = Modifier
                        .fillMaxWidth(),
                    style = positiveFilledButtonStyle(),
                    onClick = onCheckClick
                )
                AppButton(
                    text = resourcesProvider.getString(R.string.action_dont_remind),
                    modifier = Modifier
                        .padding(top = 12.dp)
                        .fillMaxWidth(),
                    style = outlinedButtonStyle(),
                    onClick = onDontRemindClick
                )
            }
        }
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            HintSmallText(text = resourcesProvider.getString(R.string.title_promo_license_available_hint))
            Spacer(modifier = Modifier.height(16.dp))
            // Тип лицензии и список её модулей
            val chips = listOf(license.type.stringValue(resourcesProvider)) + license.modules.map { it.stringValue(resourcesProvider) }
            FlowRow(
                mainAxisSize = SizeMode.Expand,
                mainAxisAlignment = MainAxisAlignment.Start,
                mainAxisSpacing = 8.dp,
                crossAxisSpacing = 8.dp
            ) {
                // FlowRow wraps the chips onto new lines when they do not fit, keeping 8 dp
                // between them on both axes.
                chips.forEach { chip ->
                    HintSmallText(text = chip)
                }
            }
            Spacer(modifier = Modifier.height(16.dp))
            HintSmallText(text = resourcesProvider.getString(R.string.title_promo_license_need_internet_hint))
        }
    }
    // In WAITING the spinner is drawn in addition to the content, not in place of it.
    if (bottomSheetState.state == PromoLicenseBottomSheetState.State.WAITING) {
        LoadingContent()
    }
}

@Composable
internal fun LoadingContent() {
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        AppCircularProgressIndicator()
    }
}

/**
 * Turns a notification event into UI feedback; CheckPromo.Success and any other event type do
 * nothing here.
 */
internal suspend fun handleNotificationEvent(
    notificationEvent: PromoLicenseBottomSheetState.NotificationEvent,
    resourcesProvider: ResourcesProvider,
    notificationBus: NotificationBus,
    onActivationFinished: () -> Unit,
    onCheckError: suspend (title: String, message: String?) -> Unit,
    onCheckCancel: () -> Unit
) {
    when (notificationEvent) {
        is PromoLicenseBottomSheetState.NotificationEvent.CheckPromo.FailedResult -> {
            // When failureResult is null the title becomes empty and the message null, and
            // showErrorBottomSheet then shows an empty text.
            onCheckError(
                notificationEvent.failureResult?.title ?: "",
                notificationEvent.failureResult?.description
            )
            return
        }

        is PromoLicenseBottomSheetState.NotificationEvent.CheckPromo.Success -> {}

        is PromoLicenseBottomSheetState.NotificationEvent.ActivatePromoDevice.Failed -> {
            // Both activation outcomes close the sheet first, then show either the failure through
            // the bus or a success snackbar.
            onActivationFinished()
            notificationBus.showError(notificationEvent.failure)
            return
        }

        is PromoLicenseBottomSheetState.NotificationEvent.ActivatePromoDevice.Success -> {
            onActivationFinished()
            notificationBus.showSnackbar(
                SnackbarParams.bySuccess(resourcesProvider.getString(R.string.title_cloud_activate_promo_success))
            )
            return
        }

        else -> {}
    }
}

/**
 * Replaces the sheet content with a commit dialog built from title and message; try again hides it
 * and starts a new check, and cancel only hides it.
 */
internal fun showErrorBottomSheet(
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    appBottomSheetState: AppBottomSheetState,
    title: String,
    message: String?,
    viewModel: PromoLicenseViewModel
) {
    // Launched on Main in the given scope, so the caller does not wait for the sheet to appear.
    coroutineScope.launch(Dispatchers.Main) {
        appBottomSheetState.show(
            AppBottomSheetState.Content.Commit(
                title = title,
                text = message ?: "",
                positive =
                    resourcesProvider.getString(R.string.action_try_again) to
                            {
                                coroutineScope.launch(Dispatchers.Main) {
                                    appBottomSheetState.hide()
                                }
                                // The new check starts at once, without waiting for the launched
                                // hide to finish, and its result comes back through the event flow
                                // collected in PromoLicenseBottomSheet.
                                viewModel.checkPromoLicense()
                            },
                negative =
                    resourcesProvider.getString(R.string.action_cancel) to
                            {
                                coroutineScope.launch(Dispatchers.Main) {
                                    appBottomSheetState.hide()
                                }
                            },
            )
        )
    }
}

/**
 * Renders the content with a fixed preview state, without a view model.
 */
@Preview
@Composable
fun PromoLicenseBottomSheetPreview() {
    AppThemePreview {
        // getPreviewScreenState always sets previewLicense, so the !! below cannot throw here.
        val state = getPreviewScreenState()
        PromoLicenseBottomSheetContent(
            bottomSheetState = state,
            resourcesProvider = LocalResources.current,
            license = state.previewLicense!!,
            onCheckClick = {},
            onDontRemindClick = {}
        )
    }
}

/**
 * Renders only the spinner, as shown while no license has been loaded.
 */
@Preview
@Composable
fun PromoLicenseBottomSheetLoadingPreview() {
    AppThemePreview {
        LoadingContent()
    }
}

/**
 * Builds a state fixed at USUAL with a full NFR lifetime-file license; handleEvent is empty, so
 * this state never changes and never reports notifications.
 */
internal fun getPreviewScreenState(): PromoLicenseBottomSheetState {
    return object : PromoLicenseBottomSheetState() {
        override var state = PromoLicenseBottomSheetState.State.USUAL
        override var previewLicense: License? = License.getFullNFR(LicenseVariant.LifetimeFile, LicenseSource.Virtual, isOffline = false, subscriptionType = null, offlineModeType = null)
        override suspend fun handleEvent(
            event: PromoLicenseViewModel.Event,
            notificationEvent: suspend (PromoLicenseBottomSheetState.NotificationEvent) -> Unit
        ) {
        }

    }
}
