/*
 * Drives one document step in which the user enters, generates, prints and accepts a pack, a box
 * or a pallet, chosen by the document's usePackMode for the current operation type. On entry the
 * screen reads its collaborators from composition locals and starts effects that set up the
 * toolbar and bottom bar. Those effects also forward barcode and RFID scans to the view model and
 * pass the view model's events through the screen state into handleNotificationEvent. That handler
 * turns each notification event into a progress indicator, an error, a snackbar, a confirmation
 * sheet or a navigation step. DocEnterPackScreenState is the shared record of mode, pack text and
 * pack attributes: taps and scans read it at the moment they fire, and the view model receives the
 * attributes as a joined string, or null when there are none. The bottom-sheet helpers build sheet
 * content and show it from a coroutine on the main dispatcher.
 */
package com.galnodex.datamobilex.ui.presentation.doc.pack

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.PackListGenerateMode
import com.galnodex.datamobilex.common.enums.UsePack
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocStepParams
import com.galnodex.datamobilex.common.obj.RFIDArgs
import com.galnodex.datamobilex.common.utils.KeyboardCorrector
import com.galnodex.datamobilex.common.utils.TypeCorrector
import com.galnodex.datamobilex.core.manager.AppEvent
import com.galnodex.datamobilex.core.manager.DocEvent
import com.galnodex.datamobilex.core.manager.DocEventBus
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.ScanManager
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.PackEntity
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.LocalActivityEventBus
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalDoc
import com.galnodex.datamobilex.theme.LocalDocBottomBar
import com.galnodex.datamobilex.theme.LocalDocEvents
import com.galnodex.datamobilex.theme.LocalDocInfo
import com.galnodex.datamobilex.theme.LocalDocNavigator
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalScreenState
import com.galnodex.datamobilex.theme.LocalSoundManager
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.theme.listSpacer
import com.galnodex.datamobilex.ui.base.ProgressParams
import com.galnodex.datamobilex.ui.base.SnackbarParams
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.AppCardBox
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.base.view.DoScanKiPlaceholder
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.positiveFilledButtonStyle
import com.galnodex.datamobilex.ui.base.view.outlinedButtonStyle
import com.galnodex.datamobilex.ui.presentation.doc.DocBottomBarState
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator
import com.galnodex.datamobilex.ui.presentation.doc.pack.DocEnterPackScreenState.NotificationEvent
import com.galnodex.datamobilex.ui.presentation.doc.pack.DocEnterPackScreenState.ScreenMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * Defaults take the document, its info and the doc event bus from composition locals. The view
 * model is resolved through Koin with that bus as its parameter, and the screen state is seeded
 * with the pack mode from the document's settings for info.operationType.
 */
