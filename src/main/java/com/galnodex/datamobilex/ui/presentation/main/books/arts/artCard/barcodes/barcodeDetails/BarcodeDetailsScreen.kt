/*
 * Shows the form for adding or editing a barcode bound to an article. The form has fields for the
 * barcode text, the unit and coef, the serial-number mode, the tare weight and three generation
 * parameters. Editable values live in BarcodeDetailsScreenState. Each field opens a bottom sheet,
 * and the sheet's accept callback writes the new value back into that state.
 * BarcodeDetailsViewModel receives the generate, print and save requests. It reports back through
 * an event flow, which is collected into ViewEventCollector. Events are turned into progress
 * dialogs, errors, confirmation sheets and navigation by handleNotificationEvent. Activity-level
 * events, such as scans, are forwarded to the view model through BarcodeEventCollector.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.barcodes.barcodeDetails

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.galnodex.datamobilex.common.enums.BarcodeUseSnType
import com.galnodex.datamobilex.common.enums.TypeOpenBarcodeForm
import com.galnodex.datamobilex.common.extensions.description
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.common.utils.KeyboardCorrector
import com.galnodex.datamobilex.common.utils.TypeCorrector
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.data.validator.GreaterThanZeroAndNotNullFloatValidator
import com.galnodex.datamobilex.data.validator.Validator
import com.galnodex.datamobilex.domain.entities.UnitEntity
import com.galnodex.datamobilex.domain.entities.settings.ArtAttrsSettingsEntity
import com.galnodex.datamobilex.navigation.destinations.main.MainDestinations
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.elevation
import com.galnodex.datamobilex.theme.listSpacer
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.theme.LocalActivityEventBus
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalNavigator
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalScreenState
import com.galnodex.datamobilex.theme.LocalSettingsManager
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.ui.base.ProgressParams
import com.galnodex.datamobilex.ui.base.ScrollDescription
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppToolbarState
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.AppCardBox
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.HintText
import com.galnodex.datamobilex.ui.base.view.outlinedButtonStyle
import com.galnodex.datamobilex.ui.base.view.positiveFilledButtonStyle
import com.galnodex.datamobilex.R
import org.koin.androidx.compose.koinViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.Date

/**
 * Entry composable. It wires the composition-local services to the view model and to a remembered
 * screen state built from the incoming barcode. It starts the long-lived collectors and performs
 * the one-time setup. The remaining UI is delegated to BarcodeDetailsScreenContent.
 */
@Composable
fun BarcodeDetailsScreen(
    barcode: Barcode,
    isFromPrinting: Boolean,
    operationType: TypeOpenBarcodeForm,
    model: BarcodeDetailsViewModel = koinViewModel()
) {
    // Navigation, resources, buses, toolbar, bottom sheet and screen flags all come from
    // composition locals, so the hosting activity must provide them.
    val navigator = LocalNavigator.current
    val resourcesProvider = LocalResources.current
    val appEventManager = LocalActivityEventBus.current
    val notificationBus = LocalNotificationBus.current
    val toolbarState = LocalToolbarState.current
    val bottomSheetState = LocalBottomSheetState.current
    val appScreenState = LocalScreenState.current
    // This scope belongs to the composition. Coroutines launched here for sheets and handlers are
    // cancelled when the screen leaves the composition.
    val scope = rememberCoroutineScope()

    // Writes directly into the caller's Barcode object before the state is created. A coef of 0 is
    // therefore shown and generated as 1, while any other value, for example 2.5, is kept.
    if(barcode.coef == 0f) barcode.coef = 1f
    // The remembered screen state is seeded with the initial barcode and the open mode. It does
    // not follow later changes to the barcode parameter.
    val screenState = rememberBarcodeDetailsScreenState(
        resourcesProvider = resourcesProvider, initialBarcode = barcode, typeOpenBarcodeForm = operationType
    )
    val scrollState = rememberScrollState()

    // Keyed on Unit, so the collection starts once when the screen enters composition and is not
    // restarted by recompositions. It ends when the screen leaves.
    LaunchedEffect(Unit) { appEventManager.eventFlow.collect(BarcodeEventCollector(model)) }
    // Every event the view model emits is routed through ViewEventCollector. The collector is
    // given the same state, navigator, buses, sheet and scope that the UI uses.
    LaunchedEffect(Unit) {
        model.eventFlow.collect(
            ViewEventCollector(
                screenState, navigator, notificationBus, bottomSheetState,
                resourcesProvider, model, scope
            )
        )
    }
    // One-time setup. It enables scanning and the floating scan button, configures the toolbar,
    // and then hands the barcode, the printing flag and the mode to the view model.
    LaunchedEffect(Unit) {
        appScreenState.apply {
            canScan = true
            hasSoftFloatingScanButton = true
        }
        setupToolbar(toolbarState, resourcesProvider, scrollState, operationType)
        model.initialize(barcode, isFromPrinting, operationType)
    }

    BarcodeDetailsScreenContent(
        scrollState, bottomSheetState, model, scope, screenState
    )
}

