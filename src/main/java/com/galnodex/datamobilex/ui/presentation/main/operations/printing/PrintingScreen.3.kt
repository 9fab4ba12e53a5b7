package com.galnodex.datamobilex.ui.presentation.main.operations.printing

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.theme.LocalSettingsManager
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.AppCardBox
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.outlinedButtonStyle
import com.galnodex.datamobilex.ui.presentation.main.books.arts.ArtItemView as ArtsArtItemView
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun showEditSnBottomSheet(
    bottomSheetState: AppBottomSheetState?,
    printingScreenState: PrintingScreenState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope
) {
    // The sheet is shown from a launched coroutine, so this function returns before the sheet
    // appears and before the SN-input flag is set.
    coroutineScope.launch {
        // The field starts with the current serial number. Accepting goes to onEditSnAccept, and
        // onChanged goes to onEditSnDismissed. The date range runs from the epoch to the largest
        // Date, so it sets no practical upper bound. The picker uses a two-digit year.
        bottomSheetState?.show(
            AppBottomSheetState.Content.EditTextWithCalendar(
                data = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)),
                sn = mutableStateOf(printingScreenState.sn),
                title = resourcesProvider.getString(R.string.title_printing_sn),
                placeholder = resourcesProvider.getString(R.string.placeholder_edit_button_edit_value),
                accept = resourcesProvider.getString(R.string.action_accept) to
                        onEditSnAccept(printingScreenState, coroutineScope, bottomSheetState),
                range = Date(0)..Date(Long.MAX_VALUE),
                format = "dd.MM.yy"
            ), onChanged = onEditSnDismissed(printingScreenState)
        )
        // Runs once the sheet has been shown, or right away when there is no sheet state
        printingScreenState.updateIsSnInput(true)
    }
}

/**
 * Adapts PrintingScreenState to the shared article view from the books screen.
 */
@Composable
private fun ArtItemView(
    printingScreenState: PrintingScreenState,
    onShowArtName: (String) -> Unit
) {
    // A null article falls back to a default Art() so the item still renders. The article id is
    // always shown. Every other field's visibility comes from printLabelSettings, and name
    // overflow comes from generalSettings.
    ArtsArtItemView(
        modifier = Modifier.fillMaxWidth(), // Устанавливаем desired width
        art = printingScreenState.art ?: Art(),
        imagePaths = printingScreenState.images,
        currency = printingScreenState.currency,
        attrNames = printingScreenState.attributeNames,
        showArtId = true,
        showUnit = printingScreenState.printLabelSettings.isShowUnit,
        showArtName = printingScreenState.printLabelSettings.isShowArtName,
        showLimit = printingScreenState.printLabelSettings.isShowLimit,
        showPrice = printingScreenState.printLabelSettings.isShowPrice,
        showBarcode = printingScreenState.printLabelSettings.isShowBarcode,
        showAttr1 = printingScreenState.printLabelSettings.isShowAttribute1,
        showAttr2 = printingScreenState.printLabelSettings.isShowAttribute2,
        showAttr3 = printingScreenState.printLabelSettings.isShowAttribute3,
        showAttr4 = printingScreenState.printLabelSettings.isShowAttribute4,
        showAttr5 = printingScreenState.printLabelSettings.isShowAttribute5,
        showAttr6 = printingScreenState.printLabelSettings.isShowAttribute6,
        showAttr7 = printingScreenState.printLabelSettings.isShowAttribute7,
        showAttr8 = printingScreenState.printLabelSettings.isShowAttribute8,
        showAttr9 = printingScreenState.printLabelSettings.isShowAttribute9,
        showAttr10 = printingScreenState.printLabelSettings.isShowAttribute10,
        showAddPrice1 = printingScreenState.printLabelSettings.isShowArtAdditionalPrice1,
        showAddPrice2 = printingScreenState.printLabelSettings.isShowArtAdditionalPrice2,
        showAddPrice3 = printingScreenState.printLabelSettings.isShowArtAdditionalPrice3,
        artNameOverflowMode = printingScreenState.generalSettings.artNameOverflowMode,
        onShowArtName = onShowArtName
    )
}

/**
 * Fills a card with the print attributes. Serial number and quantity taps are passed straight
 * through to the caller.
 */
@Composable
private fun PrintAttributesView(
    resourcesProvider: ResourcesProvider,
    printingScreenState: PrintingScreenState,
    onSnClicked: () -> Unit,
    onQuantityClicked: () -> Unit,
) {
    AppCard {
        AppCardBox(modifier = Modifier.fillMaxSize()) {
            PrintAttributesContent(resourcesProvider, printingScreenState, onSnClicked, onQuantityClicked)
        }
    }
}

@Composable
private fun PrintSettingsView(
    printingScreenState: PrintingScreenState,
    resourcesProvider: ResourcesProvider,
    onPrinterClick: () -> Unit,
    onPrintTemplateClick: () -> Unit
) {
    // Read from the composition local here and handed down, so the content does not look up
    // settings itself.
    val settingsManager = LocalSettingsManager.current
    // Built once in this scope and passed in, so the content's main buttons share one usual-size
    // outlined style.
    val mainActionButtonStyle = outlinedButtonStyle(ButtonSize.USUAL)
    AppCard {
        AppCardBox(modifier = Modifier.fillMaxSize()) {
            PrintSettingsContent(
                resourcesProvider = resourcesProvider,
                settingsManager = settingsManager,
                printingScreenState = printingScreenState,
                onPrinterClick = onPrinterClick,
                onPrintTemplateClick = onPrintTemplateClick,
                mainActionButtonStyle = mainActionButtonStyle
            )
        }
    }
}
