/*
 * Shows the bottom sheets of the commit-article screen and draws the content of the quantity-edit
 * sheet. Each show helper returns at once and does its work in a coroutine launched in the given
 * scope. The limit-exceed and place-quantity-exceed helpers pass the user's choice back to
 * DocCommitArtViewModel, together with the same docDetails, scanInfo and barcodeArgs.
 * EditQtyBottomSheetContent keeps the edited number in state.bottomSheetQuantity, copies it into a
 * text field, and validates it after each change into dataState. That dataState decides whether
 * the accept button and the keyboard Done action can commit. The file also holds two previews and
 * a view model that does nothing, for use in previews.
 */
package com.galnodex.datamobilex.ui.presentation.doc.commit_art

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData
import com.galnodex.datamobilex.ui.presentation.doc.sheets.showDocCommitLimitExceedBottomSheet
import com.galnodex.datamobilex.ui.presentation.doc.sheets.showDocCommitPlaceQtyExceedBottomSheet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.KeyListenerLevel
import com.galnodex.datamobilex.common.enums.TypeLoadPhoto
import com.galnodex.datamobilex.common.extensions.formatUi
import com.galnodex.datamobilex.common.utils.KeyboardCorrector
import com.galnodex.datamobilex.common.utils.TypeCorrector
import com.galnodex.datamobilex.data.validator.MoreCountDecimalThanNeedValidator
import com.galnodex.datamobilex.theme.LocalKeyEventBus
import com.galnodex.datamobilex.theme.LocalLicenseProvider
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalSettingsManager
import com.galnodex.datamobilex.theme.reliefSecondary
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.base.view.DocDetailsBox
import com.galnodex.datamobilex.ui.base.view.ErrorContent
import com.galnodex.datamobilex.ui.base.view.RoundButton
import com.galnodex.datamobilex.ui.base.view.positiveFilledButtonStyle
import com.galnodex.datamobilex.ui.base.view.textFieldIconClear
import com.galnodex.datamobilex.ui.base.view.NumberTextField
import java.math.BigDecimal
import androidx.compose.ui.tooling.preview.Preview
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.core.manager.ScanManager
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.view.AppScaffold

/**
 * Returns without waiting. The sheet is opened from a coroutine launched in coroutineScope, and
 * the same scope is passed on to the sheet helper. The sheet's settings are chosen by
 * doc.getSettingsByType using the operation type from docInfo.
 */
internal fun showCommitLimitExceedBottomSheet(
    doc: Doc,
    docInfo: DocInfo,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    viewModel: DocCommitArtViewModel,
    docDetails: DocDetails,
    barcodeArgs: BarcodeArgs?,
    scanInfo: ScanInfo,
    actualSelectedQty: Float,
) {
    coroutineScope.launch {
        // The first lambda forwards to onCommitLimitExceed and the second to
        // onCommitLimitRejected. Both pass the same docDetails, scanInfo and barcodeArgs, where
        // barcodeArgs may be null. actualSelectedQty goes to the sheet unchanged.
        showDocCommitLimitExceedBottomSheet(
            coroutineScope,
            resourcesProvider,
            bottomSheetState,
            docDetails,
            doc.getSettingsByType(docInfo.operationType),
            actualSelectedQty,
            { viewModel.onCommitLimitExceed(docDetails, scanInfo, barcodeArgs) },
            { viewModel.onCommitLimitRejected(docDetails, scanInfo, barcodeArgs) }
        )
    }
}

/**
 * Works like the limit helper but passes no settings and no quantity. The two lambdas forward to
 * onCommitPlaceQtyExceed and onCommitPlaceQtyRejected in that order.
 */
internal fun showCommitPlaceQtyExceedBottomSheet(
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    viewModel: DocCommitArtViewModel,
    docDetails: DocDetails,
    barcodeArgs: BarcodeArgs?,
    scanInfo: ScanInfo,
) {
    coroutineScope.launch {
        showDocCommitPlaceQtyExceedBottomSheet(
            coroutineScope,
            resourcesProvider,
            bottomSheetState,
            { viewModel.onCommitPlaceQtyExceed(docDetails, scanInfo, barcodeArgs) },
            { viewModel.onCommitPlaceQtyRejected(docDetails, scanInfo, barcodeArgs) }
        )
    }
}