/**
 * Splits the screen into a scrollable form and a fixed action bar pinned to the bottom.
 */
@Composable
private fun BarcodeDetailsScreenContent(
    scrollState: ScrollState,
    bottomSheetState: AppBottomSheetState,
    model: BarcodeDetailsViewModel,
    scope: CoroutineScope,
    screenState: BarcodeDetailsScreenState
) {
    ConstraintLayout(
        modifier = Modifier.fillMaxSize()
    ) {
        // The form is anchored between the parent's top and the top of the action bar, so the form
        // scrolls and the buttons never scroll away.
        val (refContentScrollable, refActionsView) = createRefs()
        ContentView(
            Modifier
                .verticalScroll(scrollState)
                .padding(AppPadding.content)
                .constrainAs(refContentScrollable) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    bottom.linkTo(refActionsView.top)
                    // With fillToConstraints, the form's height is the space left above the action
                    // bar. Without it, the column would take its content height and run under the
                    // buttons.
                    height = Dimension.fillToConstraints
                    width = Dimension.fillToConstraints
                },
            bottomSheetState = bottomSheetState,
            screenState = screenState,
            model = model,
            scope = scope
        )
        // The action bar uses the same scrollState as the form, so it can lift its elevation once
        // the form is scrolled.
        ActionsView(
            Modifier.constrainAs(refActionsView) {
                bottom.linkTo(parent.bottom)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
            },
            scrollState, screenState,
            model = model,
            isAllowPrint = screenState.isAllowPrint
        )
    }
}

/**
 * Lays out the editable cards in a fixed order: barcode, unit and coef, serial-number mode, tare
 * weight, generation parameters, then the generate button. Each card takes its value and its
 * enabled flag from screenState.
 */
