/*
 * Builds the license screen's toolbar, body layout and confirmation bottom sheets, and turns
 * license view model events into navigation, dialogs or notifications. handleViewModelEvent is the
 * entry point for events: it navigates up, shows a warning or a bind prompt on the shared
 * AppBottomSheetState, or passes the event to LicenseScreenState.handleEvent, whose notification
 * callback goes to LicenseScreenNotificationEventHandler. The toolbar and DataContent read the
 * same LicenseScreenState fields (work mode, merchant id, promo availability) to decide which
 * buttons appear. Every show function launches in the given CoroutineScope, and each sheet button
 * launches again to hide the sheet; a confirming button calls its callback only after that hide.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.licensing.LicenseWorkMode
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.LocalLicenseProvider
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.backgroundSecondary
import com.galnodex.datamobilex.theme.cardContent
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.theme.contentSide
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.AppToolbarState
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.outlinedButtonStyle
import com.galnodex.datamobilex.ui.presentation.license.showLicenseWarning
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch


// Sets up the license screen toolbar and builds the row of license actions shown in it.

internal fun setupToolbar(
    toolbarState: AppToolbarState,
    scrollState: ScrollState,
    screenState: LicenseScreenState,
    resourcesProvider: ResourcesProvider,
    onSelectLicenseWorkModeClick: () -> Unit,
    onActivateCertificateClick: () -> Unit,
) {
    // Inside apply, the bare name scrollState resolves to the function parameter, not the toolbar
    // property. The this qualifier is therefore needed to assign the property; without it the line
    // would try to reassign a val parameter and would not compile.
    toolbarState.apply {
        title = resourcesProvider.getString(R.string.title_toolbar_license)
        this.scrollState = scrollState
        withAdditional {
            ToolbarActionsContent(
                provider = resourcesProvider,
                state = screenState,
                onSelectLicenseWorkModeClick = onSelectLicenseWorkModeClick,
                onActivateCertificateClick = onActivateCertificateClick
            )
        }
    }
}

// The certificate activation button is only shown in license mode with a merchant set.
@Composable
internal fun ToolbarActionsContent(
    provider: ResourcesProvider,
    state: LicenseScreenState,
    onSelectLicenseWorkModeClick: () -> Unit,
    onActivateCertificateClick: () -> Unit,
) {
    Column(
        modifier = Modifier.padding(horizontal = AppPadding.contentSide),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // weight(1f) gives the work mode button all the width the Row has left after measuring
            // the unweighted activation box. That pushes the activation button to the right edge
            // when it is present and lets the mode button span the row when it is not.
            Box(
                modifier = Modifier.weight(1f),
                contentAlignment = Alignment.CenterStart
            ) {
                // The label is taken from the current work mode and is null while licenseWorkMode
                // has not been set.
                AppButton(
                    text = state.licenseWorkMode?.stringValue(provider),
                    enabled = true,
                    style = outlinedButtonStyle(ButtonSize.SMALL),
                    trailingIconId = R.drawable.icon_list_indicator,
                    onClick = onSelectLicenseWorkModeClick
                )
            }

            // isNullOrBlank also hides the button for an empty or whitespace-only merchant id such
            // as "  ", not just for null.
            if (state.licenseWorkMode == LicenseWorkMode.License
                && !state.merchantId.isNullOrBlank()
            ) {
                Box(
                    modifier = Modifier.padding(start = 4.dp),
                    contentAlignment = Alignment.CenterEnd
                ) {
                    AppButton(
                        text = LocalResources.current.getString(R.string.action_cloud_activate_certificate),
                        enabled = true,
                        style = outlinedButtonStyle(ButtonSize.SMALL),
                        leadingIconId = R.drawable.icon_login_license,
                        onClick = onActivateCertificateClick
                    )
                }
            }
        }
    }
}

// Routines that route view model events to navigation, dialogs and notifications.
private suspend fun showRequestBindLicenseAfterActivateCertificate(
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    onCommit: () -> Unit
) {
    // The sheet is shown directly from the suspending caller rather than launched. Each button
    // lambda launches its own coroutine because click handlers are not suspending. The positive
    // button hands onCommit to hideBottomSheetAndCommit, while the negative button only hides the
    // sheet, so onCommit never runs on that path.
    bottomSheetState.show(
        AppBottomSheetState.Content.Commit(
            title = resourcesProvider.getString(R.string.dialog_license_commit_bind_license_from_cert_title),
            text = resourcesProvider.getString(R.string.dialog_license_commit_bind_license_from_cert_message),
            positive = resourcesProvider.getString(R.string.dialog_license_commit_bind_license_from_cert_positive_button) to {
                coroutineScope.launch {
                    hideBottomSheetAndCommit(bottomSheetState, onCommit)
                }
            },
            negative = resourcesProvider.getString(R.string.dialog_license_commit_bind_license_from_cert_negative_button) to {
                coroutineScope.launch {
                    hideBottomSheet(bottomSheetState)
                }
            }
        )
    )
}

private fun handleCheckLicenseSetupEvent(
    event: LicenseViewModel.Event.CheckLicenseSetup,
    navigator: Navigator,
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    screenComponent: LicenseScreenComponent
) {
    // Only the two CheckLicenseSetup outcomes are handled: success leaves the screen, and failure
    // keeps it open behind a warning.
    when (event) {
        LicenseViewModel.Event.CheckLicenseSetup.Success -> {
            navigator.navigateUp()
        }

        LicenseViewModel.Event.CheckLicenseSetup.Failed -> {
            // Stay only dismisses the warning so the user remains on the license screen. Exit goes
            // straight to the sign-in screen through screenComponent without hiding the sheet
            // first.
            showLicenseWarning(
                title = resourcesProvider.getString(R.string.error_license_not_installed_title),
                message = resourcesProvider.getString(R.string.error_license_not_installed_description),
                bottomSheetState = bottomSheetState,
                coroutineScope = coroutineScope,
                onStayClicked = {
                    coroutineScope.launch {
                        // The hide action is built and invoked inside the launched coroutine, so
                        // it can suspend while the sheet hides.
                        CheckLicenseSetupHide(bottomSheetState)()
                    }
                },
                onExitClicked = {
                    screenComponent.exitToSignInScreen()
                },
            )
        }
    }
}

internal suspend fun handleViewModelEvent(
    event: LicenseViewModel.Event,
    navigator: Navigator,
    screenState: LicenseScreenState,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    notificationBus: NotificationBus,
    viewModel: LicenseViewModel,
    screenComponent: LicenseScreenComponent,
    onShowPromoLicenseNotification: () -> Unit
) {
    // Events with dedicated handling are matched first. Everything else falls through to the
    // screen state, so a new event type is routed to handleEvent unless a branch is added above
    // else.
    when (event) {
        is LicenseViewModel.Event.MoveBack -> navigator.navigateUp()
        is LicenseViewModel.Event.CheckLicenseSetup -> {
            handleCheckLicenseSetupEvent(
                event = event,
                navigator = navigator,
                resourcesProvider = resourcesProvider,
                bottomSheetState = bottomSheetState,
                coroutineScope = coroutineScope,
                screenComponent = screenComponent
            )
        }

        is LicenseViewModel.Event.RequestApplyLicenseAfterActivateCertificate -> {
            // The trailing lambda becomes onCommit. It captures this event's certificate, so
            // confirming the prompt binds the cloud license for exactly the certificate that was
            // just activated.
            showRequestBindLicenseAfterActivateCertificate(
                resourcesProvider,
                bottomSheetState,
                coroutineScope
            ) {
                // Runs only from the positive button, after the sheet has been hidden.
                viewModel.bindCloudLicense(event.certificate)
            }
        }

        else -> {
            // A fresh BindCloudLicenseSheet is built for each notification event, capturing the
            // current sheet state, scope, screen state and view model.
            screenState.handleEvent(event) { notificationEvent ->
                LicenseScreenNotificationEventHandler.handleNotificationEvent(
                    notificationEvent = notificationEvent,
                    resourcesProvider = resourcesProvider,
                    notificationBus = notificationBus,
                    onBoundLicense = BindCloudLicenseSheet(
                            bottomSheetState, resourcesProvider, coroutineScope, screenState, viewModel
                        ),
                    onShowPromoLicenseNotification = onShowPromoLicenseNotification
                )
            }
        }
    }
}

// Lays out the license screen body in a constraint layout and places the footer below it.
@Composable
internal fun DataContent(
    modifier: Modifier,
    scrollState: ScrollState,
    bottomSheetState: AppBottomSheetState,
    screenState: LicenseScreenState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    onCopyDeviceIdToClipboardClick: () -> Unit,
    onUnbindCloudLicense: () -> Unit,
    onSignInCloudClick: () -> Unit,
    onCheckConnectionClick: () -> Unit,
    onExitCloud: () -> Unit,
    onDeleteCloud: () -> Unit,
    onShowPromoLicense: () -> Unit,
) {
    // Cloud actions are only offered in a known, non-demo work mode
    val cloudLicensed = (screenState.licenseWorkMode != null)
            && (screenState.licenseWorkMode != LicenseWorkMode.Demo)
    // Sign-in and connection check exclude each other: with mode License and a null merchant id
    // only sign-in is offered; with merchant id "m1" only the check is offered. With mode Demo or
    // null, neither is offered.
    val isCanSignInCloud = screenState.merchantId.isNullOrBlank() && cloudLicensed
    val isCanCheckCloud = screenState.merchantId.isNullOrBlank().not() && cloudLicensed
    // The license provider is read here, in composition, because the promo click action below runs
    // outside composition and cannot read a CompositionLocal itself.
    val licenseProvider = LocalLicenseProvider.current

    ConstraintLayout(
        modifier = modifier
    ) {
        // The body is stretched between the parent top and the footer top, while the footer keeps
        // its own height and is pinned to the parent bottom. The scrolling body therefore shrinks
        // to leave room for the footer instead of running under it.
        val (content, footer) = createRefs()
        // verticalScroll comes before padding, so the content padding lies inside the scrollable
        // area and scrolls with the content.
        LicenseDataContent(
            modifier = Modifier
                .verticalScroll(scrollState)
                .padding(AppPadding.content)
                .constrainAs(content) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    bottom.linkTo(footer.top)
                    // fillToConstraints makes the body take exactly the space between its links; a
                    // wrapping height would ignore the footer boundary.
                    width = Dimension.fillToConstraints
                    height = Dimension.fillToConstraints
                },
            state = bottomSheetState,
            screenState = screenState,
            provider = resourcesProvider,
            scope = coroutineScope,
            onCopyDeviceIdToClipboardClick = onCopyDeviceIdToClipboardClick,
            onUnbindCloud = onUnbindCloudLicense,
            onExitCloud = onExitCloud,
            onDeleteCloud = onDeleteCloud,
        )
        // Each footer button is shown only when its flag is true: the promo button follows
        // isPromoLicenseAvailable, and the cloud buttons follow the two flags computed above.
        FooterContent(
            modifier = Modifier
                .fillMaxWidth()
                .background(color = MaterialTheme.colors.backgroundSecondary)
                .padding(AppPadding.cardContent)
                .constrainAs(footer) {
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    bottom.linkTo(parent.bottom)
                    width = Dimension.fillToConstraints
                },
            isShowFreeLicenseButton = screenState.isPromoLicenseAvailable,
            isShowSignInCloudButton = isCanSignInCloud,
            isShowCheckCloudConnectionButton = isCanCheckCloud,
            onFreeLicenseClick = DataContentPromoAction(
                    licenseProvider = licenseProvider,
                    onShowPromoLicense = onShowPromoLicense,
                    bottomSheetState = bottomSheetState,
                    resourcesProvider = resourcesProvider,
                    coroutineScope = coroutineScope,
                ),
            onSignInCloudClick = onSignInCloudClick,
            onCheckCloudConnectionClick = onCheckConnectionClick,
        )
    }
}

internal fun showLicenseWorkModeBottomSheet(
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    values: List<LicenseWorkMode>,
    screenState: LicenseScreenState,
    onLicenseWorkModeChanged: (LicenseWorkMode) -> Unit
) {
    // The sheet is launched in the given scope, so this function returns at once and can be called
    // from a non-suspending click handler.
    coroutineScope.launch {
        // The data state is set to SUCCESS from the start because all values are passed in already
        // and nothing is loaded.
        bottomSheetState.show(
            content = AppBottomSheetState.Content.SelectFromFlowList(
                dataState = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)),
                // Preselect the current work mode, -1 when it is not in the list
                selectedValueState = mutableStateOf(values.indexOfFirst { it == screenState.licenseWorkMode }),
                title = resourcesProvider.getString(R.string.title_license_work_type),
                values = values,
                textItem = LicenseWorkModeLabel(resourcesProvider),
                positive = resourcesProvider.getString(R.string.action_apply) to
                        LicenseWorkModeSelected(coroutineScope, bottomSheetState, onLicenseWorkModeChanged)
            )
        )
    }
}

/**
 * Shows a Yes/No confirmation that uses the unbind-from-device strings. Yes hides the sheet and
 * then calls onApply in the same coroutine. No only hides it.
 */