@Composable
fun DocEnterPackScreen(
    doc: Doc = LocalDoc.current,
    info: DocInfo = LocalDocInfo.current,
    bus: DocEventBus = LocalDocEvents.current,
    model: DocEnterPackViewModel = koinViewModel { parametersOf(bus) },
    state: DocEnterPackScreenState = rememberDocEnterPackScreenState(
        usePackMode = doc.getSettingsByType(info.operationType).usePackMode
    ),
) {

    // These locals are read on every composition. They are captured by the effects and callbacks
    // below, and the LaunchedEffect(Unit) blocks keep the values from the first composition.
    val provider = LocalResources.current
    val notificationBus = LocalNotificationBus.current
    val context = LocalContext.current
    val soundManager = LocalSoundManager.current
    val toolbarState = LocalToolbarState.current
    val appBottomSheetState = LocalBottomSheetState.current
    val screenState = LocalScreenState.current
    val docBottomBarState = LocalDocBottomBar.current
    val navigator = LocalDocNavigator.current
    val eventBus = LocalActivityEventBus.current
    // This comes from the same local that supplies the default for bus. Scans are collected from
    // docEvents, while the view model was built with bus, so the two differ only when a caller
    // passes bus explicitly.
    val docEvents = LocalDocEvents.current
    // remember without keys builds the component once for as long as the screen stays in
    // composition. It carries the context and sound manager into the state's handleEvent.
    val screenComponent = remember {
        DocEnterPackScreenComponent(
            context = context,
            soundManager = soundManager,
        )
    }

    // Sheets and their button callbacks launch in this scope. It is cancelled when the screen
    // leaves composition, which also cancels any sheet coroutine still running.
    val coroutineScope = rememberCoroutineScope()
    // The same scroll state is given to the content column and to the toolbar, so the toolbar can
    // react to how far the pack form is scrolled.
    val scrollState = rememberScrollState()

    // Keyed on Unit, this runs once on entry and not on recomposition. The toolbar title is
    // therefore taken from the mode the state has at launch.
    LaunchedEffect(Unit) {
        screenState.canScan = true
        screenState.hasSoftFloatingScanButton = true
        toolbarState.scrollState = scrollState
        toolbarState.title = state.mode.title(provider)
    }

    // The bottom bar is configured once from the document's pack mode. See setupBottomBar for
    // which modes change it.
    LaunchedEffect(Unit) {
        setupBottomBar(
            docBottomBarState = docBottomBarState,
            doc = doc,
            docInfo = info
        )
    }

    // This collects for the lifetime of the screen. Pack attributes are joined at the moment each
    // barcode arrives, so edits made before a scan are included. A null packAttrs passes null
    // rather than an empty string, and event types other than the two scan kinds are ignored.
    LaunchedEffect(Unit) {
        docEvents.eventFlow.collect { event ->
            when (event) {

                is DocEvent.BarcodeScanned -> model.onBarcodeScanned(
                    barcodeArgs = event.barcodeArgs,
                    packAttrs = state.packAttrs?.joinToString()
                )

                is DocEvent.RfidScanned -> model.onRfidScanned(rfidArgs = event.rfidArgs)

                else -> Unit
            }
        }
    }

    LaunchedEffect(Unit) {
        eventBus.eventFlow.collect { event ->
            when (event) {

                else -> Unit
            }
        }
    }

    // handleViewModelEvent suspends, so events are handled one at a time in emission order. A slow
    // handler delays the next event instead of running alongside it.
    LaunchedEffect(Unit) {
        model.eventFlow.collect { event ->
            handleViewModelEvent(
                event = event,
                screenComponent = screenComponent,
                coroutineScope = coroutineScope,
                resourcesProvider = provider,
                bottomSheetState = appBottomSheetState,
                notificationBus = notificationBus,
                navigator = navigator,
                viewModel = model,
                screenState = state
            )
        }
    }

    // The model starts with the document, its info and the attributes as they are at launch. This
    // effect is declared after the collectors for scans and view model events.
    LaunchedEffect(Unit) {
        model.initialize(
            doc = doc,
            docInfo = info,
            packAttrs = state.packAttrs?.joinToString()
        )
    }

    // Each callback is remembered with model and state as keys, so the lambda instances stay the
    // same across recompositions. They read state.pack and state.packAttrs only when the button is
    // pressed, not when the lambda is created.
    DataContent(
        coroutineScope = coroutineScope,
        bottomSheetState = appBottomSheetState,
        state = state,
        scrollState = scrollState,
        onGenerateNewPack = remember(model, state) {
            {
                // The isRemote argument is omitted, so the default in the view model's declaration
                // applies.
                model.generateNewPack(
                    packAttrs = state.packAttrs?.joinToString()
                )
            }
        },
        onPrintClicked = remember(model, state) {
            {
                // The current pack text and joined attributes go to printing. Empty-pack handling
                // comes back as SendToPrint.PackIsEmpty.
                model.sendPackToPrint(
                    pack = state.pack,
                    packAttrs = state.packAttrs?.joinToString()
                )
            }
        },
        onAcceptClicked = remember(model, state) {
            {
                // Accept sends the current pack text and attributes to the view model. The outcome
                // returns later as view model events handled by handleViewModelEvent.
                model.enterPack(
                    pack = state.pack,
                    packAttrs = state.packAttrs?.joinToString()
                )
            }
        },
    )

}