@Composable
private fun ContentView(
    modifier: Modifier,
    bottomSheetState: AppBottomSheetState,
    screenState: BarcodeDetailsScreenState,
    model: BarcodeDetailsViewModel,
    scope: CoroutineScope
) {
    val resourcesProvider = LocalResources.current
    val settingsManager: SettingsManager = LocalSettingsManager.current
    // The keyboard type for the barcode sheet comes from the general settings. It is numeric when
    // only numbers are expected for barcode input, and text otherwise.
    val keyboardType =
        if (settingsManager.general().isShowOnlyNumbersKeyboardOnBarcodeSearch) {
            KeyboardType.Number
        } else KeyboardType.Text

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The barcode card shows the current editing value. Its click opens the text sheet, which
        // uses the keyboard type chosen above.
        EditBarcodeView(
            modifier = Modifier,
            barcode = screenState.editingBarcode.barcode,
            isEnabled = screenState.isAllowEditBarcode,
            onClick = { showEditBarcode(
                bottomSheetState, screenState, resourcesProvider, scope, keyboardType, settingsManager
            ) }
        )
        Spacer(Modifier.height(AppSize.listSpacer))

        // Unit and coef share one card but have separate enabled flags and separate sheets.
        EditUnitAndCoefView(
            modifier = Modifier,
            unit = screenState.editingUnit,
            isUnitEnabled = screenState.isAllowEditUnit,
            onUnitClick = { showEditUnit(bottomSheetState, screenState, resourcesProvider, scope) },
            coef = screenState.editingBarcode.coef,
            isCoefEnabled = screenState.isAllowEditCoef,
            onCoefClick = { showEditCoef(bottomSheetState, screenState, resourcesProvider, scope) },
        )
        Spacer(Modifier.height(AppSize.listSpacer))

        // Tapping the serial-number card opens a list of every BarcodeUseSnType value.
        EditUseSnTypeView(
            modifier = Modifier,
            useSnType = screenState.editingBarcode.useSn,
            isAllowed = screenState.isAllowEditUseSnType,
            onClick = { showEditUseSnType(bottomSheetState, screenState, resourcesProvider, scope) }
        )
        Spacer(Modifier.height(AppSize.listSpacer))

        // A null tare weight is passed as is. The sheet opened from this card starts from 0 in
        // that case.
        EditTareWeightView(
            modifier = Modifier,
            tareWeight = screenState.editingBarcode.tareWeight,
            isAllowed = screenState.isAllowEditTareWeight,
            onClick = { showEditTareWeight(bottomSheetState, screenState, resourcesProvider, scope) }
        )
        Spacer(Modifier.height(AppSize.listSpacer))

        // The three parameter sheets differ only in the title taken from attrsSettings, the
        // current value and the handler class. All three share the same date mask.
        GenerateParams(
            modifier = Modifier,
            attrsSettings = screenState.attrsSettings,
            param1Value = screenState.generateParam1,
            isAllowEditParam1 = screenState.isAllowEditGenerateParam1,
            onEditParam1Clicked = {
                    with(screenState) {
                        // A null parameter title or date mask becomes an empty string. The
                        // accepted value goes to a fresh GenerateParam1Handler bound to this
                        // scope, state and sheet.
                        showEditGenerateParam(
                            bottomSheetState, resourcesProvider, scope,
                            title = attrsSettings.generateParam1.orEmpty(),
                            dateMask = dateMask.orEmpty(),
                            generateParamValue = generateParam1
                        ) { GenerateParam1Handler(scope, screenState, bottomSheetState)(it) }
                    }
            },
            param2Value = screenState.generateParam2,
            isAllowEditParam2 = screenState.isAllowEditGenerateParam2,
            onEditParam2Clicked = {
                with(screenState) {
                    // Same as parameter 1, but it reads generateParam2 and applies the value
                    // through GenerateParam2Handler.
                    showEditGenerateParam(
                        bottomSheetState, resourcesProvider, scope,
                        title = attrsSettings.generateParam2.orEmpty(),
                        dateMask = dateMask.orEmpty(),
                        generateParamValue = generateParam2
                    ) { GenerateParam2Handler(scope, screenState, bottomSheetState)(it) }
                }
            },
            param3Value = screenState.generateParam3,
            isAllowEditParam3 = screenState.isAllowEditGenerateParam3,
            onEditParam3Clicked = {
                with(screenState) {
                    // Same pattern for the third parameter, through GenerateParam3Handler.
                    showEditGenerateParam(bottomSheetState, resourcesProvider, scope,
                        title = attrsSettings.generateParam3.orEmpty(),
                        dateMask = dateMask.orEmpty(),
                        generateParamValue = generateParam3
                    ) { GenerateParam3Handler(scope, screenState, bottomSheetState)(it) }
                }
            }
        )

        Spacer(Modifier.height(4.dp))
        // The button is disabled while a generation is in progress, which blocks a second request,
        // and whenever the state does not allow generation.
        GenerateButton(
            modifier = Modifier.fillMaxWidth(),
            isEnabled = !screenState.isBarcodeGenerateLoading && screenState.isAllowGenerateBarcode,
            onClick = remember(model, screenState) {
                {
                    with(screenState) {
                        // Sends the unit, the three parameters and the whole editing barcode to
                        // the view model.
                        model.generateBarcode(
                            editingUnit,
                            generateParam1,
                            generateParam2,
                            generateParam3,
                            editingBarcode,
                            editingBarcode.coef.toString()
                        )
                    }
                }
            }
        )
    }
}

