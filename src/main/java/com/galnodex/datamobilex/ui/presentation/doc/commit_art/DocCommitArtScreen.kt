/*
 * Shows one document step as an article card with a quantity button and an accept button, and
 * sends the chosen quantity to a view model. DocCommitArtScreen reads its dependencies from
 * composition locals, takes or builds the view model, and connects three streams. Document barcode
 * events go into the view model. View-model events come back through handleViewModelEvent to
 * navigation and bottom sheets. Hardware key presses arrive through the key-event bus while the
 * screen is resumed. The displayed quantity lives in the screen state, and a value typed in the
 * sheet is copied into it by applyBottomSheetQuantity before a commit. validateQtyValue turns
 * validator results into the sheet's data state.
 */
package com.galnodex.datamobilex.ui.presentation.doc.commit_art

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData
import android.view.KeyEvent
import androidx.activity.OnBackPressedDispatcher
import com.galnodex.datamobilex.common.enums.ButtonType
import com.galnodex.datamobilex.common.enums.SoundType
import com.galnodex.datamobilex.common.extensions.formatUI
import com.galnodex.datamobilex.common.extensions.roundByCountDecimal
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocStepParams
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.entities.doc.DocStepCollectDetails
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.SoundManager
import com.galnodex.datamobilex.ui.presentation.doc.DocBottomBarState
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator
import com.galnodex.datamobilex.ui.presentation.doc.sheets.showDocCommitTaskExceedBottomSheet
import com.galnodex.datamobilex.ui.presentation.doc.sheets.showDocCommitUnitTaskExceedBottomSheet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.data.validator.Validator
import com.galnodex.datamobilex.theme.LocalDoc
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.base.view.DocDetailsCard
import com.galnodex.datamobilex.ui.base.view.outlinedButtonStyle
import com.galnodex.datamobilex.ui.base.view.positiveFilledButtonStyle
import java.math.BigDecimal
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.galnodex.datamobilex.common.enums.KeyListenerLevel
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalDocBottomBar
import com.galnodex.datamobilex.theme.LocalDocEvents
import com.galnodex.datamobilex.theme.LocalDocInfo
import com.galnodex.datamobilex.theme.LocalDocNavigator
import com.galnodex.datamobilex.theme.LocalInnerBottomSheetState
import com.galnodex.datamobilex.theme.LocalKeyEventBus
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalScreenState
import com.galnodex.datamobilex.theme.LocalSettingsManager
import com.galnodex.datamobilex.theme.LocalSoundManager
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * Commit-art step: shows the article card with the quantity, lets the user edit the quantity in a
 * sheet and accept it. Scans made here go to the view model together with the current quantity
 * (a repeat scan commits, another article moves on, a scales barcode sets the quantity).
 */
