/*
 * Builds the printing screen and the bottom sheets it opens. PrintingScreen reads shared objects
 * from composition locals and starts effects that pass view-model events, activity scan events and
 * navigation results to collector objects. It also sets up the toolbar, calls
 * model.initialize(params) and draws PrintingScreenContent. PrintingContent places the scrollable
 * item, attribute and printer cards above a pinned footer that holds the quantity and print
 * buttons. Each show* function launches a coroutine on the caller's scope and gives the sheet
 * state a new AppBottomSheetState.Content with fresh mutable states. PrintingScreenState is the
 * shared mutable state that these sheets, the views and onBarcodeScanned read and change.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.printing

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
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
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.lifecycle.SavedStateHandle
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.PrintingType
import com.galnodex.datamobilex.common.enums.ScreenViewType
import com.galnodex.datamobilex.common.enums.canScan
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.BarcodeTemplate
import com.galnodex.datamobilex.common.obj.BluetoothDevice
import com.galnodex.datamobilex.common.obj.Image
import com.galnodex.datamobilex.common.utils.KeyboardCorrector
import com.galnodex.datamobilex.common.utils.TypeCorrector
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.data.validator.EmptyStringValidator
import com.galnodex.datamobilex.data.validator.GreaterThanZeroAndNotNullFloatValidator
import com.galnodex.datamobilex.data.validator.GreaterThanZeroAndNotNullIntValidator
import com.galnodex.datamobilex.data.validator.Validator
import com.galnodex.datamobilex.domain.entities.PrintTemplateItem
import com.galnodex.datamobilex.mvvm.data.settings.Attrs
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.LocalActivityEventBus
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalNavigator
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalScreenState
import com.galnodex.datamobilex.theme.LocalSettingsManager
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.theme.listSpacer
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.AppCardBox
import com.galnodex.datamobilex.ui.base.view.AppToolbarState
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.ButtonStyle
import com.galnodex.datamobilex.ui.base.view.outlinedButtonStyle
import com.galnodex.datamobilex.ui.base.view.primaryFilledButtonStyle
import com.galnodex.datamobilex.ui.presentation.main.books.arts.ArtItemView as ArtsArtItemView
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel


// Wires the printing screen's state, effects and content together.
@Composable
fun PrintingScreen(
    handle: SavedStateHandle? = null,
    model: PrintingViewModel = koinViewModel(),
    params: PrintingParams? = null,
    type: ScreenViewType = ScreenViewType.MAIN,
    state: PrintingScreenState = rememberPrintingScreenState(
        currency = LocalSettingsManager.current.general().currency ?: "",
        attrs = LocalSettingsManager.current.artAttrs().run {
            // Attribute names from settings may be null and are turned into empty strings, so
            // attr1 = null becomes "". The three additional prices are passed through unchanged.
            Attrs(
                attr1 = attr1 ?: "", attr2 = attr2 ?: "", attr3 = attr3 ?: "",
                attr4 = attr4 ?: "", attr5 = attr5 ?: "", attr6 = attr6 ?: "",
                attr7 = attr7 ?: "", attr8 = attr8 ?: "", attr9 = attr9 ?: "",
                attr10 = attr10 ?: "", additionalPrice1 = additionalPrice1,
                additionalPrice2 = additionalPrice2, additionalPrice3 = additionalPrice3
            )
        },

        screenViewType = type
    ),
) {
    // These objects come from composition locals. The effects below capture them and pass them on
    // to the collectors and to setupToolBar, so every part of the screen works with the same
    // toolbar, sheet, navigator and buses.
    val provider = LocalResources.current
    val toolbarState = LocalToolbarState.current
    val bottomSheetState = LocalBottomSheetState.current
    val screenState = LocalScreenState.current
    val navigator = LocalNavigator.current
    val activityEventBus = LocalActivityEventBus.current
    val notificationBus = LocalNotificationBus.current
    val settingsManager = LocalSettingsManager.current

    // This scope belongs to this composition and is cancelled when PrintingScreen leaves it. Every
    // bottom sheet opened from this screen launches on it, and so do sheet callbacks that launch
    // on it, such as the search sheet's buttons.
    val coroutineScope = rememberCoroutineScope()
    val component = rememberPrintingComponent()
    // The same ScrollState is given to the content Column in PrintingContent and to the toolbar
    // through setupToolBar.
    val scrollState = rememberScrollState()

    // Обработка событий
    LaunchedEffect(key1 = Unit) {
        model.eventFlow.collect(
            PrintingEventCollector(
                screenState, notificationBus, provider, model,
                state, component, bottomSheetState, coroutineScope, navigator
            )
        )
    }
    // Runs again whenever the view type or the scan destination changes, and recomputes whether
    // scanning is allowed from both values.
    LaunchedEffect(key1 = type, key2 = screenState.barcodeScanDestination) {
        state.applyCanScan(type.canScan(screenState.barcodeScanDestination))
    }
    // Keyed on state.canScan, so it runs after the effect above changes that flag. It copies the
    // value into the screen-wide state, which turns the soft floating scan button on or off with
    // it.
    LaunchedEffect(key1 = state.canScan) {
        screenState.canScan = state.canScan
        screenState.hasSoftFloatingScanButton = state.canScan
    }
    LaunchedEffect(Unit) {
        // Activity events, such as scans, go to PrintingScanCollector. The collector gets the
        // sheet state as well as the screen state and model.
        activityEventBus.eventFlow.collect(
            PrintingScanCollector(state, model, bottomSheetState)
        )
    }
    // Настройка тулбара
    LaunchedEffect(Unit) {
        // The toolbar is set up once. canSelectArt is worked out from
        // state.isVisibleToolBarOptions and type at that moment, and the effect does not run again
        // when they change. The keyboard is numeric only when the setting
        // isShowOnlyNumbersKeyboardOnBarcodeSearch is on, and otherwise it is a text keyboard.
        setupToolBar(
            toolbarState = toolbarState, scrollState = scrollState,
            resourcesProvider = provider, bottomSheetState = bottomSheetState,
            coroutineScope = coroutineScope, printingScreenState = state, navigator = navigator,
            viewModel = model,
            barcodeKeyboardType = if (settingsManager.general().isShowOnlyNumbersKeyboardOnBarcodeSearch)
                KeyboardType.Number else KeyboardType.Text,
            settingsManager = settingsManager,
            canSelectArt = state.isVisibleToolBarOptions &&
                    type == ScreenViewType.MAIN
        )
    }
    // Result навигации
    if (type == ScreenViewType.MAIN) {
        // These result listeners exist only in MAIN mode, because the effects sit inside that
        // branch. With a null handle the let block is skipped and no navigation results are read.
        LaunchedEffect(Unit) {
            handle?.let { handle ->
                val savePointHandle =
                    handle.getStateFlow("choose_art_by_arts_ids", null)
                // getStateFlow emits the value stored under the key, null at first, and then each
                // later change. Every result set under "choose_art_by_arts_ids" reaches the
                // collector, and the collector also gets the handle.
                savePointHandle.collect(
                    PrintingChooseArtByArtsIdsCollector(handle, model)
                )
            }
        }
        // Works like the effect above, but for results stored under the "choose_art" key.
        LaunchedEffect(Unit) {
            handle?.let { handle ->
                val savePointHandle =
                    handle.getStateFlow("choose_art", null)
                savePointHandle.collect(
                    PrintingChooseArtCollector(handle, model)
                )
            }
        }
    }
    // Инициализация
    LaunchedEffect(key1 = Unit) { model.initialize(params) }


    // Draws the screen body with the same state, model, scroll state and scope that the effects
    // use.
    PrintingScreenContent(
        state = state, model = model, scrollState = scrollState,
        bottomSheetState = bottomSheetState, provider = provider,
        scope = coroutineScope
    )
}

/**
 * Lays out the screen body with ConstraintLayout. The scrollable card column takes all the space
 * above the footer, and the footer stays at the bottom of the screen.
 */