/**
 * Bottom bar with an optional Print button and the Accept button.
 */
@Composable
private fun ActionsView(
    modifier: Modifier,
    scrollState: ScrollState,
    screenState: BarcodeDetailsScreenState,
    model: BarcodeDetailsViewModel,
    isAllowPrint: Boolean
) {
    val resourcesProvider = LocalResources.current
    // The description is null or reports whether the form is scrolled to the top. Elevation
    // appears only when a description exists and the form is not at the top.
    val scrollDescription: ScrollDescription? = scrollState.description

    Surface(
        modifier = modifier,
        shape = RectangleShape,
        color = MaterialTheme.colors.surface,
        elevation = if (scrollDescription != null && !scrollDescription.isScrollStateOnTop) {
            AppSize.elevation
        } else {
            0.dp
        }
    ) {
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Without the print button, the accept button's weight of 1 gives it the full row
            // width.
            if(isAllowPrint) {
                // The print click runs PrintBarcodeAction against the current model and state.
                AppButton(
                    modifier = Modifier
                    .padding(4.dp)
                    .fillMaxWidth()
                    .weight(1f),
                    text = resourcesProvider.getString(R.string.action_print),
                    style = outlinedButtonStyle(),
                    onClick = remember(model, screenState) {
                        { PrintBarcodeAction(model, screenState)() }
                    }
                )
            }
            // Both the style and the enabled flag follow isAllowSaving, so the look and the
            // clickability stay in step. The click runs SaveBarcodeAction.
            AppButton(
                modifier = Modifier
                    .padding(4.dp)
                    .fillMaxWidth()
                    .weight(1f),
                text = resourcesProvider.getString(R.string.action_accept),
                style = positiveFilledButtonStyle(enabled = screenState.isAllowSaving),
                enabled = screenState.isAllowSaving,
                onClick = remember(model, screenState) {
                    { SaveBarcodeAction(model, screenState)() }
                },
            )
        }
    }
}

/**
 * Sets the toolbar title from the open mode, shows the back arrow, and links the toolbar to the
 * form's scroll state.
 */
private fun setupToolbar(
    toolbarState: AppToolbarState,
    resourcesProvider: ResourcesProvider,
    scrollState: ScrollableState,
    operationType: TypeOpenBarcodeForm,
) {
    toolbarState.apply {
        // The when is an expression with no else branch, so it must cover every
        // TypeOpenBarcodeForm constant. Adding a constant will not compile until a title is chosen
        // for it here.
        title = resourcesProvider.getString(when (operationType) {
            TypeOpenBarcodeForm.ADD_NEW_BC -> R.string.action_menu_add_barcode
            TypeOpenBarcodeForm.UPDATE_BC -> R.string.action_menu_edit_barcode
        })
        navigation.isShowBack = true
        // The this qualifier assigns the toolbar's own property. Without it the name resolves to
        // the parameter, which cannot be reassigned.
        this.scrollState = scrollState
    }
}

/**
 * Opens the printing operation, prefilled from the card with the barcode's article id and barcode
 * text.
 */
private fun printBarcode(barcode: Barcode, navigator: Navigator) {
    navigator.navigate(
        MainDestinations.Operations.Printing.dataFromCard(barcode.artId, barcode.barcode)
    )
}