@Composable
fun DocCommitArtScreen(
    docDetails: DocDetails,
    scanInfo: ScanInfo,
    barcodeArgs: BarcodeArgs? = null,
    viewModel: DocCommitArtViewModel? = null,
    collectDetails: DocStepCollectDetails? = null,
) {
    // doc, docInfo and navigator are read first because they are construction parameters of the
    // view model.
    val doc = LocalDoc.current
    val docInfo = LocalDocInfo.current
    val navigator = LocalDocNavigator.current
    // A passed-in view model, as in the preview, skips Koin entirely. Otherwise Koin supplies one
    // with parameters in the order doc, docInfo, docDetails, scanInfo, navigator. These parameters
    // only matter when the instance is first created for its store owner.
    val model = viewModel ?: koinViewModel<DocCommitArtViewModel>(
        parameters = { parametersOf(doc, docInfo, docDetails, scanInfo, navigator) }
    )
    val resources = LocalResources.current
    val docEvents = LocalDocEvents.current
    val notificationBus = LocalNotificationBus.current
    val soundManager = LocalSoundManager.current
    val settingsManager = LocalSettingsManager.current
    val appScreenState = LocalScreenState.current
    val bottomSheetState = LocalBottomSheetState.current
    val innerBottomSheetState = LocalInnerBottomSheetState.current
    val docBottomBarState = LocalDocBottomBar.current
    val keyEventBus = LocalKeyEventBus.current
    // This is null when no dispatcher owner is in composition. listenKeyEvent tolerates that: a
    // back key is still reported as consumed, but nothing navigates.
    val backDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
    // Work launched here is tied to the composition and is cancelled when the screen leaves it.
    // This covers commits, sheet display and fast operations.
    val coroutineScope = rememberCoroutineScope()
    val scrollState = rememberScrollState()
    val eventHandler = rememberDocCommitArtScreenEventHandler()
    // This state object is shared by every callback and effect below. It holds the quantity text,
    // the sheet-open flag, the card view data and the auto-open flag.
    val screenState = rememberDocCommitArtScreenState(docDetails = docDetails)
    // A value of 0 makes quantities whole numbers in applyBottomSheetQuantity. Any other value
    // sets the number of decimal places.
    val countDecimalSymbolsInQty = settingsManager.docs().countDecimalSymbolsInQty

    val onShowArtName: (String) -> Unit = { name ->
        showFullArtName(coroutineScope, bottomSheetState, name)
    }
    // When the sheet is open, the sheet is closed and its value copied into the screen quantity
    // before the commit. This makes the view model receive the edited number. For example, if the
    // footer shows 1 and the user typed 3 in the sheet, accepting sends 3, not 1.
    val onCommit: () -> Unit = {
        coroutineScope.launch {
            if (screenState.isInputQtyBottomSheetActive) {
                screenState.setIsInputQtyBottomSheetActive(false)
                bottomSheetState.hide()
                applyBottomSheetQuantity(screenState, countDecimalSymbolsInQty)
            }
            // barcodeArgs is this composable's parameter. It is null when the step was entered
            // without one, since that is the default.
            model.commitArtQuantity(screenState.quantity, barcodeArgs)
        }
    }
    // The flag is raised before the sheet appears so that onCommit and listenKeyEvent treat input
    // as coming from the sheet. onCancel lowers it again when the user dismisses the sheet.
    val onQtyClicked: () -> Unit = {
        screenState.setIsInputQtyBottomSheetActive(true)
        showEditQtyBottomSheet(
            screenState = screenState,
            bottomSheetState = bottomSheetState,
            doc = doc,
            viewModel = model,
            viewData = screenState.viewData,
            countDecimalSymbolsInQty = countDecimalSymbolsInQty,
            coroutineScope = coroutineScope,
            onCommit = onCommit,
            onShowArtName = onShowArtName,
            onCancel = { screenState.setIsInputQtyBottomSheetActive(false) }
        )
    }

    // The Unit key runs this once per entry into composition, not on every recomposition. It
    // enables scanning and hides the bottom bar's toolbar actions.
    LaunchedEffect(key1 = Unit) {
        appScreenState.canScan = true
        setupBottomBar(docBottomBarState)
    }

    // Only barcode scans reach the view model, with the quantity shown (or typed in the sheet).
    LaunchedEffect(key1 = Unit) {
        // collect never returns on its own. It suspends for as long as this screen is composed, so
        // this effect must stay separate from the others.
        docEvents.eventFlow.collect(BarcodeScannedCollector(screenState, model))
    }

    LaunchedEffect(key1 = Unit) {
        // The collector receives the same set of collaborators as handleViewModelEvent's
        // parameters. Because of this, every view-model event can reach navigation, sheets, sounds
        // and notifications.
        model.eventFlow.collect(
            ViewModelEventCollector(
                eventHandler = eventHandler,
                docNavigator = navigator,
                doc = doc,
                docInfo = docInfo,
                bottomSheetState = bottomSheetState,
                coroutineScope = coroutineScope,
                viewModel = model,
                screenState = screenState,
                resourcesProvider = resources,
                notificationManager = notificationBus,
                soundManager = soundManager,
                collectDetails = collectDetails
            )
        )
    }

    // Effects start in the order they are declared, so both collectors run before initialize.
    LaunchedEffect(key1 = Unit) {
        model.initialize()
    }

    // The template may ask to open the quantity input right away, once the card data is there.
    LaunchedEffect(screenState.viewData, screenState.isNeedOpenInputFieldQty) {
        if (screenState.viewData != null && screenState.isNeedOpenInputFieldQty && screenState.isAllowEditQty) {
            // The flag is cleared before opening so the sheet opens once. Opening the sheet does
            // not change viewData, so the effect cannot fire again. If editing is not allowed, the
            // flag simply stays set.
            screenState.isNeedOpenInputFieldQty = false
            onQtyClicked()
        }
    }

    // Hardware keys: enter commits, escape goes back, while the screen is resumed.
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    DisposableEffect(lifecycle) {
        // Registering on ON_RESUME and cancelling on ON_PAUSE keeps SCREEN-level key handling
        // active only while this screen is in the foreground. A new listener object is built on
        // each resume.
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> keyEventBus.listenKeyUp(
                    QtyKeyListener(
                        settingsManager,
                        backDispatcher,
                        screenState,
                        coroutineScope,
                        bottomSheetState,
                        countDecimalSymbolsInQty,
                        model
                    ),
                    KeyListenerLevel.SCREEN
                )

                Lifecycle.Event.ON_PAUSE -> keyEventBus.cancelListenKeyUp(KeyListenerLevel.SCREEN)
                else -> {}
            }
        }
        // A newly added observer is brought up to the lifecycle's current state. If the screen is
        // already resumed, ON_RESUME is delivered at once and the key listener registers
        // immediately.
        lifecycle.addObserver(observer)
        // The returned result is what runs when the lifecycle key changes or the screen leaves
        // composition.
        LifecycleObserverDisposer(lifecycle, observer)
    }

    // Until the screen state holds card view data, nothing is drawn below the bottom bar.
    screenState.viewData?.let { data ->
        DataContent(
            state = screenState,
            scrollState = scrollState,
            data = data,
            onQtyClicked = onQtyClicked,
            onCommitClicked = onCommit,
            onShowArtName = onShowArtName,
            onFastActionClicked = { operation ->
                coroutineScope.launch {
                    // Fast operations use the inner sheet state, not the main one. They take the
                    // docDetails held in the screen state rather than the docDetails parameter
                    // passed to this screen.
                    CardFastOperationLauncher(operation, innerBottomSheetState, doc, screenState.docDetails).run()
                }
            },
        )
    }
}

