package com.galnodex.datamobilex.ui.presentation.main.operations.printing

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.SavedStateHandle
import com.google.accompanist.flowlayout.FlowRow
import com.google.accompanist.flowlayout.MainAxisAlignment
import com.google.accompanist.flowlayout.SizeMode
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.NavigatorResult
import com.galnodex.datamobilex.ui.base.view.AppSwitch
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.Chip
import com.galnodex.datamobilex.ui.base.view.TitleText
import com.galnodex.datamobilex.ui.base.view.checkableChipStyle
import com.galnodex.datamobilex.ui.base.view.positiveFilledButtonStyle

/**
 * Settings sheet that edits local copies of print-on-scan, mode and variant. Mode and variant may
 * be null if state holds none.
 */
@Composable
private fun PrintingSettingsBottomSheetContent(
    provider: ResourcesProvider,
    state: PrintingScreenState,
    printModeItems: List<PrintMode>,
    printVariantItems: List<PrintVariant>,
    onCommitClicked: (isPrintOnScan: Boolean, printMode: PrintMode?, printVariant: PrintVariant?) -> Unit,
    viewModel: PrintingViewModel
) {
    // These are remembered without keys, so they are seeded from state only when the sheet first
    // enters composition. Later changes to state do not reset them, and nothing reaches the caller
    // until Accept is pressed.
    val isPrintOnScanState = remember { mutableStateOf(state.isPrintOnScan) }
    val selectedPrintModeState = remember { mutableStateOf(state.selectedPrintMode) }
    val selectedPrintVariantState = remember { mutableStateOf(state.selectedPrintVariant) }

    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // When the switch is hidden, the print-on-scan value is committed unchanged from state.
        if (state.isVisibleToolBarOptions) {
            AppSwitch(
                title = provider.getString(R.string.title_printing_print_on_scan),
                checked = isPrintOnScanState.value,
                enabled = true,
                onCheckedChange = { isPrintOnScanState.value = it })
            Spacer(Modifier.height(16.dp))
        }

        FlowRow(
            mainAxisSize = SizeMode.Expand,
            mainAxisAlignment = MainAxisAlignment.Start,
            mainAxisSpacing = 16.dp,
            crossAxisSpacing = 16.dp
        ) {
            printModeItems.forEach { item ->
                val chipStyle = checkableChipStyle(selectedPrintModeState.value == item)
                val text = item.stringValue(provider)
                Chip(
                    text = text,
                    style = chipStyle,
                    enabled = true,
                    onClick = {
                        selectedPrintModeState.value = item
                        viewModel.onPrintModeSelected(item, selectedPrintVariantState)
                    }
                )
            }
        }
        Spacer(Modifier.height(12.dp))

        // Variant chips appear only for label and price-check modes. The selected variant is still
        // passed to onCommitClicked when they are hidden.
        val isVisiblePrintVariants = listOf(
            PrintMode.PRINT_LABEL,
            PrintMode.PRINT_CHECK_PRICES
        ).contains(selectedPrintModeState.value)
        if (isVisiblePrintVariants) {
            TitleText(
                provider.getString(R.string.action_menu_print_settings_variant),
                modifier = Modifier.fillMaxWidth()
            )
            Spacer(Modifier.height(12.dp))

            FlowRow(
                mainAxisSize = SizeMode.Expand,
                mainAxisAlignment = MainAxisAlignment.Start,
                mainAxisSpacing = 16.dp,
                crossAxisSpacing = 16.dp
            ) {
                printVariantItems.forEach { item ->
                    val style = checkableChipStyle(selectedPrintVariantState.value == item)
                    val text = item.stringValue(provider)
                    Chip(
                        text = text,
                        style = style,
                        enabled = true,
                        onClick = {
                            selectedPrintVariantState.value = item
                        }
                    )
                }
            }
            Spacer(Modifier.height(12.dp))
        }

        AppButton(
            modifier = Modifier.fillMaxWidth(),
            text = provider.getString(R.string.action_accept),
            style = positiveFilledButtonStyle(),
            onClick = {
                onCommitClicked.invoke(
                    isPrintOnScanState.value,
                    selectedPrintModeState.value,
                    selectedPrintVariantState.value
                )
            }
        )
    }
}

private fun handleChooseArtByBarcodeForManualEnterResultState(
    savedState: SavedStateHandle?,
    result: NavigatorResult.ChooseArtByArtsIds,
    viewModel: PrintingViewModel
) {
    // Removes the result stored under this key before handling it, so the same result is not read
    // from the saved state again.
    savedState?.remove<NavigatorResult.ChooseArtByArtsIds>("choose_art_by_arts_ids")
    viewModel.handleSelectedArt(art = result.art)
}