/**
 * Opens the sheet even when viewData is null. In that case the let block is skipped and the custom
 * content draws nothing. onCancel is handed to bottomSheetState.show as its second argument.
 */
internal fun showEditQtyBottomSheet(
    screenState: DocCommitArtScreenState,
    bottomSheetState: AppBottomSheetState,
    doc: Doc,
    viewModel: DocCommitArtViewModel,
    viewData: DocDetailCardViewData?,
    countDecimalSymbolsInQty: Int,
    coroutineScope: CoroutineScope,
    onCommit: () -> Unit,
    onShowArtName: (artName: String) -> Unit,
    onCancel: () -> Unit,
) {
    coroutineScope.launch {
        bottomSheetState.show(
            AppBottomSheetState.Content.Custom(
                content = {
                    viewData?.let {
                        // The content writes bottomSheetQuantity into this same screenState
                        // object. Whoever holds screenState therefore sees the value edited in the
                        // sheet.
                        EditQtyBottomSheetContent(
                            state = screenState,
                            doc = doc,
                            data = viewData,
                            onShowArtName = onShowArtName,
                            onCommit = onCommit,
                            viewModel = viewModel,
                            countDecimalSymbolsInQty = countDecimalSymbolsInQty,
                        )
                    }
                }
            ),
            onCancel
        )
    }
}

/**
 * Opens a plain Usual sheet with only the name content and no cancel callback.
 */
internal fun showFullArtName(
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    name: String,
) {
    coroutineScope.launch {
        bottomSheetState.show(
            AppBottomSheetState.Content.Usual(
                dataContent = { FullArtNameContent(name).invoke() }
            ),
        )
    }
}

/**
 * The quantity lives in state.bottomSheetQuantity as a BigDecimal and is mirrored as formatted
 * text in qtyTextField. The minus button, the plus button, typing and the clear icon each update
 * the number first. Each then calls validateQtyValue with dataState, and all but typing rewrite
 * the field text. The error line, the accept button and the Done action all read dataState.
 */
