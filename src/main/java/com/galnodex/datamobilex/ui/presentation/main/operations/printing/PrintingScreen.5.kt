package com.galnodex.datamobilex.ui.presentation.main.operations.printing

import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.text.input.KeyboardType
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.obj.BluetoothDevice
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.validator.EmptyStringValidator
import com.galnodex.datamobilex.domain.entities.PrintTemplateItem
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.base.view.ButtonStyle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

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
    // Showing runs in coroutineScope, so this function returns before the sheet appears. Each
    // onCommit and onDeviceAddressSelected closes the sheet through the same scope.
    coroutineScope.launch {
        bottomSheetState.show(
            AppBottomSheetState.Content.Titled(
                title = resourcesProvider.getString(R.string.action_menu_print_settings),
                showCloseButton = true,
                content = {
                    val data = remember { mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)) }
                    DeviceAddressSelectElement(
                        appBottomSheetData = data,
                        resourcesProvider = resourcesProvider,
                        title = resourcesProvider.getString(R.string.title_settings_printing_printer_address),
                        value = printingScreenState.printingDeviceAddress,
                        onDeviceAddressSelected = {
                            viewModel.onSettingsPrintingPrinterAddressChanged(it.address)
                            viewModel.onSettingsPrintingPrinterUUIDChanged(it.uuid?.toString() ?: "")
                            viewModel.onSettingsPrintingPrinterNameChanged(it.name)
                            coroutineScope.launch { bottomSheetState.close() }
                        },
                    )
                    TextFieldElement(
                        appBottomSheetData = data,
                        resourcesProvider = resourcesProvider,
                        label = resourcesProvider.getString(R.string.title_settings_printing_printer_name),
                        text = printingScreenState.printingPrinterName,
                        onFocusChanged = { /*no action*/ },
                        onCommit = {
                            viewModel.onSettingsPrintingPrinterNameChanged(it)
                            coroutineScope.launch { bottomSheetState.close() }
                        },
                    )
                    TextFieldElement(
                        appBottomSheetData = data,
                        resourcesProvider = resourcesProvider,
                        label = resourcesProvider.getString(R.string.title_settings_printing_printer_uuid),
                        text = printingScreenState.printingPrinterUUID,
                        onFocusChanged = { /*no action*/ },
                        onCommit = {
                            viewModel.onSettingsPrintingPrinterUUIDChanged(it)
                            coroutineScope.launch { bottomSheetState.close() }
                        },
                    )
                    TextFieldElement(
                        appBottomSheetData = data,
                        resourcesProvider = resourcesProvider,
                        label = resourcesProvider.getString(R.string.title_settings_printing_printer_protocol),
                        text = printingScreenState.printingPrinterProtocol,
                        onFocusChanged = { /*no action*/ },
                        onCommit = {
                            viewModel.onSettingsPrintingPrinterProtocolChanged(it)
                            coroutineScope.launch { bottomSheetState.close() }
                        },
                    )
                    TextFieldElement(
                        appBottomSheetData = data,
                        resourcesProvider = resourcesProvider,
                        label = resourcesProvider.getString(R.string.title_settings_printing_printer_printing_width),
                        text = printingScreenState.printingPrinterPrintingWidth,
                        onFocusChanged = { /*no action*/ },
                        onCommit = {
                            viewModel.onSettingsPrintingPrinterPrintingWidthChanged(it)
                            coroutineScope.launch { bottomSheetState.close() }
                        },
                    )
                },
            ),
        )
    }
}

/**
 * Shows BottomSheet for manual search art.
 */