// Lays out the data area as a constraint layout:
// the scrollable details card above and the footer below it.
@Composable
private fun DataContent(
    state: DocCommitArtScreenState,
    scrollState: ScrollState,
    data: DocDetailCardViewData,
    onQtyClicked: () -> Unit,
    onCommitClicked: () -> Unit,
    onShowArtName: (String) -> Unit,
    onFastActionClicked: (DocDetailCardViewData.CardFastOperation) -> Unit,
) {
    ConstraintLayout(
        modifier = Modifier.fillMaxSize()
    ) {
        // There are two references: the scrollable card area and the footer pinned under it.
        val (content, footer) = createRefs()
        Box(
            modifier = Modifier
                .verticalScroll(scrollState)
                .padding(AppPadding.content)
                .constrainAs(ref = content) {
                    linkTo(start = parent.start, end = parent.end)
                    top.linkTo(parent.top)
                    // The content box ends at the footer's top. With fillToConstraints height, the
                    // card scrolls inside the remaining space instead of taking its full height
                    // and sliding under the footer.
                    bottom.linkTo(footer.top)
                    width = Dimension.fillToConstraints
                    height = Dimension.fillToConstraints
                },
        ) {

            DocDetailsView(
                state,
                data,
                onShowArtName,
                onFastActionClicked,
            )
        }
        // The footer only gets a width constraint, so its height is whatever the button row needs.
        // It stays attached to the parent's bottom.
        Box(
            modifier = Modifier.constrainAs(
                ref = footer,
                constrainBlock = {
                    linkTo(start = parent.start, end = parent.end)
                    bottom.linkTo(parent.bottom)
                    width = Dimension.fillToConstraints
                },
            )
        ) {
            // The quantity text is the label of the edit button itself, so there is no separate
            // quantity field.
            FooterContent(
                state.quantity,
                state.isAllowEditQty,
                onQtyClicked,
                onCommitClicked,
            )
        }
    }
}