/**
 * Handles all events that come from the VM [DocEnterPackViewModel]
 */
internal suspend fun handleViewModelEvent(
    event: DocEnterPackViewModel.Event,
    screenComponent: DocEnterPackScreenComponent,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    notificationBus: NotificationBus,
    navigator: DocNavigator,
    viewModel: DocEnterPackViewModel,
    screenState: DocEnterPackScreenState,
) {
    // The state interprets the view model event first and reports follow-up work as
    // NotificationEvent values through the callback. Each of those goes to
    // handleNotificationEvent. A generated pack is written back into the state, and a confirmed
    // apply reads the pack from the state at confirmation time; orEmpty turns a null pack into an
    // empty barcode.
    screenState.handleEvent(
        event = event,
        screenComponent = screenComponent,
    ) { notificationEvent ->
        handleNotificationEvent(
            event = notificationEvent,
            coroutineScope = coroutineScope,
            resourcesProvider = resourcesProvider,
            bottomSheetState = bottomSheetState,
            notificationBus = notificationBus,
            navigator = navigator,
            onNewPackGenerated = { packExp ->
                screenState.onPackChanged(packExp)
            },
            onApplyPack = {
                // Applies the pack after confirmation in the dialog
                viewModel.applyPack(
                    barcode = screenState.pack.orEmpty(),
                    packAttrs = screenState.packAttrs?.joinToString()
                )
            },
        )
    }
}

/**
 * Shows or hides the document bottom bar depending on the pack mode
 */
private fun setupBottomBar(
    docBottomBarState: DocBottomBarState,
    doc: Doc,
    docInfo: DocInfo,
) {
    // BEFORE_ART shows the bar with its toolbar actions, and AFTER_ART shows the bar without them.
    // Any other mode, including BOX and PALLET, leaves the bar's flags as they already are.
    when (doc.getSettingsByType(docInfo.operationType).usePackMode) {

        UsePack.BEFORE_ART -> {
            docBottomBarState.isToolbarActionsVisible = true
            docBottomBarState.isVisible = true
        }

        UsePack.AFTER_ART -> {
            docBottomBarState.isToolbarActionsVisible = false
            docBottomBarState.isVisible = true
        }

        else -> Unit

    }
}

/**
 * Handles all events that come from the notifications
 */
