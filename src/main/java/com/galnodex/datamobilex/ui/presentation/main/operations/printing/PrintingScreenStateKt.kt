package com.galnodex.datamobilex.ui.presentation.main.operations.printing

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.galnodex.datamobilex.common.enums.ScreenViewType
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.BluetoothDevice
import com.galnodex.datamobilex.domain.entities.PrintTemplateItem
import com.galnodex.datamobilex.domain.entities.settings.GeneralSettingsEntity
import com.galnodex.datamobilex.domain.entities.settings.PrintLabelSettingsEntity
import com.galnodex.datamobilex.mvvm.data.settings.Attrs

/**
 * Запоминает состояние экрана печати.
 *
 * @param attrs Атрибуты для экрана печати.
 * @param state Состояние контента экрана печати. По умолчанию WAIT_SCAN.
 * @param art Артикул для печати. По умолчанию null.
 * @param sn Серийный номер. По умолчанию "".
 * @param canScan Возможность сканирования. По умолчанию false.
 * @param printOnScan Печать при сканировании. По умолчанию true.
 * @param screenViewType Тип отображения экрана.
 * @param quantity Количество для печати. По умолчанию 1.
 * @return Запомненное состояние экрана печати.
 */
@Composable
fun rememberPrintingScreenState(
    currency: String,
    attrs: Attrs,
    state: PrintingScreenState.ContentState = PrintingScreenState.ContentState.WAIT_SCAN,
    art: Art? = null,
    sn: String = "",
    canScan: Boolean = false,
    printOnScan: Boolean = true,
    screenViewType: ScreenViewType,
    quantity: Int = 1,
    mode: PrintMode = PrintMode.PRINT_CHECK_PRICES,
    variant: PrintVariant = PrintVariant.DEFAULT,
    printLabelSettings: PrintLabelSettingsEntity = PrintLabelSettingsEntity(),
    generalSettings: GeneralSettingsEntity = GeneralSettingsEntity(),
    isUseSn: Boolean = false,
    device: BluetoothDevice? = null,
    item: PrintTemplateItem? = null,
): PrintingScreenState = remember {
    // remember has no keys, so this object is built once; later arguments, including currency,
    // settings, printer and template, are ignored until the state leaves composition.
    PrintingScreenStateImpl(
        initCurrency = currency,
        initAttrs = attrs,
        initState = state,
        initArt = art,
        initSn = sn,
        initIsUseSn = isUseSn,
        initCanScan = canScan,
        initScreenViewType = screenViewType,
        initQuantity = quantity,
        initPrintMode = mode,
        initPrintVariant = variant,
        initImagesList = emptyList(),
        initPrintLabelSettings = printLabelSettings,
        initGeneralSettings = generalSettings,
        initIsSnInput = false,
        initialPrinter = device,
        initialPrintTemplate = item
    ).apply { updatePrintOnScan(printOnScan) }
}