// Writes the quantity entered in the bottom sheet back to the screen, as a whole number
// when no decimal places are configured, otherwise rounded and formatted.
internal fun applyBottomSheetQuantity(
    screenState: DocCommitArtScreenState,
    countDecimalSymbolsInQty: Int,
) {
    // Going through Float before formatting means the sheet value is normalised to a number first.
    val floatValue = screenState.bottomSheetQuantity.toFloat()
    screenState.updateQuantity(
        if (countDecimalSymbolsInQty == 0) {
            // Float.toInt truncates toward zero, so a sheet value of 2.7 becomes "2" when no
            // decimal places are configured.
            floatValue.toInt().toString()
        } else {
            floatValue.roundByCountDecimal(countDecimalSymbolsInQty).formatUI(true, countDecimalSymbolsInQty)
        }
    )
}

// Returns true when the key press was consumed.
internal fun listenKeyEvent(
    keyCode: Int,
    settingsManager: SettingsManager,
    onBackPressedDispatcher: OnBackPressedDispatcher?,
    isInputQtyBottomSheetActive: Boolean,
    onCommit: () -> Unit,
): Boolean {
    // While the quantity sheet is open, keys matched by ButtonType.isDecimalEnterKey are swallowed
    // here. They neither commit nor go back from this handler.
    if (isInputQtyBottomSheetActive && ButtonType.isDecimalEnterKey(keyCode)) {
        return true
    }
    // The configurable enter and escape codes are read from settings on every press. A change
    // takes effect without registering the listener again.
    val enterKey = settingsManager.buttons().enterKey
    val escapeKey = settingsManager.buttons().escapeKey
    return when (keyCode) {
        // The enter branch is checked first. If escapeKey were configured to KEYCODE_ENTER, that
        // key would commit rather than go back.
        KeyEvent.KEYCODE_ENTER, enterKey -> {
            onCommit()
            true
        }
        KeyEvent.KEYCODE_BACK, escapeKey -> {
            // The press counts as consumed even when the dispatcher is null and no back navigation
            // happens.
            onBackPressedDispatcher?.onBackPressed()
            true
        }
        else -> false
    }
}

/**
 * Routes each view-model event either to navigation, to one of the exceed confirmation sheets, or
 * to the screen state. Events not matched by a branch fall through to the screen state's own
 * handler.
 */