@Composable
internal fun PrintingContent(
    model: PrintingViewModel,
    state: PrintingScreenState,
    scrollState: ScrollState,
    scope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    provider: ResourcesProvider
) {
    // Supplies the printing type that decides whether the printer card is shown, and the keyboard
    // settings that both quantity editors pass on.
    val settingsManager = LocalSettingsManager.current

    ConstraintLayout(modifier = Modifier.fillMaxSize()) {
        // content is the scrollable column and printing is the footer Box. The column's bottom is
        // linked to the footer's top.
        val (content, printing) = createRefs()

        Column(
            modifier = Modifier
                .verticalScroll(scrollState)
                .padding(AppPadding.content)
                .constrainAs(content) {
                    // The column runs from the parent top down to the footer top. Because
                    // fillToConstraints is used for both width and height, the column scrolls
                    // inside the remaining space and the footer is never scrolled off screen.
                    linkTo(start = parent.start, end = parent.end, bias = 0f)
                    top.linkTo(parent.top)
                    bottom.linkTo(printing.top)
                    width = Dimension.fillToConstraints
                    height = Dimension.fillToConstraints
                },
            verticalArrangement = Arrangement.spacedBy(AppSize.listSpacer),
            horizontalAlignment = Alignment.Start
        ) {
            // The callback is built from the scope and sheet state. ArtItemView passes it on as
            // onShowArtName.
            ArtItemView(
                printingScreenState = state,
                onShowArtName = PrintingContentOnSnSelected(scope, bottomSheetState)
            )

            // The quantity in this card is edited through the Float action. The footer's quantity
            // button uses the Int action.
            PrintAttributesView(
                resourcesProvider = provider,
                printingScreenState = state,
                onSnClicked = PrintingContentEditSnAction(bottomSheetState, state, provider, scope),
                onQuantityClicked = PrintingContentEditFloatQtyAction(
                    state, provider, scope, bottomSheetState, settingsManager
                )
            )

            // Printer settings are only shown for Bluetooth and file printing
            if (settingsManager.print().printingType in arrayOf(PrintingType.BLUETOOTH, PrintingType.TO_FILE)) {
                // For any other printing type this card is not composed, so its printer and
                // template load actions cannot be started from here.
                PrintSettingsView(
                    printingScreenState = state,
                    resourcesProvider = provider,
                    onPrinterClick = PrintingContentLoadPrintersAction(model),
                    onPrintTemplateClick = PrintingContentLoadTemplatesAction(model)
                )
            }
        }

        // The footer Box is constrained only to the parent bottom, and the content column's bottom
        // is linked to this Box.
        Box(
            modifier = Modifier.constrainAs(printing) {
                bottom.linkTo(parent.bottom)
            },
            contentAlignment = Alignment.TopStart
        ) {

            // The button label is state.quantity turned into a string, so a quantity of 3 shows as
            // "3". Tapping it opens the Int quantity editor, and the print button passes the model
            // and state to PrintingContentPrintAction.
            FooterContent(
                provider = provider,
                qty = "${state.quantity}",
                onQtyClicked = PrintingContentEditIntQtyAction(
                    state, provider, scope, bottomSheetState, settingsManager
                ),
                onCommitClicked = PrintingContentPrintAction(model, state)
            )
        }
    }

}