/**
 * Turns one view-model event into a UI reaction: hiding or showing progress, showing an error,
 * opening a confirmation or choice sheet, navigating up, or opening the print screen. Any event
 * kind without a branch falls through to else and is ignored.
 */
internal suspend fun handleNotificationEvent(
    notificationEvent: BarcodeDetailsScreenState.NotificationEvent,
    navigator: Navigator,
    notificationBus: NotificationBus,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    screenState: BarcodeDetailsScreenState,
    viewModel: BarcodeDetailsViewModel,
    coroutineScope: CoroutineScope,
) = when (notificationEvent) {
    is BarcodeDetailsScreenState.NotificationEvent.Failed -> {
        // Progress is hidden before the error is shown, so the error is not covered by a lingering
        // progress dialog.
        notificationBus.hideProgress()
        notificationBus.showError(notificationEvent.failure)
    }

    is BarcodeDetailsScreenState.NotificationEvent.FailedResult ->
        notificationBus.showError(notificationEvent.failureResult)

    is BarcodeDetailsScreenState.NotificationEvent.ConfirmAddExistingBarcode -> {
        notificationBus.hideProgress()
        bottomSheetState.show(content = AppBottomSheetState.Content.Commit(
            title = resourcesProvider.getString(R.string.dialog_binding_barcode_to_art_message),
            text = resourcesProvider.getString(R.string.dialog_question_binding_barcode_to_art_message),
            question = resourcesProvider.getString(R.string.dialog_question_binding_barcode_to_art_question),
            negative = resourcesProvider.getString(R.string.action_no) to {
                // "No" only closes the sheet, and the barcode stays unsaved.
                coroutineScope.launch { hideBottomSheetForExistingBarcodeAnswer(bottomSheetState) }
            },
            positive = resourcesProvider.getString(R.string.action_yes) to {
                // The sheet is closed in a separate coroutine and the save is called right away
                // without waiting for the close. The save repeats with the current editing values
                // but skips the uniqueness check.
                coroutineScope.launch { hideBottomSheetForExistingBarcodeAnswer(bottomSheetState) }
                viewModel.save(screenState.editingBarcode, screenState.editingUnit, isIgnoreUniqueBarcode = true)
            },
        ))
    }
    is BarcodeDetailsScreenState.NotificationEvent.ChooseRfidTag -> {
        // Lists the read RFID tags for the user to choose one.
        bottomSheetState.show(content = AppBottomSheetState.Content.SelectStringFromList(
            dataState = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)),
            selectedValueState = mutableStateOf(-1),
            values = notificationEvent.tags,
            title = resourcesProvider.getString(R.string.dialog_art_add_rfid_choice_ticket_title),
            positive = resourcesProvider.getString(R.string.action_accept) to { _, value: String? ->
                if(value != null) {
                    screenState.updateBarcode(value)
                    coroutineScope.launch { hideBottomSheetForRfidTagChoice(bottomSheetState) }
                }
            }
        ))
    }

    // This event is matched by equality, not with is, so it is a single object instance.
    BarcodeDetailsScreenState.NotificationEvent.NavigateBack -> navigator.navigateUp()
    is BarcodeDetailsScreenState.NotificationEvent.PrintBarcode -> printBarcode(notificationEvent.barcode, navigator)
    is BarcodeDetailsScreenState.NotificationEvent.BarcodeGenerate.Loading -> notificationBus.showProgress(
        params = ProgressParams(
            title = resourcesProvider.getString(R.string.dialog_barcode_generate_message)
        )
    )
    is BarcodeDetailsScreenState.NotificationEvent.BarcodeGenerate.LoadCompleted -> notificationBus.hideProgress()
    is BarcodeDetailsScreenState.NotificationEvent.BarcodeSave.Loading -> notificationBus.showProgress(
        params = ProgressParams(
            title = resourcesProvider.getString(R.string.dialog_barcode_doing_operations_title)
        )
    )
    is BarcodeDetailsScreenState.NotificationEvent.BarcodeSave.LoadCompleted -> notificationBus.hideProgress()
    else -> Unit
}