internal suspend fun handleViewModelEvent(
    event: DocCommitArtViewModel.Event,
    eventHandler: DocCommitArtScreenEventHandler,
    navigator: DocNavigator,
    doc: Doc,
    docInfo: DocInfo,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    viewModel: DocCommitArtViewModel,
    screenState: DocCommitArtScreenState,
    resourcesProvider: ResourcesProvider,
    notificationBus: NotificationBus,
    soundManager: SoundManager,
    collectDetails: DocStepCollectDetails? = null,
) {
    when (event) {
        is DocCommitArtViewModel.Event.CommitStep -> {
            // Without collectDetails passed into the screen, the step is committed with a USUAL
            // collect type.
            navigator.commitStep(
                DocStepParams.Out.CommitArt(event.docDetails, event.scanInfo, event.barcodeArgs, collectDetails ?: DocStepCollectDetails(DocStepCollectDetails.Type.USUAL))
            )
        }
        is DocCommitArtViewModel.Event.ShowBaseStep -> {
            // Returns to the base step and passes on the event's barcode args.
            navigator.navigateToBase(DocStepParams.In.BaseStep(event.barcodeArgs))
        }
        is DocCommitArtViewModel.Event.NeedCommitTaskExceed -> {
            // Only the task-exceed and unit-task-exceed cases play the error sound. The limit and
            // place-quantity cases show their sheet silently.
            soundManager.playSoundIfAllow(SoundType.ERROR)
            showCommitTaskExceedBottomSheet(
                coroutineScope, resourcesProvider, bottomSheetState, viewModel,
                event.docDetails, event.barcodeArgs, event.scanInfo
            )
        }
        is DocCommitArtViewModel.Event.NeedCommitUnitTaskExceed -> {
            soundManager.playSoundIfAllow(SoundType.ERROR)
            showCommitUnitTaskExceedBottomSheet(
                coroutineScope, resourcesProvider, bottomSheetState, viewModel,
                event.docDetails, event.barcodeArgs, event.scanInfo
            )
        }
        is DocCommitArtViewModel.Event.NeedCommitLimitExceed -> {
            // The limit sheet is the only one that also gets doc, docInfo and the event's actually
            // selected quantity.
            showCommitLimitExceedBottomSheet(
                doc, docInfo, coroutineScope, resourcesProvider, bottomSheetState, viewModel,
                event.docDetails, event.barcodeArgs, event.scanInfo, event.actualSelectedQty
            )
        }
        is DocCommitArtViewModel.Event.NeedCommitPlaceQtyExceed -> {
            showCommitPlaceQtyExceedBottomSheet(
                coroutineScope, resourcesProvider, bottomSheetState, viewModel,
                event.docDetails, event.barcodeArgs, event.scanInfo
            )
        }
        // This only hides the main sheet, and only when it is visible. The inner sheet used by
        // fast operations is left alone.
        DocCommitArtViewModel.Event.BarcodeScanned.Finished -> {
            if (bottomSheetState.isVisible) {
                bottomSheetState.hide()
            }
        }
        else -> {
            // Screen-state updates may produce notification events. Those are handed to the event
            // handler together with the notification bus, sound manager and main sheet.
            screenState.handleScreenEvent(event) { notificationEvent: DocCommitArtScreenState.NotificationEvent ->
                eventHandler.handleNotificationEvent(
                    notificationEvent,
                    resourcesProvider,
                    notificationBus,
                    soundManager,
                    bottomSheetState
                )
            }
        }
    }
}

private fun setupBottomBar(docBottomBarState: DocBottomBarState) {
    // The commit-art step shows no toolbar actions in the document bottom bar.
    docBottomBarState.isToolbarActionsVisible = false
}

private fun showCommitTaskExceedBottomSheet(
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    viewModel: DocCommitArtViewModel,
    docDetails: DocDetails,
    barcodeArgs: BarcodeArgs?,
    scanInfo: ScanInfo,
) {
    // Confirming calls onCommitTaskExceed and rejecting calls onCommitTaskRejected. Both callbacks
    // get the same details, scan info and barcode args that came with the event.
    coroutineScope.launch {
        showDocCommitTaskExceedBottomSheet(
            coroutineScope,
            resourcesProvider,
            bottomSheetState,
            docDetails,
            { viewModel.onCommitTaskExceed(docDetails, scanInfo, barcodeArgs) },
            { viewModel.onCommitTaskRejected(docDetails, scanInfo, barcodeArgs) },
        )
    }
}