/**
 * Opens a text sheet with a calendar, filled in with the current sn. Its dates run from the epoch
 * to Date(Long.MAX_VALUE) and use the dd.MM.yy mask, and dismissing the sheet runs
 * CloseSnInputAction.
 */
fun showEditSnBottomSheet(
    bottomSheetState: AppBottomSheetState?,
    printingScreenState: PrintingScreenState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope
) {
    coroutineScope.launch {
        // With the safe call, a null sheet state shows nothing. isSnInput is still set to true on
        // the next line, and while it is true onBarcodeScanned writes scans into sn.
        bottomSheetState?.show(
            AppBottomSheetState.Content.EditTextWithCalendar(
                dataState = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)),
                valueState = mutableStateOf(printingScreenState.sn),
                title = resourcesProvider.getString(R.string.title_printing_sn),
                placeholder = resourcesProvider.getString(R.string.placeholder_edit_button_edit_value),
                positive = resourcesProvider.getString(R.string.action_accept) to
                        SnInputCallback(printingScreenState, coroutineScope, bottomSheetState),
                dateRange = Date(0)..Date(Long.MAX_VALUE),
                mask = "dd.MM.yy"
            ), onDismiss = CloseSnInputAction(printingScreenState)
        )
        // Runs once the sheet has been shown, or right away when there is no sheet state
        printingScreenState.updateIsSnInput(true)
    }
}