private suspend fun handleNotificationEvent(
    event: NotificationEvent,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    notificationBus: NotificationBus,
    navigator: DocNavigator,
    onNewPackGenerated: (String) -> Unit,
    onApplyPack: () -> Unit,
) {
    // The when has no subject. The two Ask cases compare objects by equality, and the remaining
    // cases use `is` to match a family and then switch on its members.
    when {

        // Box is ready: ask for confirmation
        event == NotificationEvent.AskForMoveToBox -> {
            // The sheet is built and shown in a new coroutine, so this function returns without
            // waiting for the user's answer.
            coroutineScope.launch {
                AppBottomSheetState.Content.Commit(
                    title = resourcesProvider.getString(R.string.dialog_question_doc_warning_box_is_ready_need_open_title),
                    text = resourcesProvider.getString(R.string.dialog_question_doc_warning_box_is_ready_need_open_message),
                    question = resourcesProvider.getString(R.string.dialog_question_doc_warning_box_is_ready_need_open_question),
                    positive = resourcesProvider.getString(R.string.action_yes) to {
                        // Yes hides the sheet first and then applies the pack. applyPack therefore
                        // sees the pack text as it stands at the moment of confirmation, not when
                        // the question was asked.
                        coroutineScope.launch {
                            bottomSheetState.hide()
                            onApplyPack()
                        }
                    },
                    negative = resourcesProvider.getString(R.string.action_no) to {
                        // No only closes the sheet, so the pack is not applied and nothing else is
                        // reported.
                        coroutineScope.launch {
                            bottomSheetState.hide()
                        }
                    },
                ).also { bottomSheetState.show(it) }
            }
        }

        // Pallet is ready: ask for confirmation
        event == NotificationEvent.AskForMoveToPallet -> {
            // This matches the box case but uses the pallet texts. Confirming also ends in
            // onApplyPack.
            coroutineScope.launch {
                AppBottomSheetState.Content.Commit(
                    title = resourcesProvider.getString(R.string.dialog_question_doc_warning_pallet_is_ready_need_open_title),
                    text = resourcesProvider.getString(R.string.dialog_question_doc_warning_pallet_is_ready_need_open_message),
                    question = resourcesProvider.getString(R.string.dialog_question_doc_warning_pallet_is_ready_need_open_question),
                    positive = resourcesProvider.getString(R.string.action_yes) to {
                        coroutineScope.launch {
                            bottomSheetState.hide()
                            onApplyPack()
                        }
                    },
                    negative = resourcesProvider.getString(R.string.action_no) to {
                        coroutineScope.launch {
                            bottomSheetState.hide()
                        }
                    },
                ).also { bottomSheetState.show(it) }
            }
        }

        // A progress indicator shown for InProcess is hidden only by Failed or Success in this
        // branch. The view model is expected to follow InProcess with one of them. Success pushes
        // the new pack string into the screen state.
        event is NotificationEvent.GenerateNewPack -> {
            when (event) {
                NotificationEvent.GenerateNewPack.InProcess -> {
                    notificationBus.showProgress(
                        ProgressParams(
                            title = resourcesProvider.getString(R.string.state_doc_generate_new_pack)
                        )
                    )
                }

                is NotificationEvent.GenerateNewPack.Failed -> {
                    notificationBus.hideProgress()
                    notificationBus.showError(event.failure)
                }

                is NotificationEvent.GenerateNewPack.Success -> {
                    notificationBus.hideProgress()

                    onNewPackGenerated(event.pack)
                }

                else -> Unit
            }
        }

        // Success only hides progress and shows no message. Any next step after a good check
        // arrives as a separate event, such as CommitStep.
        event is NotificationEvent.CheckPack -> {
            when (event) {

                NotificationEvent.CheckPack.InProcess -> {
                    notificationBus.showProgress(
                        ProgressParams(
                            title = resourcesProvider.getString(R.string.state_doc_check_pack)
                        )
                    )
                }

                is NotificationEvent.CheckPack.Failed -> {
                    notificationBus.hideProgress()

                    notificationBus.showError(event.failure)
                }

                NotificationEvent.CheckPack.Success -> {
                    notificationBus.hideProgress()
                }

                else -> Unit

            }
        }

        // This uses the same progress pattern as CheckPack, with the verify title. Failed shows
        // its failure after the progress is hidden.
        event is NotificationEvent.VerifyPack -> {
            when (event) {

                NotificationEvent.VerifyPack.InProcess -> {
                    notificationBus.showProgress(
                        ProgressParams(
                            title = resourcesProvider.getString(R.string.state_doc_verify_pack)
                        )
                    )
                }

                is NotificationEvent.VerifyPack.Failed -> {
                    notificationBus.hideProgress()

                    notificationBus.showError(event.failure)
                }

                NotificationEvent.VerifyPack.Success -> {
                    notificationBus.hideProgress()
                }

                else -> Unit

            }
        }

        // PackIsEmpty only shows a snackbar and does not touch progress. RejectedByLicense hides
        // progress before its snackbar. Completed is shown as a progress notification with the
        // send-to-print title.
        event is NotificationEvent.SendToPrint -> {
            when (event) {

                is NotificationEvent.SendToPrint.PackIsEmpty -> {
                    notificationBus.showSnackbar(
                        SnackbarParams.byError(
                            resourcesProvider.getString(
                                when (event.packMode) {
                                    // The message follows the mode in the event. For example BOX
                                    // gives the box text, PALLET gives the pallet text, and
                                    // BEFORE_ART or AFTER_ART fall to the generic pack text.
                                    UsePack.BOX -> R.string.error_doc_box_cant_be_empty
                                    UsePack.PALLET -> R.string.error_doc_pallet_cant_be_empty
                                    else -> R.string.error_doc_pack_cant_be_empty
                                }
                            )
                        )
                    )
                }

                NotificationEvent.SendToPrint.RejectedByLicense -> {
                    notificationBus.hideProgress()

                    notificationBus.showSnackbar(
                        params = SnackbarParams.byError(
                            resourcesProvider.getString(R.string.error_license_rejected_for_printing)
                        )
                    )
                }

                NotificationEvent.SendToPrint.Completed -> {
                    notificationBus.showProgress(
                        ProgressParams(
                            title = resourcesProvider.getString(R.string.notification_send_to_print)
                        )
                    )
                }

                else -> Unit

            }
        }

        // Canceled hides progress without any message, unlike Failed, which also shows the
        // failure.
        event is NotificationEvent.ApplyPackAfterArt -> {
            when (event) {

                NotificationEvent.ApplyPackAfterArt.InProcess -> {
                    notificationBus.showProgress(
                        ProgressParams(
                            title = resourcesProvider.getString(R.string.state_doc_apply_pack_after_art)
                        )
                    )
                }

                is NotificationEvent.ApplyPackAfterArt.Failed -> {
                    notificationBus.hideProgress()

                    notificationBus.showError(event.failure)
                }

                is NotificationEvent.ApplyPackAfterArt.Canceled -> {
                    notificationBus.hideProgress()
                }

                NotificationEvent.ApplyPackAfterArt.Success -> {
                    notificationBus.hideProgress()
                }

                else -> Unit

            }
        }

        // This ends the step through the document navigator, reporting DocStepParams.Out.EnterPack
        // as its result.
        event is NotificationEvent.CommitStep -> {
            navigator.commitStep(
                params = DocStepParams.Out.EnterPack
            )
        }

        // This returns to the document's base step without committing this one.
        event is NotificationEvent.NavigateToBaseStep -> {
            navigator.navigateToBase()
        }

        // This is the general failure path: any open progress is hidden before the error is shown.
        event is NotificationEvent.Fail -> {
            notificationBus.hideProgress()
            notificationBus.showError(event.failure)
        }

        else -> Unit

    }
}