@Composable
fun EditQtyBottomSheetContent(
    doc: Doc,
    state: DocCommitArtScreenState,
    viewModel: DocCommitArtViewModel,
    data: DocDetailCardViewData,
    countDecimalSymbolsInQty: Int,
    onCommit: () -> Unit,
    onShowArtName: (String) -> Unit
) {
    val resources = LocalResources.current
    val settingsManager = LocalSettingsManager.current
    val licenseProvider = LocalLicenseProvider.current

    // Both conditions must hold. For example, when the photo setting is NOT_LOAD, needLoadImage is
    // false whatever the license says. A demo-mode license can still show the image through
    // DocDetailsBox below.
    val needLoadImage =
        settingsManager.general().typeLoadPhoto != TypeLoadPhoto.NOT_LOAD && licenseProvider.isAllowWorkWithImages()

    val scrollingState = rememberScrollState()
    // Starts as SUCCESS, so the accept button is enabled until a validation changes this state.
    val dataState = remember {
        mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS))
    }

    // Becomes true the first time a value below zero is typed, and this code never sets it back to
    // false. Because it is remembered, it only starts over at false when this content leaves
    // composition.
    val isCanNegativeQty = remember {
        mutableStateOf(false)
    }

    // Rebuilt on every recomposition, so it always uses the current countDecimalSymbolsInQty and
    // resource string.
    val qtyValidators = listOf(
        MoreCountDecimalThanNeedValidator(
            resources.getString(R.string.error_enter_num_more_decimal_symbols_than_need),
            countDecimalSymbolsInQty
        )
    )

    val keyEventBus = LocalKeyEventBus.current

    // Can be null when there is no dispatcher owner. The value is passed as it is to both key
    // listeners.
    val onBackPressedDispatcher =
        LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher


    // Remembered once. The first text comes from bottomSheetQuantity as it is at first
    // composition, and the LaunchedEffect below then overwrites it.
    val qtyTextField = remember { mutableStateOf(TextFieldValue(state.bottomSheetQuantity.formatUi())) }

    // Каждый раз при открытии BottomSheet проверяем параметры
    val docDetails = state.docDetails
    // Keyed by docDetails, so it runs on the first composition and again each time
    // state.docDetails becomes a different value. It resets the edited number from state.quantity.
    // For example, "2.5" gives 2.5, while "" or "abc" gives zero.
    LaunchedEffect(docDetails) {
        state.bottomSheetQuantity = state.quantity.toBigDecimalOrNull() ?: BigDecimal.ZERO

        val text = state.bottomSheetQuantity.formatUi()
        // The selection spans the whole text, so the first typed character replaces the old value
        // instead of appending to it.
        qtyTextField.value = qtyTextField.value.copy(
            text = text,
            selection = TextRange(0, text.length)
        )
    }

    val mainButtonText = resources.getString(R.string.action_accept)

    // обработчики нажатия клавиш на экране
    val lifecycleOwnerLocal = LocalLifecycleOwner.current
    val lifecycle = lifecycleOwnerLocal.lifecycle

    // Реагируем на изменения состояния и ставим прослушку/отписку кнопок
    DisposableEffect(lifecycle) {
        // A new observer is registered with the lifecycle that is current. When addObserver is
        // called on a lifecycle that is already resumed, it delivers the missed events up to
        // ON_RESUME at once. The listener is therefore set up as soon as the sheet appears on a
        // resumed screen.
        val lifecycleEventObserver = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> {
                    // This listener gets dataState and onCommit, so key handling can see the same
                    // validation state as the accept button.
                    keyEventBus.listenKeyUp(
                        EditQtyBottomSheetKeyListener(
                            settingsManager,
                            onBackPressedDispatcher,
                            dataState,
                            onCommit
                        ),
                        KeyListenerLevel.SCREEN
                    )
                }

                Lifecycle.Event.ON_PAUSE -> {
                    // On pause, the view-model-backed listener is registered first, and then
                    // cancelListenKeyUp is called. Both calls use the same SCREEN level.
                    keyEventBus.listenKeyUp(
                        EditQtyBottomSheetViewModelKeyListener(
                            settingsManager,
                            onBackPressedDispatcher,
                            viewModel,
                            state
                        ),
                        KeyListenerLevel.SCREEN
                    )

                    keyEventBus.cancelListenKeyUp(KeyListenerLevel.SCREEN)
                }

                else -> {}
            }
        }
        lifecycle.addObserver(lifecycleEventObserver)
        onDispose {
            // Removing the observer here means it does not outlive the composition. A change of
            // lifecycle instance restarts the effect with a fresh observer.
            lifecycle.removeObserver(lifecycleEventObserver)
        }
    }

    // <<<=== End событий клавиш
    Column(
        modifier = Modifier
            .verticalScroll(scrollingState)
            .padding(
                start = 16.dp,
                end = 16.dp,
                bottom = 8.dp
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // <<<=== Информация о документе
        DocDetailsBox(
            modifier = Modifier
                .fillMaxWidth(),
            docDetails = state.docDetails,
            doc = doc,
            viewData = data,
            isNeedShowImage = needLoadImage || licenseProvider.isDemoMode(),
            image = state.imageFile,
            withAdditionalData = false,
            isNeedShowLimit = false,
            onShowArtName = onShowArtName
        )
        // End информация о документе ===>>>

        // <<<=== Ввод количества
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    top = 16.dp
                ),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Кнопка Минус
            RoundButton(
                modifier = Modifier.size(48.dp),
                contentPadding = PaddingValues(8.dp),
                iconId = R.drawable.icon_button_minus,
                background = MaterialTheme.colors.secondaryVariant,
                onClick = {
                    if (isCanNegativeQty.value) {
                        // Once negatives are allowed there is no lower bound. For example, 0
                        // becomes -1 and then -2.
                        state.bottomSheetQuantity =
                            state.bottomSheetQuantity.subtract(BigDecimal.ONE)

                        // Проверяем допустимое количество
                        validateQtyValue(qtyValidators, state.bottomSheetQuantity, dataState)
                        // The caret goes to the end of the text, unlike the full selection used
                        // after a reset or a clear.
                        val text = state.bottomSheetQuantity.formatUi()
                        qtyTextField.value = qtyTextField.value.copy(
                            text = text,
                            selection = TextRange(text.length)

                        )
                    } else {
                        // Without negatives, a step is taken only if the result stays at least 1.
                        // For example, 3 goes to 2, while 1 and 1.5 stay unchanged because 0 and
                        // 0.5 are below 1.
                        if (state.bottomSheetQuantity.subtract(BigDecimal.ONE) >= BigDecimal.ONE) {
                            state.bottomSheetQuantity =
                                state.bottomSheetQuantity.subtract(BigDecimal.ONE)

                            // Проверяем допустимое количество
                            validateQtyValue(qtyValidators, state.bottomSheetQuantity, dataState)

                            val text = state.bottomSheetQuantity.formatUi()
                            qtyTextField.value = qtyTextField.value.copy(
                                text = text,
                                selection = TextRange(text.length)
                            )
                        }
                    }
                }
            )

            // Количество
            NumberTextField(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        horizontal = 16.dp
                    )
                    .weight(1f),
                textFieldState = qtyTextField,
                onValueChange = {
                    state.bottomSheetQuantity = (
                            if (it.text == "-") {
                                // A lone "-" would not parse and would fall back to zero. Mapping
                                // it to -1 turns isCanNegativeQty on as soon as the user starts
                                // typing a negative number.
                                BigDecimal.valueOf(-1)
                            } else {
                                // Text that does not parse, such as an empty field, gives null and
                                // falls back to zero through the elvis operator.
                                it.text.toBigDecimalOrNull()
                            }
                            ) ?: BigDecimal.ZERO

                    if (state.bottomSheetQuantity < BigDecimal.ZERO) {
                        // This is a one-way switch. Typing a positive value later does not turn it
                        // off.
                        isCanNegativeQty.value = true
                    }

                    validateQtyValue(qtyValidators, state.bottomSheetQuantity, dataState)

                },
                clearButton = textFieldIconClear(
                    textState = qtyTextField,
                    defaultValue = TextFieldValue("1"),
                    onClick = {
                        state.bottomSheetQuantity =
                            qtyTextField.value.text.toBigDecimalOrNull() ?: BigDecimal.ZERO

                        // Проверяем допустимое количество
                        validateQtyValue(qtyValidators, state.bottomSheetQuantity, dataState)

                        val text = state.bottomSheetQuantity.formatUi()
                        qtyTextField.value = qtyTextField.value.copy(
                            text = text,
                            selection = TextRange(0, text.length)
                        )
                    }
                ),
                textStyle = MaterialTheme.typography.h4,
                keyboardActions = KeyboardActions(onDone = {
                    if (dataState.value.state == BottomSheetDataState.SUCCESS) {
                        // Done commits only under the same SUCCESS condition that enables the
                        // accept button. While validation reports an error, pressing Done does
                        // nothing.
                        onCommit()
                    }
                }),
                // Настройка работы с внешней клавиатурой
                isShowKeyboardOnQuantity =
                settingsManager.docs().showKeyboard.isShowKeyboardOnQuantity,
                keyboardCorrector =
                KeyboardCorrector(TypeCorrector.FLOAT_ALL_VALUES)
            )

            // Кнопка Плюс
            RoundButton(
                modifier = Modifier.size(48.dp),
                contentPadding = PaddingValues(8.dp),
                iconId = R.drawable.icon_button_plus,
                background = MaterialTheme.colors.reliefSecondary,
                onClick = {

                    state.bottomSheetQuantity =
                        state.bottomSheetQuantity.add(BigDecimal.ONE)

                    // Проверяем допустимое количество
                    validateQtyValue(qtyValidators, state.bottomSheetQuantity, dataState)


                    val text = state.bottomSheetQuantity.formatUi()
                    qtyTextField.value = qtyTextField.value.copy(
                        text = text,
                        selection = TextRange(text.length)
                    )

                }
            )
        }
        // End Ввод количества ===>>>

        // <<<==== Error Message для количества
        if (dataState.value.state != BottomSheetDataState.SUCCESS) {
            // Shown only while dataState is not SUCCESS. ErrorContent gets the same state object
            // that the validations write to.
            ErrorContent(
                modifier = Modifier.padding(top = 4.dp),
                dataState = dataState
            )
        }
        // End Error Message для количества ===>>>

        // <<<==== Основная кнопка
        AppButton(
            modifier = Modifier.padding(top = 8.dp).fillMaxWidth(),
            text = mainButtonText,
            enabled = dataState.value.state == BottomSheetDataState.SUCCESS,
            onClick = onCommit,
            style = positiveFilledButtonStyle(enabled = dataState.value.state == BottomSheetDataState.SUCCESS)
        )
        // End Основная кнопка ===>>>
    }
}