/**
 * Passes the screen state and its label settings to the shared art item view. When no art is set,
 * an empty Art() is shown. The rest flag comes from printLabelSettings.isShowLimit.
 */
@Composable
internal fun ArtItemView(
    printingScreenState: PrintingScreenState,
    onShowArtName: (String) -> Unit
) {
    ArtsArtItemView(
        modifier = Modifier.fillMaxWidth(), // Устанавливаем desired width
        art = printingScreenState.art ?: Art(),
        imagePaths = printingScreenState.images,
        currency = printingScreenState.currency,
        attributeNames = printingScreenState.attributeNames,
        isShowUnit = printingScreenState.printLabelSettings.isShowUnit,
        isShowArtName = printingScreenState.printLabelSettings.isShowArtName,
        isShowRest = printingScreenState.printLabelSettings.isShowLimit,
        isShowPrice = printingScreenState.printLabelSettings.isShowPrice,
        isShowBarcode = printingScreenState.printLabelSettings.isShowBarcode,
        isShowAttribute1 = printingScreenState.printLabelSettings.isShowAttribute1,
        isShowAttribute2 = printingScreenState.printLabelSettings.isShowAttribute2,
        isShowAttribute3 = printingScreenState.printLabelSettings.isShowAttribute3,
        isShowAttribute4 = printingScreenState.printLabelSettings.isShowAttribute4,
        isShowAttribute5 = printingScreenState.printLabelSettings.isShowAttribute5,
        isShowAttribute6 = printingScreenState.printLabelSettings.isShowAttribute6,
        isShowAttribute7 = printingScreenState.printLabelSettings.isShowAttribute7,
        isShowAttribute8 = printingScreenState.printLabelSettings.isShowAttribute8,
        isShowAttribute9 = printingScreenState.printLabelSettings.isShowAttribute9,
        isShowAttribute10 = printingScreenState.printLabelSettings.isShowAttribute10,
        isShowAdditionalPrice1 = printingScreenState.printLabelSettings.isShowArtAdditionalPrice1,
        isShowAdditionalPrice2 = printingScreenState.printLabelSettings.isShowArtAdditionalPrice2,
        isShowAdditionalPrice3 = printingScreenState.printLabelSettings.isShowArtAdditionalPrice3,
        artNameOverflowMode = printingScreenState.generalSettings.artNameOverflowMode,
        onShowArtName = onShowArtName
    )
}

/**
 * Wraps the attribute slot in a card. The slot's callbacks open the sn editor and the quantity
 * editor.
 */
@Composable
internal fun PrintAttributesView(
    resourcesProvider: ResourcesProvider,
    printingScreenState: PrintingScreenState,
    onSnClicked: () -> Unit,
    onQuantityClicked: () -> Unit,
) {
    AppCard {
        AppCardBox(modifier = Modifier.fillMaxSize()) {
            // PrintAttributesViewSlot returns a content block, which is called right away with
            // AppCardBox's receiver.
            PrintAttributesViewSlot(resourcesProvider, printingScreenState, onSnClicked, onQuantityClicked)(this)
        }
    }
}