/**
 * Screen content
 */
@Composable
private fun DataContent(
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    state: DocEnterPackScreenState,
    scrollState: ScrollState,
    onGenerateNewPack: () -> Unit,
    onPrintClicked: () -> Unit,
    onAcceptClicked: () -> Unit,
) {

    // GENERATE_PACK shows the pack form with its footer. SCAN_SET_KM shows only the full-screen
    // scan placeholder, with no buttons. Any other mode renders nothing.
    when (state.mode) {
        ScreenMode.GENERATE_PACK -> {
            EnterOrGeneratePackContent(
                coroutineScope = coroutineScope,
                bottomSheetState = bottomSheetState,
                state = state,
                scrollState = scrollState,
                onGenerateNewPack = onGenerateNewPack,
                onPrintClicked = onPrintClicked,
                onAcceptClicked = onAcceptClicked,
            )
        }

        ScreenMode.SCAN_SET_KM -> {
            DoScanKiPlaceholder(
                modifier = Modifier.fillMaxSize()
            )
        }

        else -> Unit
    }

}

/**
 * Screen content for entering or generating a pack
 */
@Composable
private fun EnterOrGeneratePackContent(
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    state: DocEnterPackScreenState,
    scrollState: ScrollState,
    onGenerateNewPack: () -> Unit,
    onPrintClicked: () -> Unit,
    onAcceptClicked: () -> Unit,
) = ConstraintLayout(
    modifier = Modifier.fillMaxSize()
) {

    // The content runs from the parent's top down to the footer's top, and the footer is pinned to
    // the bottom. The scrollable form therefore ends where the buttons begin.
    val (contentRef, footerRef) = createRefs()

    // verticalScroll comes before padding, so the padding scrolls together with the cards.
    DocEnterPackContent(
        modifier = Modifier
            .verticalScroll(scrollState)
            .padding(AppPadding.content)
            .constrainAs(contentRef) {
                top.linkTo(parent.top)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
                bottom.linkTo(footerRef.top)
                // fillToConstraints makes the height equal the space between the parent top and
                // the footer top. This bounded height is what the vertical scroll scrolls within.
                height = Dimension.fillToConstraints
            },
        coroutineScope = coroutineScope,
        bottomSheetState = bottomSheetState,
        state = state,
        onGenerateNewPack = onGenerateNewPack,
    )

    // The footer has a white background and its own padding, and its buttons stay in place while
    // the content above scrolls.
    FooterContent(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(AppPadding.content)
            .constrainAs(footerRef) {
                start.linkTo(parent.start)
                end.linkTo(parent.end)
                bottom.linkTo(parent.bottom)
            },
        mode = state.mode,
        onPrintClicked = onPrintClicked,
        onAcceptClicked = onAcceptClicked
    )

}