/**
 * Wraps the barcode content in the standard card and box.
 */
@Composable
private fun EditBarcodeView(
    modifier: Modifier,
    barcode: String,
    isEnabled: Boolean,
    onClick: () -> Unit
) {
    val resourcesProvider = LocalResources.current
    AppCard(
        modifier = modifier
    ) {
        AppCardBox {
            // EditBarcodeContent returns a function value. That function is invoked on the
            // AppCardBox receiver to emit its UI inside the box.
            EditBarcodeContent(
                resourcesProvider = resourcesProvider, barcode = barcode,
                isEnabled = isEnabled, onEditClicked = onClick,
            )(this)
        }
    }
}

/**
 * Opens a text sheet prefilled with the current barcode. Accept goes to EditBarcodeHandler, which
 * gets the same scope, state and sheet. Whether the keyboard opens automatically comes from the
 * documents settings.
 */
private fun showEditBarcode(
    bottomSheetState: AppBottomSheetState,
    screenState: BarcodeDetailsScreenState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    keyboardType: KeyboardType,
    settingsManager: SettingsManager
) {
    coroutineScope.launch {
        bottomSheetState?.show(content = AppBottomSheetState.Content.EditText(
            dataState = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)),
            valueState = mutableStateOf(screenState.editingBarcode.barcode),
            title = resourcesProvider.getString(R.string.barcode),
            question = resourcesProvider.getString(R.string.title_barcode_generate_barcode),
            positive = resourcesProvider.getString(R.string.action_accept) to
                EditBarcodeHandler(coroutineScope, screenState, bottomSheetState),
            keyboardType = keyboardType,
            isShowKeyboard = settingsManager.docs().showKeyboard.isShowKeyboardOnBarcode,
        ))
    }
}

/**
 * One card holding both the unit selector and the coef field, each with its own click and enabled
 * flag.
 */
@Composable
private fun EditUnitAndCoefView(
    modifier: Modifier,
    unit: UnitEntity,
    isUnitEnabled: Boolean,
    onUnitClick: () -> Unit,
    coef: Float,
    isCoefEnabled: Boolean,
    onCoefClick: () -> Unit,
) {
    val resourcesProvider = LocalResources.current
    AppCard(
        modifier = modifier
    ) {
        AppCardBox {
            EditUnitAndCoefContent(
                resourcesProvider = resourcesProvider,
                unit = unit, isUnitEnabled = isUnitEnabled, onUnitClick = onUnitClick,
                coef = coef, isCoefEnabled = isCoefEnabled, onCoefClick = onCoefClick,
            )(this)
        }
    }
}

/**
 * Opens a selectable list of the state's units with the current unit preselected. Accept goes to
 * EditUnitCallback.
 */
private fun showEditUnit(
    bottomSheetState: AppBottomSheetState,
    screenState: BarcodeDetailsScreenState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
) {
    // indexOf returns -1 when the editing unit is not in unitList, and the fallback turns that
    // into 0. For example, with units [pcs, kg] and an editing unit of box, the first unit, pcs,
    // is preselected.
    val unitIndex = screenState.unitList.indexOf(screenState.editingUnit).takeIf { it != -1 } ?: 0
    coroutineScope.launch {
        bottomSheetState?.show(content = AppBottomSheetState.Content.SelectFromFlowList(
            dataState = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)),
            selectedValueState = mutableStateOf(unitIndex),
            values = screenState.unitList,
            textItem = UnitNameLabel,
            title = resourcesProvider.getString(R.string.title_barcode_unit),
            positive = resourcesProvider.getString(R.string.action_accept) to
                EditUnitCallback(coroutineScope, screenState, bottomSheetState)
        ))
    }
}

/**
 * Opens a numeric sheet for the coef. Input is limited to positive floats, and the value is
 * checked by the validator before EditCoefCallback gets it.
 */