@Composable
internal fun PrintSettingsView(
    printingScreenState: PrintingScreenState,
    resourcesProvider: ResourcesProvider,
    onPrinterClick: () -> Unit,
    onPrintTemplateClick: () -> Unit
) {
    val settingsManager = LocalSettingsManager.current
    // The outlined button style is made here during composition and passed into the slot for its
    // printer and template buttons.
    val mainActionButtonStyle = outlinedButtonStyle(ButtonSize.USUAL)
    AppCard {
        AppCardBox(modifier = Modifier.fillMaxSize()) {
            // Like the attribute card, the slot's return value is called with the AppCardBox
            // receiver.
            PrintSettingsViewSlot(
                resourcesProvider = resourcesProvider,
                settingsManager = settingsManager,
                printingScreenState = printingScreenState,
                onPrinterClick = onPrinterClick,
                onPrintTemplateClick = onPrintTemplateClick,
                buttonStyle = mainActionButtonStyle
            )(this)
        }
    }
}

/**
 * Shows the footer row: a quantity button and a print button.
 */
@Composable
internal fun FooterContent(
    provider: ResourcesProvider,
    qty: String,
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
        // Both buttons have weight 1f, so they share the row width evenly, apart from the 4dp
        // spacer between them.
        AppButton(
            modifier = Modifier.weight(1f),
            text = qty,
            style = outlinedButtonStyle(),
            onClick = onQtyClicked,
            leadingIconId = R.drawable.icon_edit_pencil_indicator
        )
        Spacer(modifier = Modifier.size(4.dp))
        AppButton(
            modifier = Modifier.weight(1f),
            text = provider.getString(R.string.action_print),
            style = primaryFilledButtonStyle(),
            onClick = onCommitClicked
        )
    }
}

/**
 * Opens a sheet for editing a Float quantity. A value reaches onCommit through the accept button,
 * after the greater-than-zero validator and the FLOAT_POSITIVE keyboard corrector have been
 * applied.
 */
internal fun showEditFloatQtyBottomSheet(
    title: String,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    qty: Float,
    settingsManager: SettingsManager,
    onCommit: (Float) -> Unit
) {
    // The validator is built before the coroutine starts, so its error text is read from resources
    // when the function is called.
    val validator: Validator<Float> = GreaterThanZeroAndNotNullFloatValidator(
        resourcesProvider.getString(R.string.error_enter_num_greater_zero)
    )
    coroutineScope.launch {
        // The data and value states are new for each call, so the sheet starts from the qty passed
        // in and does not keep edits from an earlier sheet.
        val dataState = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS))
        val qtyState = mutableStateOf(qty)
        // The setting is read each time the sheet opens, so a change to it takes effect the next
        // time a quantity sheet is shown.
        val showKeyboard = settingsManager.docs().showKeyboard.isShowKeyboardOnQuantity
        bottomSheetState.show(
            AppBottomSheetState.Content.EditFloat(
                dataState = dataState,
                isShowKeyboard = showKeyboard,
                title = title,
                valueState = qtyState,
                positive = Pair(
                    resourcesProvider.getString(R.string.action_accept),
                    { onCommit(it) }
                ),
                validators = listOf(validator),
                keyboardCorrector = KeyboardCorrector(TypeCorrector.FLOAT_POSITIVE)
            )
        )
    }
}

/**
 * Works the same way as showEditFloatQtyBottomSheet but for Int values, with
 * GreaterThanZeroAndNotNullIntValidator and the INT_POSITIVE corrector.
 */
internal fun showEditIntQtyBottomSheet(
    title: String,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    qty: Int,
    settingsManager: SettingsManager,
    onCommit: (Int) -> Unit
) {
    val validator: Validator<Int> = GreaterThanZeroAndNotNullIntValidator(
        resourcesProvider.getString(R.string.error_enter_num_greater_zero)
    )
    coroutineScope.launch {
        val dataState = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS))
        val qtyState = mutableStateOf(qty)
        val showKeyboard = settingsManager.docs().showKeyboard.isShowKeyboardOnQuantity
        bottomSheetState.show(
            AppBottomSheetState.Content.EditInt(
                dataState = dataState,
                isShowKeyboard = showKeyboard,
                title = title,
                valueState = qtyState,
                positive = Pair(
                    resourcesProvider.getString(R.string.action_accept),
                    { onCommit(it) }
                ),
                validators = listOf(validator),
                keyboardCorrector = KeyboardCorrector(TypeCorrector.INT_POSITIVE)
            )
        )
    }
}