/**
 * Content of the doc step, components:
 * - Enter or generate Pack;
 * - Pack attributes;
 */
@Composable
private fun DocEnterPackContent(
    modifier: Modifier,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    state: DocEnterPackScreenState,
    onGenerateNewPack: () -> Unit,
) {

    val resourcesProvider = LocalResources.current

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {

        EnterPackView(
            modifier = Modifier.fillMaxWidth(),
            coroutineScope = coroutineScope,
            bottomSheetState = bottomSheetState,
            resourcesProvider = resourcesProvider,
            state = state,
            onGenerateNewPack = onGenerateNewPack,
        )

        // The attributes card and the spacer before it appear only when the state has attributes.
        // With null attrs only the pack card is shown.
        state.packAttrs?.also { attrs ->
            Spacer(modifier = Modifier.size(AppSize.listSpacer))

            PackAttrsView(
                modifier = Modifier.fillMaxWidth(),
                coroutineScope = coroutineScope,
                bottomSheetState = bottomSheetState,
                resourcesProvider = resourcesProvider,
                state = state,
                attrs = attrs,
            )
        }

    }

}

/**
 * Card component for Enter/generate pack
 */
@Composable
private fun EnterPackView(
    modifier: Modifier,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    state: DocEnterPackScreenState,
    onGenerateNewPack: () -> Unit,
) {

    val doc = LocalDoc.current
    val docInfo = LocalDocInfo.current

    // Generation is allowed unless the template's mode is DISABLE or the document is read-only.
    // For example, a read-only document gives false whatever the template says.
    val isCanGenerate =
        doc.template.packListGenerateMode != PackListGenerateMode.DISABLE && !docInfo.isReadOnly

    val usePackMode = doc.getSettingsByType(docInfo.operationType).usePackMode

    // Three string resource ids are picked by mode: one set for BOX, one for PALLET, and a generic
    // pack set for every other mode. The titles are passed down to EnterPackViewContent.
    val (titleResId: Int, hintEnterResId: Int, titleEnterResId: Int) = when (usePackMode) {

        UsePack.BOX -> Triple(
            R.string.title_doc_box,
            R.string.hint_doc_box_enter_value,
            R.string.title_doc_box_enter_value,
        )

        UsePack.PALLET -> Triple(
            R.string.title_doc_pallet,
            R.string.hint_doc_pallet_enter_value,
            R.string.title_doc_pallet_enter_value,
        )

        else -> Triple(
            R.string.title_doc_pack,
            R.string.hint_doc_pack_enter_value,
            R.string.title_doc_pack_enter_value,
        )

    }

    AppCard(
        modifier = modifier,
    ) {

        AppCardBox {

            EnterPackViewContent(
                resourcesProvider = resourcesProvider,
                titleResId = titleResId,
                screenState = state,
                hintEnterResId = hintEnterResId,
                isCanGenerate = isCanGenerate,
                onGenerateNewPack = onGenerateNewPack,
                coroutineScope = coroutineScope,
                bottomSheetState = bottomSheetState,
                titleEnterResId = titleEnterResId,
            )

        }

    }

}

/**
 * Card with pack attributes
 */