private fun showSelectItemBottomSheet(
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    viewModel: PrintingViewModel,
    coroutineScope: CoroutineScope,
    onSelectFromDbClicked: () -> Unit,
    negativeButtonStyle: ButtonStyle,
    barcodeKeyboardType: KeyboardType,
    settingsManager: SettingsManager,
) {
    // Both building and showing run inside the launched coroutine, so the caller does not wait for
    // either.
    coroutineScope.launch {
        val bottomSheet = getSearchArtMenuBottomSheet(
            resourcesProvider = resourcesProvider,
            coroutineScope = coroutineScope,
            bottomSheetState = bottomSheetState,
            onCommit = { viewModel.onBarcodeEntered(it) },
            onSelectFromDbClicked = onSelectFromDbClicked,
            negativeButtonStyle = negativeButtonStyle,
            keyboardType = barcodeKeyboardType,
            settingsManager = settingsManager,
        )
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
    // Starts as null rather than true or false, so no focus value is set when the sheet is built.
    val focusState = mutableStateOf<Boolean?>(null)
    val title = resourcesProvider.getString(R.string.dialog_doc_enter_barcode_by_manual_title)
    // Plain state, not remembered, so every call builds a fresh sheet whose data starts as
    // SUCCESS.
    val data = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS))
    // Rejects an empty barcode with the shown error before the positive button's handler can
    // receive the text.
    val validators = listOf(
        EmptyStringValidator(
            resourcesProvider.getString(R.string.error_barcode_data_cant_be_empty),
        ),
    )
    // isShowKeyboard is read from settings each time the sheet is built, so a settings change
    // applies the next time it opens.
    return AppBottomSheetState.Content.EditText(
        title = title,
        appBottomSheetData = data,
        positiveButton = resourcesProvider.getString(R.string.action_accept) to { text: String ->
            coroutineScope.launch {
                // The sheet is closed before onCommit runs, so onCommit starts only after close()
                // returns and never while the sheet is showing.
                bottomSheetState.close()
                onCommit(text)
            }
        },
        negativeButton = resourcesProvider.getString(R.string.action_doc_art_find_in_db) to {
            coroutineScope.launch {
                // Closing happens first here too, before onSelectFromDbClicked opens the next
                // screen or sheet.
                bottomSheetState.close()
                onSelectFromDbClicked()
            }
        },
        negativeButtonStyle = negativeButtonStyle,
        keyboardType = keyboardType,
        validators = validators,
        isShowKeyboard = settingsManager.docs().showKeyboard.isShowKeyboardOnBarcode,
        focusState = focusState,
    )
}

/**
 * Recreates printer selection BotomSheet
 * data with the actual value of showed data.
 */
private fun showSelectPrinterBottomSheet(
    values: List<BluetoothDevice>,
    selectedItem: BluetoothDevice?,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    onCommit: (BluetoothDevice) -> Unit,
) {
    // Matches with ==, so the selected device must compare equal to an entry in values. Gives -1
    // when selectedItem is null or absent, and -1 is passed as the initial focus index.
    val selectedIndex = values.indexOfFirst { it == selectedItem }
    // selectedIndex is computed before launch, so focus reflects selectedItem as it was when this
    // function was called.
    coroutineScope.launch {
        bottomSheetState.show(
            AppBottomSheetState.Content.SelectStringFromList(
                data = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)),
                focusState = mutableStateOf(selectedIndex),
                title = resourcesProvider.getString(R.string.title_settings_printing_printer_name),
                values = values.map { it.name },
                positiveButton = resourcesProvider.getString(R.string.action_accept) to { value: String ->
                    coroutineScope.launch {
                        // Picks the first printer whose name equals the chosen string, so with
                        // duplicate names the earlier device wins. If no name matches, the
                        // coroutine returns early and the sheet stays open.
                        onCommit(values.find { printer -> printer.name == value }
                            ?: return@launch)
                        // Closes only after onCommit has returned, so a selection that matches no
                        // printer never reaches this line.
                        bottomSheetState.close()
                    }
                },
            ),
        )
    }
}

/**
 * Recreates printing template selection BotomSheet
 * data with the actual value of showed data.
 */
private fun showSelectPrintTemplatesBottomSheet(
    values: List<PrintTemplateItem>,
    selectedItem: PrintTemplateItem?,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    onCommit: (PrintTemplateItem) -> Unit,
) {
    // Templates are matched by name rather than by ==, so a different instance with the same name
    // still gets focus. A null selectedItem compares null against each name, which matches nothing
    // here and yields -1.
    val selectedIndex = values.indexOfFirst { it.name == selectedItem?.name }
    // selectedIndex is captured before launch, just as for the printer list.
    coroutineScope.launch {
        bottomSheetState.show(
            AppBottomSheetState.Content.SelectStringFromList(
                data = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)),
                focusState = mutableStateOf(selectedIndex),
                title = resourcesProvider.getString(R.string.hint_settings_printing_template),
                values = values.map { it.name },
                positiveButton = resourcesProvider.getString(R.string.action_accept) to { value: String ->
                    coroutineScope.launch {
                        // As with printers, the first template with this name is used. An
                        // unmatched name leaves the sheet open without calling onCommit.
                        onCommit(values.find { template -> template.name == value }
                            ?: return@launch)
                        bottomSheetState.close()
                    }
                },
            ),
        )
    }
}