/**
 * Changes toolbarState in place by setting the title, sharing the scroll state and adding the
 * action content. Calling it again overwrites these values.
 */
internal fun setupToolBar(
    toolbarState: AppToolbarState,
    scrollState: ScrollState,
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    printingScreenState: PrintingScreenState,
    navigator: Navigator,
    viewModel: PrintingViewModel,
    barcodeKeyboardType: KeyboardType,
    settingsManager: SettingsManager,
    canSelectArt: Boolean
) {
    with(toolbarState) {
        title = resourcesProvider.getString(R.string.title_menu_print_tickets)
        this.scrollState = scrollState
        withAdditional {
            // The style made here is passed to ShowSelectItemSheetAction together with the sheet
            // state, model, scope, keyboard type, settings and navigator.
            val style = outlinedButtonStyle()
            // canSelectArt is passed to ActionsContent together with the two sheet actions, one
            // for choosing an item by hand and one for the printing mode.
            ActionsContent(
                provider = resourcesProvider,
                state = printingScreenState,
                canSelectArt = canSelectArt,
                onSelectItemManuallyClicked = ShowSelectItemSheetAction(
                    resourcesProvider,
                    bottomSheetState,
                    viewModel,
                    coroutineScope,
                    style,
                    barcodeKeyboardType,
                    settingsManager,
                    navigator
                ),
                onSelectPrintingModeClicked = ShowPrintingModeSheetAction(
                    coroutineScope,
                    bottomSheetState,
                    resourcesProvider,
                    printingScreenState,
                    viewModel
                )
            )
        }
    }
}

/**
 * Shows BottomSheet for select printing mode.
 */
fun showSelectPrintingModeBottomSheet(
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    printingScreenState: PrintingScreenState,
    viewModel: PrintingViewModel,
) {
    // The sheet's content lambda builds a new PrintingModeSheetContentLambda from the screen
    // state, model, scope and sheet state, and then calls it.
    coroutineScope.launch {
        bottomSheetState.show(
            AppBottomSheetState.Content.Titled(
                title = resourcesProvider.getString(R.string.action_menu_print_settings),
                content = {
                    PrintingModeSheetContentLambda(
                        resourcesProvider,
                        printingScreenState,
                        viewModel,
                        coroutineScope,
                        bottomSheetState
                    )()
                },
            ),
        )
    }
}

/**
 * Shows BottomSheet for manual search art.
 */
internal fun showSelectItemBottomSheet(
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    viewModel: PrintingViewModel,
    coroutineScope: CoroutineScope,
    onSelectFromDbClicked: () -> Unit,
    negativeButtonStyle: ButtonStyle,
    barcodeKeyboardType: KeyboardType,
    settingsManager: SettingsManager,
) {
    // The search sheet is built inside the coroutine. Text accepted in the sheet is passed to
    // BarcodeInputCallback, which holds the model.
    coroutineScope.launch {
        val bottomSheet = getSearchArtMenuBottomSheet(
            resourcesProvider = resourcesProvider,
            coroutineScope = coroutineScope,
            bottomSheetState = bottomSheetState,
            onCommit = BarcodeInputCallback(viewModel),
            onSelectFromDbClicked = onSelectFromDbClicked,
            negativeButtonStyle = negativeButtonStyle,
            keyboardType = barcodeKeyboardType,
            settingsManager = settingsManager,
        )
        // This suspends in the launched coroutine, not in the caller, so showSelectItemBottomSheet
        // returns before the sheet has been shown.
        bottomSheetState.show(bottomSheet)
    }
}

/**
 * Returns BottomSheet for manual search art.
 */