private fun showEditCoef(
    bottomSheetState: AppBottomSheetState,
    screenState: BarcodeDetailsScreenState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
) {
    // The only validator here carries the "enter a number greater than zero" message, so the coef
    // sheet is checked against zero. The tare sheet below has no such check.
    val validators = listOf<Validator<Float>>(
        GreaterThanZeroAndNotNullFloatValidator(resourcesProvider.getString(R.string.error_enter_num_greater_zero))
    )
    coroutineScope.launch {
        bottomSheetState?.show(content = AppBottomSheetState.Content.EditFloat(
            dataState = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)),
            valueState = mutableStateOf(screenState.editingBarcode.coef),
            title = resourcesProvider.getString(R.string.title_barcode_quant),
            positive = resourcesProvider.getString(R.string.action_accept) to
                EditCoefCallback(coroutineScope, screenState, bottomSheetState),
            validators = validators,
            keyboardCorrector = KeyboardCorrector(TypeCorrector.FLOAT_POSITIVE),
        ))
    }
}

@Composable
private fun EditTareWeightView(
    modifier: Modifier,
    tareWeight: Float?,
    isAllowed: Boolean,
    onClick: () -> Unit
) {
    val resourcesProvider = LocalResources.current
    AppCard(
        modifier = modifier
    ) {
        AppCardBox {
            EditTareWeightContent(
                resourcesProvider = resourcesProvider, tareWeight = tareWeight,
                isEnabled = isAllowed, onEditClicked = onClick
            )(this)
        }
    }
}

/**
 * Numeric sheet for the tare weight. It uses the same positive-float keyboard corrector as the
 * coef, but passes null validators, so zero is accepted.
 */
private fun showEditTareWeight(
    bottomSheetState: AppBottomSheetState,
    screenState: BarcodeDetailsScreenState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
) {
    coroutineScope.launch {
        bottomSheetState?.show(content = AppBottomSheetState.Content.EditFloat(
            dataState = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)),
            valueState = mutableStateOf(screenState.editingBarcode.tareWeight ?: 0f),
            title = resourcesProvider.getString(R.string.title_art_tare_weight_by_barcode),
            positive = resourcesProvider.getString(R.string.action_accept) to
                EditTareWeightCallback(coroutineScope, screenState, bottomSheetState),
            validators = null,
            keyboardCorrector = KeyboardCorrector(TypeCorrector.FLOAT_POSITIVE),
        ))
    }
}

@Composable
private fun EditUseSnTypeView(
    modifier: Modifier,
    useSnType: BarcodeUseSnType,
    isAllowed: Boolean,
    onClick: () -> Unit
) {
    val resourcesProvider = LocalResources.current
    AppCard(
        modifier = modifier
    ) {
        AppCardBox {
            EditUseSnTypeContent(
                resourcesProvider = resourcesProvider, useSnType = useSnType,
                isEnabled = isAllowed, onEditClicked = onClick
            )(this)
        }
    }
}

/**
 * Opens the serial-number mode list. Accept goes to EditUseSnTypeCallback.
 */
private fun showEditUseSnType(
    bottomSheetState: AppBottomSheetState,
    screenState: BarcodeDetailsScreenState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
) {
    coroutineScope.launch {
        bottomSheetState?.show(content = AppBottomSheetState.Content.SelectFromFlowList(
            dataState = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)),
            selectedValueState = mutableStateOf(BarcodeUseSnType.values().indexOf(screenState.editingBarcode.useSn)),
            values = BarcodeUseSnType.values().toList(),
            textItem = UseSnTypeLabel(resourcesProvider),
            title = resourcesProvider.getString(R.string.title_art_use_sn),
            positive = resourcesProvider.getString(R.string.action_accept) to
                EditUseSnTypeCallback(coroutineScope, screenState, bottomSheetState)
        ))
    }
}

/**
 * A card holding the three generation parameters. A null value is shown as an empty string.
 */