// Two preview screens for the edit-quantity bottom sheet and a preview view model that does nothing.
@Preview
@Composable
private fun EditQtyBottomSheetPreview() {
    // apply changes the object that PreviewHelper.getDocDetails() returns in place. Both previews
    // assign the same values, so running them in either order gives the same result.
    val docDetails = PreviewHelper.getDocDetails().apply {
        // The article name contains escaped quotes, which tests how long names are shown in the
        // details box.
        art = Art().apply {
            name = "Сок яблочный \"Моя семья\" 2 литра"
        }
        // Fixed preview numbers for the task quantity and the selected quantity.
        taskQty = 34588f
        selectedQty = 4445f
        // A barcode with a unit name and a coefficient of 120, so the details box has unit data to
        // show.
        barcode = Barcode().apply {
            name = "шт"
            coef = 120f
        }
    }
    // Sets the task-select and unit-task check flags on the doc object that PreviewHelper.getDoc()
    // returns, changing it in place.
    val doc = PreviewHelper.getDoc().apply {
        hasTaskSelect = true
        template.isCheckUnitTask = true
    }
    AppThemePreview { previewData ->
        AppScaffold {
            // The preview data of the theme is passed on to the content.
            EditQtyBottomSheetPreviewContent(docDetails, previewData, doc = doc).invoke()
        }
    }
}