private fun getSearchArtMenuBottomSheet(
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    onCommit: (name: String) -> Unit,
    onSelectFromDbClicked: () -> Unit,
    negativeButtonStyle: ButtonStyle,
    keyboardType: KeyboardType,
    settingsManager: SettingsManager,
): AppBottomSheetState.Content.EditText {
    // Builds the manual search sheet but does not show it. The caller passes it to
    // bottomSheetState.show.
    val title = resourcesProvider.getString(R.string.dialog_doc_enter_barcode_by_manual_title)
    val data = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS))
    // EmptyStringValidator is given the empty-barcode error text, and the list is passed to the
    // sheet as its validators.
    val validators = listOf(
        EmptyStringValidator(
            resourcesProvider.getString(R.string.error_barcode_data_cant_be_empty),
        ),
    )
    // The text always starts empty. The keyboard type and whether the keyboard opens come from the
    // caller and from the docs settings.
    return AppBottomSheetState.Content.EditText(
        title = title,
        dataState = data,
        valueState = mutableStateOf(""),
        positive = resourcesProvider.getString(R.string.action_accept) to { text: String ->
            coroutineScope.launch {
                // Each accept starts a new coroutine on the given scope. The entered text and
                // onCommit go to SearchArtCommitAction, together with the sheet state.
                SearchArtCommitAction(bottomSheetState, text, onCommit)()
            }
        },
        negative = resourcesProvider.getString(R.string.action_doc_art_find_in_db) to {
            coroutineScope.launch {
                // The negative button does not cancel. It calls onSelectFromDbClicked through
                // SearchArtDbSelectAction, also in a new coroutine.
                SearchArtDbSelectAction(bottomSheetState, onSelectFromDbClicked)()
            }
        },
        negativeButtonStyle = negativeButtonStyle,
        keyboardType = keyboardType,
        validators = validators,
        isShowKeyboard = settingsManager.docs().showKeyboard.isShowKeyboardOnBarcode,
    )
}

/**
 * Recreates printer selection BotomSheet
 * data with the actual value of showed data.
 */
internal fun showSelectPrinterBottomSheet(
    values: List<BluetoothDevice>,
    selectedItem: BluetoothDevice?,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    onCommit: (BluetoothDevice) -> Unit,
) {
    // The selection is found by equality. If selectedItem is null or not in the list, the index is
    // -1, so for values [A, B] a selected B gives 1 and a null gives -1.
    val selectedIndex = values.indexOfFirst { it == selectedItem }
    // The sheet lists device names in the same order as values. The commit lambda gets the full
    // list so it can map an index back to a device.
    coroutineScope.launch {
        bottomSheetState.show(
            AppBottomSheetState.Content.SelectStringFromList(
                dataState = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)),
                selectedValueState = mutableStateOf(selectedIndex),
                title = resourcesProvider.getString(R.string.title_settings_printing_printer_name),
                values = values.map { it.name },
                // Closes only after onCommit has returned.
                positive = resourcesProvider.getString(R.string.action_accept) to
                        SelectPrinterSheetCommitLambda(values, coroutineScope, onCommit, bottomSheetState),
            ),
        )
    }
}

/**
 * Recreates printing template selection BotomSheet
 * data with the actual value of showed data.
 */
internal fun showSelectPrintTemplatesBottomSheet(
    values: List<PrintTemplateItem>,
    selectedItem: PrintTemplateItem?,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    onCommit: (PrintTemplateItem) -> Unit,
) {
    // The selection is matched by name and not by equality, so the first template with the
    // selected name is highlighted. If nothing matches, the index is -1.
    val selectedIndex = values.indexOfFirst { it.name == selectedItem?.name }
    // As with printers, the names keep the order of values, and PrintTemplateSelectCallback gets
    // the full list along with onCommit.
    coroutineScope.launch {
        bottomSheetState.show(
            AppBottomSheetState.Content.SelectStringFromList(
                dataState = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)),
                selectedValueState = mutableStateOf(selectedIndex),
                title = resourcesProvider.getString(R.string.hint_settings_printing_template),
                values = values.map { it.name },
                positive = resourcesProvider.getString(R.string.action_accept) to
                        PrintTemplateSelectCallback(values, coroutineScope, onCommit, bottomSheetState),
            ),
        )
    }
}