private fun showCommitUnitTaskExceedBottomSheet(
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    viewModel: DocCommitArtViewModel,
    docDetails: DocDetails,
    barcodeArgs: BarcodeArgs?,
    scanInfo: ScanInfo,
) {
    // This matches the task-exceed case but uses the unit-task sheet and the view model's
    // unit-task callbacks.
    coroutineScope.launch {
        showDocCommitUnitTaskExceedBottomSheet(
            coroutineScope,
            resourcesProvider,
            bottomSheetState,
            docDetails,
            { viewModel.onCommitUnitTaskExceed(docDetails, scanInfo, barcodeArgs) },
            { viewModel.onCommitUnitTaskRejected(docDetails, scanInfo, barcodeArgs) },
        )
    }
}

/**
 * Validates the given data.
 */
internal fun validateQtyValue(
    validators: List<Validator<BigDecimal>>,
    decimalValue: BigDecimal,
    dataState: MutableState<BottomSheetData>
) {
    // Each validator overwrites dataState in turn, and the loop stops at the first WARNING or
    // ERROR. For validators A (success), B (warning) and C (error), the result is B's warning and
    // C never runs. If all succeed, the state ends as SUCCESS. An empty list leaves dataState
    // unchanged.
    validators.forEach { validator: Validator<BigDecimal> ->
        val validateResult = validator.validate(value = decimalValue)

        dataState.value = when (validateResult.state) {
            Validator.ValidateResultState.SUCCESS -> BottomSheetData(
                state = BottomSheetDataState.SUCCESS
            )

            Validator.ValidateResultState.WARNING -> BottomSheetData(
                state = BottomSheetDataState.WARNING,
                errorMessage = validateResult.error,
                errorType = validateResult.errorType
            )

            Validator.ValidateResultState.ERROR -> BottomSheetData(
                state = BottomSheetDataState.ERROR,
                errorMessage = validateResult.error,
                errorType = validateResult.errorType
            )
        }

        if (validateResult.state != Validator.ValidateResultState.SUCCESS) {
            return
        }
    }
}

@Composable
private fun DocDetailsView(
    screenState: DocCommitArtScreenState,
    viewData: DocDetailCardViewData,
    onShowArtName: (String) -> Unit,
    onFastActionClicked: (DocDetailCardViewData.CardFastOperation) -> Unit
) {
    // The card takes its details from the screen state and the document from the composition
    // local. Image display follows the screen state's isImagesAllowed and imageFile.
    DocDetailsCard(
        Modifier.fillMaxWidth(),
        screenState.docDetails,
        LocalDoc.current,
        viewData,
        screenState.isImagesAllowed,
        screenState.imageFile,
        true,
        onShowArtName,
        onFastActionClicked
    )
}

@Composable
private fun FooterContent(
    qty: String,
    isAllowEditQty: Boolean,
    onQtyClicked: () -> Unit,
    onCommitClicked: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(AppPadding.content),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // When quantity editing is not allowed, the button is disabled and drawn without the
        // pencil icon, but it still shows the quantity. Both buttons have weight 1f, so they split
        // the row equally around the 8 dp spacer.
        AppButton(
            text = qty,
            onClick = onQtyClicked,
            enabled = isAllowEditQty,
            trailingIconId = if (isAllowEditQty) R.drawable.icon_edit_pencil_indicator else null,
            style = outlinedButtonStyle(),
            modifier = Modifier.weight(1f)
        )

        Spacer(modifier = Modifier.size(8.dp))

        // The accept button is always enabled, whether or not editing is allowed.
        AppButton(text = LocalResources.current.getString(R.string.action_accept),
            modifier = Modifier.weight(1f),
            style = positiveFilledButtonStyle(),
            onClick = { onCommitClicked() })
    }
}

@Preview
@Composable
private fun DocCommitArtScreenPreview() {
    // The preview uses sample document details and an empty ScanInfo, and no barcode args.
    AppThemePreview {
        // Sample details with a no-op view model, so the preview renders without Koin.
        DocCommitArtScreen(
            docDetails = com.galnodex.datamobilex.theme.PreviewHelper.getDocDetails(),
            scanInfo = ScanInfo(),
            viewModel = getPreviewViewModel(com.galnodex.datamobilex.core.manager.ScanManagerImpl())
        )
    }
}