@Composable
private fun PackAttrsView(
    modifier: Modifier,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    state: DocEnterPackScreenState,
    attrs: DocEnterPackScreenState.PackAttrs,
) {

    AppCard(
        modifier = modifier,
    ) {

        AppCardBox {

            // This builds a PackAttrsColumnContent for the given attributes and calls its invoke()
            // inside this card.
            with(
                PackAttrsColumnContent(
                    resourcesProvider = resourcesProvider,
                    packAttrs = attrs,
                    bottomSheetState = bottomSheetState,
                    coroutineScope = coroutineScope,
                    screenState = state,
                )
            ) { invoke() }

        }

    }

}

/**
 * Input bottom sheet for any string value
 */
private fun showInputValueBottomSheet(
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    title: String,
    value: String,
    singleLine: Boolean = false,
    onCommit: (String) -> Unit,
) {
    // This runs on the main dispatcher because it creates Compose state and shows the sheet. Apply
    // hides the sheet and then passes the edited text to onCommit. No negative action is supplied.
    coroutineScope.launch(Dispatchers.Main) {
        AppBottomSheetState.Content.EditText(
            title = title,
            valueState = mutableStateOf(value),
            dataState = mutableStateOf(BottomSheetData(state = BottomSheetDataState.SUCCESS)),
            positive = resourcesProvider.getString(R.string.action_apply) to { newValue: String ->
                coroutineScope.launch {
                    bottomSheetState.hide()
                    onCommit(newValue)
                }
            },
            singleLine = singleLine,
        ).also { bottomSheetState.show(it) }
    }
}

/**
 * Input bottom sheet for any float value
 */
internal fun showInputNumberBottomSheet(
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    title: String,
    value: Float?,
    onCommit: (Float) -> Unit,
) {
    // A null starting value is shown as 0f. The keyboard corrector is set to
    // TypeCorrector.FLOAT_ALL_VALUES, and Apply hides the sheet before calling onCommit.
    coroutineScope.launch(Dispatchers.Main) {
        AppBottomSheetState.Content.EditFloat(
            title = title,
            valueState = mutableStateOf(value ?: 0f),
            dataState = mutableStateOf(BottomSheetData(state = BottomSheetDataState.SUCCESS)),
            positive = resourcesProvider.getString(R.string.action_apply) to { newValue: Float ->
                coroutineScope.launch {
                    bottomSheetState.hide()
                    onCommit(newValue)
                }
            },
            keyboardCorrector = KeyboardCorrector(TypeCorrector.FLOAT_ALL_VALUES)
        ).also { bottomSheetState.show(it) }
    }
}

/**
 * Bottom layout content
 */
@Composable
private fun FooterContent(
    modifier: Modifier,
    mode: ScreenMode,
    onPrintClicked: () -> Unit,
    onAcceptClicked: () -> Unit,
) {

    // Buttons sit in one row, aligned to the start and top.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {

        // With the print button present, both buttons have weight 1f and share the row equally
        // around an 8.dp gap. Without it, the accept button takes the full width.
        if (mode == ScreenMode.GENERATE_PACK) {
            AppButton(
                modifier = Modifier.weight(1f),
                text = LocalResources.current.getString(R.string.action_print),
                onClick = onPrintClicked,
                style = outlinedButtonStyle(),
            )

            Spacer(modifier = Modifier.size(8.dp))
        }

        AppButton(
            modifier = Modifier.weight(1f),
            text = LocalResources.current.getString(R.string.action_accept),
            onClick = onAcceptClicked,
            style = positiveFilledButtonStyle(),
        )

    }

}

/**
 * Opens a bottom sheet for entering a pack
 */