/**
 * Decides where a scan goes. While sn input is active the barcode becomes the sn, with a null
 * barcode giving "", and the model is not told. Otherwise the model handles the scan.
 */
fun onBarcodeScanned(
    barcodeArgs: BarcodeArgs,
    screenState: PrintingScreenState,
    viewModel: PrintingViewModel
) {
    if (screenState.isSnInput) {
        screenState.updateSn(barcodeArgs.barcode ?: "")
    } else {
        viewModel.onBarcodeScanned(barcodeArgs)
    }
}

/**
 * The preview uses an empty currency and ten null attribute names, and leaves the three additional
 * prices to their defaults.
 */
@Preview
@Composable
private fun PrintingScreenUsualPreview() {
    AppThemePreview {
        PrintingScreenContent(
            state = rememberPrintingScreenState(
                currency = "",
                attrs = Attrs(null, null, null, null, null, null, null, null, null, null),
                state = PrintingScreenState.ContentState.USUAL,
                screenViewType = ScreenViewType.MAIN
            ),
            model = getPrintingPreviewViewModel(),
            scrollState = rememberScrollState(),
            scope = rememberCoroutineScope(),
            bottomSheetState = LocalBottomSheetState.current,
            provider = LocalResources.current,
        )
    }
}

/**
 * This is the same as the usual preview except that it uses the WAIT_SCAN content state.
 */
@Preview
@Composable
private fun PrintingScreenWaitScanPreview() {
    AppThemePreview {
        PrintingScreenContent(
            state = rememberPrintingScreenState(
                currency = "",
                attrs = Attrs(null, null, null, null, null, null, null, null, null, null),
                state = PrintingScreenState.ContentState.WAIT_SCAN,
                screenViewType = ScreenViewType.MAIN
            ),
            model = getPrintingPreviewViewModel(),
            scrollState = rememberScrollState(),
            scope = rememberCoroutineScope(),
            bottomSheetState = LocalBottomSheetState.current,
            provider = LocalResources.current,
        )
    }
}

/**
 * Gives the previews a PrintingViewModel in which every override does nothing. The lists are empty
 * and the print variant is null, so nothing is loaded or printed when the preview is drawn.
 */
internal fun getPrintingPreviewViewModel(): PrintingViewModel {
    return object : PrintingViewModel() {
        override fun getPrintingModeItems(): List<PrintMode> = emptyList()
        override fun getImages(): List<Image> = emptyList()
        override fun initialize(params: PrintingParams?) {}
        override fun loadPrinters() {}
        override fun loadPrintTemplates() {}
        override fun selectPrinter(printer: BluetoothDevice) {}
        override fun selectPrintTemplate(printTemplate: PrintTemplateItem) {}
        override suspend fun savePrintingMode(
            isPrintOnScan: Boolean,
            mode: PrintMode,
            variant: PrintVariant?
        ) {}
        override fun savePrintOnScan(enabled: Boolean) {}
        override fun getPrintVariant(mode: PrintMode): PrintVariant? {
           return null
        }
        override suspend fun tryCheckPrintPrice(art: Art, barcodeArgs: BarcodeArgs, bcTemplate: BarcodeTemplate?){}
        override fun print(
            art: Art?,
            sn: String?,
            printQty: String?,
            replacedBarcode: String?,
            barcodePrice: String?,
            qty: Int,
            isNeedCheckPrintVariant: Boolean
        ) {}

        override fun findArtByBarcode(barcode: String) {}
        override fun handleSelectedArt(art: Art) {}
        override fun cancelBarcodeScanProcessing() {}
        override fun onBarcodeScanned(barcodeArgs: BarcodeArgs) {}
    }
}