@Preview
@Composable
private fun EditQtyBottomSheetCompactPreview() {
    // Uses the same data as the full preview above. Only the content composable differs.
    val docDetails = PreviewHelper.getDocDetails().apply {
        art = Art().apply {
            name = "Сок яблочный \"Моя семья\" 2 литра"
        }
        taskQty = 34588f
        selectedQty = 4445f
        barcode = Barcode().apply {
            name = "шт"
            coef = 120f
        }
    }
    val doc = PreviewHelper.getDoc().apply {
        hasTaskSelect = true
        template.isCheckUnitTask = true
    }

    // The preview data from the theme is passed to the compact content in the same way as in the
    // full preview.
    AppThemePreview { previewData ->
        AppScaffold {
            EditQtyBottomSheetCompactPreviewContent(docDetails, previewData, doc = doc).invoke()
        }
    }
}

/**
 * An anonymous subclass whose overrides all ignore their arguments. scanManager is the only member
 * that holds a real value, taken from the argument.
 */
internal fun getPreviewViewModel(manager: ScanManager): DocCommitArtViewModel {
    return object : DocCommitArtViewModel() {
        override val scanManager: ScanManager = manager

        /**
         * Does nothing, so no loading or setup work runs in a preview.
         */
        override suspend fun initialize() {}

        override fun updateArtQtyByScales(scaleBarcode: String) {}

        override fun commitArtQuantity(qty: String, barcodeArgs: BarcodeArgs?) {}

        /**
         * Each exceed and rejected callback from here to onCommitLimitRejected has an empty body.
         * A sheet choice made in a preview therefore changes nothing.
         */
        override fun onCommitTaskExceed(
            docDetails: DocDetails,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs?
        ) {
        }

        override fun onCommitUnitTaskExceed(
            docDetails: DocDetails,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs?
        ) {
        }

        override fun onCommitUnitTaskRejected(
            docDetails: DocDetails,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs?
        ) {
        }

        override fun onCommitTaskRejected(
            docDetails: DocDetails,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs?
        ) {
        }

        override fun onCommitPlaceQtyExceed(
            docDetails: DocDetails,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs?
        ) {
        }

        override fun onCommitPlaceQtyRejected(
            docDetails: DocDetails,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs?
        ) {
        }

        override fun onCommitLimitExceed(
            docDetails: DocDetails,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs?
        ) {
        }

        override fun onCommitLimitRejected(
            docDetails: DocDetails,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs?
        ) {
        }

        /**
         * Always returns false.
         */
        override fun isUseSequenceScan(): Boolean = false

        /**
         * Ignores the scanned barcode and its quantity.
         */
        override fun onBarcodeScanned(barcodeArgs: BarcodeArgs, qty: String) {}
    }
}