internal fun showEnterPackBottomSheet(
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    screenState: DocEnterPackScreenState,
    hintEnterResId: Int,
    titleEnterResId: Int,
    onAccept: (String) -> Unit,
) {
    // packState is seeded from the current pack and shared by the text field and the accept
    // button, so the button works with what the user has typed. screenState.pack is not written
    // here.
    coroutineScope.launch(Dispatchers.Main) {
        val packState = mutableStateOf(screenState.pack)
        AppBottomSheetState.Content.Titled(
            title = resourcesProvider.getString(titleEnterResId),
            bottomContent = {
                PackAcceptButton(
                    resourcesProvider = resourcesProvider,
                    onAccept = onAccept,
                    textState = packState
                )
            },
            content = {
                EnterPackSheetContent(
                    screenState = screenState,
                    textState = packState,
                    resourcesProvider = resourcesProvider,
                    hintEnterResId = hintEnterResId,
                    onAccept = onAccept,
                )
            },
        ).also { bottomSheetState.show(it) }
    }
}

//region Preview

@Preview(showBackground = true)
@Composable
private fun GeneratePackScreenPreview() {
    // This preview renders GENERATE_PACK with an empty pack and no attributes, so only the pack
    // card and the footer appear.
    AppThemePreview {
        DataContent(
            coroutineScope = rememberCoroutineScope(),
            bottomSheetState = LocalBottomSheetState.current,
            state = getScreenState(
                initialMode = ScreenMode.GENERATE_PACK,
                initialPack = "",
                initialAttrs = null,
            ),
            scrollState = rememberScrollState(),
            onGenerateNewPack = {},
            onPrintClicked = {},
            onAcceptClicked = {},
        )
    }
}

@Preview(showBackground = true)
@Composable
private fun EnterSetScreenPreview() {
    // This preview renders SCAN_SET_KM, which shows only the scan placeholder.
    AppThemePreview {
        DataContent(
            coroutineScope = rememberCoroutineScope(),
            bottomSheetState = LocalBottomSheetState.current,
            state = getScreenState(
                initialMode = ScreenMode.SCAN_SET_KM,
                initialPack = "",
                initialAttrs = null,
            ),
            scrollState = rememberScrollState(),
            onGenerateNewPack = {},
            onPrintClicked = {},
            onAcceptClicked = {},
        )
    }
}

//endregion Preview

internal fun getPreviewViewModel(
    scanManager: ScanManager,
) = object : DocEnterPackViewModel() {

    // The only real member is the scan manager, which is passed through. Every action is a no-op
    // and isUseSequenceScan returns false.
    override val scanManager: ScanManager = scanManager

    override fun initialize(doc: Doc, docInfo: DocInfo, packAttrs: String?) {}

    override fun isUseSequenceScan() = false

    override fun onBarcodeScanned(
        barcodeArgs: BarcodeArgs,
        packAttrs: String?,
    ) {
    }

    override fun onRfidScanned(rfidArgs: RFIDArgs) {}

    override fun checkPackAndCommit(barcodeArgs: BarcodeArgs, packAttrs: String?){}

    override fun generateNewPack(
        packAttrs: String?,
        isRemote: Boolean?
    ){}

    override fun applyPack(
        barcode: String,
        packAttrs: String?,
    ) {
    }

    override fun enterPack(pack: String, packAttrs: String?) {}

    override fun sendPackToPrint(pack: String, packAttrs: String?) {}

}

/**
 * This is a fixed state for previews. The pack, mode and attributes never change, the change
 * callbacks are no-ops, and handleEvent ignores events, so no notification event is ever raised
 * from it.
 */
internal fun getScreenState(
    initialMode: ScreenMode,
    initialPack: String,
    initialAttrs: DocEnterPackScreenState.PackAttrs?,
) = object : DocEnterPackScreenState() {

    override val mode: ScreenMode = initialMode
    override val packs: List<PackEntity> = emptyList()
    override val pack: String = initialPack
    override val packAttrs: PackAttrs? = initialAttrs

    override fun onWeightChanged(value: Float) {}

    override fun onHeightChanged(value: Float) {}

    override fun onLengthChanged(value: Float) {}

    override fun onWidthChanged(value: Float) {}

    override fun onSlotsChanged(value: Float) {}

    override fun onPackChanged(pack: String) {}

    override suspend fun handleEvent(
        event: DocEnterPackViewModel.Event,
        screenComponent: DocEnterPackScreenComponent,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
    }

}