@Composable
fun GenerateParams(
    modifier: Modifier,
    attrsSettings: ArtAttrsSettingsEntity,
    param1Value: String?,
    isAllowEditParam1: Boolean,
    onEditParam1Clicked: () -> Unit,
    param2Value: String?,
    isAllowEditParam2: Boolean,
    onEditParam2Clicked: () -> Unit,
    param3Value: String?,
    isAllowEditParam3: Boolean,
    onEditParam3Clicked: () -> Unit,
) {
    val resourcesProvider = LocalResources.current
    AppCard(
        modifier = modifier
    ) {
        AppCardBox(
            content = {
                GenerateParamsContent(
                    resourcesProvider = resourcesProvider,
                    isAllowEditParam1 = isAllowEditParam1,
                    attrsSettings = attrsSettings,
                    param1Value = param1Value.orEmpty(),
                    onEditParam1Clicked = onEditParam1Clicked,
                    isAllowEditParam2 = isAllowEditParam2,
                    param2Value = param2Value.orEmpty(),
                    onEditParam2Clicked = onEditParam2Clicked,
                    isAllowEditParam3 = isAllowEditParam3,
                    param3Value = param3Value.orEmpty(),
                    onEditParam3Clicked = onEditParam3Clicked
                )(this)
            }
        )
    }
}

/**
 * One parameter row: the name as a hint, with the value as a small outlined button that opens the
 * editor. The button is also given a placeholder string for input.
 */
@Composable
fun GenerateParamItemView(
    modifier: Modifier,
    isEnabled: Boolean,
    name: String,
    value: String?,
    onEditClicked: () -> Unit
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        HintText(name)
        AppButton(
            modifier = Modifier.padding(top = 4.dp),
            text = value.orEmpty(),
            enabled = isEnabled,
            style = outlinedButtonStyle(size = ButtonSize.SMALL),
            trailingIconId = R.drawable.icon_edit_pencil_indicator,
            placeholder = LocalResources.current.getString(R.string.placeholder_textfield_input_value),
            onClick = onEditClicked
        )
    }
}

/**
 * Opens a text sheet with a calendar for one generation parameter. The typed or picked value is
 * returned through onApply. When bottomSheetState is null, the launched coroutine shows nothing.
 */
fun showEditGenerateParam(
    bottomSheetState: AppBottomSheetState?,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    title: String,
    dateMask: String,
    generateParamValue: String?,
    onApply: (value: String) -> Unit
) {
    coroutineScope.launch {
        bottomSheetState?.show(
            content = AppBottomSheetState.Content.EditTextWithCalendar(
                dataState = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)),
                title = title,
                positive = resourcesProvider.getString(R.string.action_accept) to onApply,
                valueState = mutableStateOf(generateParamValue.orEmpty()),
                dateRange = Date(0)..Date(Long.MAX_VALUE),
                mask = dateMask,
            )
        )
    }
}

/**
 * Small outlined button that triggers barcode generation. Its enabled state is computed by the
 * caller.
 */
@Composable
fun GenerateButton(
    modifier: Modifier,
    isEnabled: Boolean,
    onClick: () -> Unit,
) {
    AppButton(
        modifier = modifier,
        text = LocalResources.current.getString(R.string.action_barcode_generate),
        enabled = isEnabled,
        style = outlinedButtonStyle(ButtonSize.SMALL),
        leadingIconId = R.drawable.icon_repeat,
        onClick = onClick
    )
}

//////////////////////////////////////////////////////////////////
///////////   P  R  E  V  I  E  W   /////////////////////////
//////////////////////////////////////////////////////////////////

@Preview(showBackground = true, locale = "en")
@Composable
fun BarcodeDetailsScreenPreview() {
    // Renders the preview content inside the preview theme.
    AppThemePreview {
        ComposableSingletonsBarcodeDetailsScreen.barcodeDetailsScreenPreview()
    }
}