internal fun showBindCloudLicenseBottomSheet(
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    onApply: () -> Unit
) {
    coroutineScope.launch {
        bottomSheetState.show(
            content = AppBottomSheetState.Content.Commit(
                title = resourcesProvider.getString(R.string.dialog_license_unbind_from_device_title),
                text = resourcesProvider.getString(R.string.dialog_license_unbind_from_device_message),
                question = resourcesProvider.getString(R.string.dialog_license_unbind_from_device_question),
                positive = resourcesProvider.getString(R.string.action_yes) to {
                    coroutineScope.launch {
                        // onApply runs only after hide returns; if the coroutine is cancelled or
                        // hide throws, onApply is skipped.
                        bottomSheetState.hide()
                        onApply()
                    }
                },
                neutral = resourcesProvider.getString(R.string.action_no) to {
                    coroutineScope.launch {
                        bottomSheetState.hide()
                    }
                }
            )
        )
    }
}

/**
 * Same flow as the bind sheet above: onApply runs only on Yes, after the sheet is hidden.
 */
internal fun showConfirmUnbindCloudBottomSheet(
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    onApply: () -> Unit
) {
    coroutineScope.launch {
        bottomSheetState.show(
            content = AppBottomSheetState.Content.Commit(
                title = resourcesProvider.getString(R.string.dialog_license_unbind_from_device_title),
                text = resourcesProvider.getString(R.string.dialog_license_unbind_from_device_message),
                question =  resourcesProvider.getString(R.string.dialog_license_unbind_from_device_question),
                positive = resourcesProvider.getString(R.string.action_yes) to {
                    coroutineScope.launch {
                        bottomSheetState.hide()
                        onApply()
                    }
                },
                neutral = resourcesProvider.getString(R.string.action_no) to {
                    coroutineScope.launch {
                        bottomSheetState.hide()
                    }
                }
            )
        )
    }
}

/**
 * Uses the delete-cloud strings and its own delete and close labels. Only the delete button calls
 * onApply, after hiding the sheet.
 */
internal fun showConfirmDeleteCloudBottomSheet(
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    onApply: () -> Unit
) {
    coroutineScope.launch {
        bottomSheetState.show(
            content = AppBottomSheetState.Content.Commit(
                title = resourcesProvider.getString(R.string.dialog_license_delete_cloud_lk_title),
                text = resourcesProvider.getString(R.string.dialog_license_delete_cloud_lk_message),
                question = resourcesProvider.getString(R.string.dialog_license_delete_cloud_lk_question),
                positive = resourcesProvider.getString(R.string.dialog_license_delete_cloud_lk_delete_action) to {
                    coroutineScope.launch {
                        // Hiding first means onApply starts with the sheet already closed, so any
                        // sheet it opens is not shown on top of this one.
                        bottomSheetState.hide()
                        onApply()
                    }
                },
                neutral = resourcesProvider.getString(R.string.dialog_license_delete_cloud_lk_close_action) to {
                    coroutineScope.launch {
                        bottomSheetState.hide()
                    }
                }
            )
        )
    }
}
