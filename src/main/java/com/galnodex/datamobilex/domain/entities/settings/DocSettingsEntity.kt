/*
 * Mutable holder of document workflow settings. It covers barcodes that trigger unloading, pack
 * change or document creation, serial number and RFID handling, quantity input, printing,
 * pagination and the form opened at startup. All fields are plain properties with defaults and no
 * checks, so related pairs such as a use flag and its barcode or limit are kept consistent only by
 * whoever sets them.
 */
package com.galnodex.datamobilex.domain.entities.settings

import com.galnodex.datamobilex.common.enums.CommitArtScanAction
import com.galnodex.datamobilex.common.enums.DocFilterViewModeInMix
import com.galnodex.datamobilex.common.enums.InputFieldsType
import com.galnodex.datamobilex.common.enums.OpenOnRunAppForms
import com.galnodex.datamobilex.common.enums.PrintDocAction
import com.galnodex.datamobilex.common.enums.PrintLabelQty

class DocSettingsEntity {
    var isUseBarcodeUnload: Boolean = false
    /**
     * Paired with isUseBarcodeUnload; it stays empty until assigned, even if that flag is on.
     */
    var barcodeUnload: String = ""
    var useNotificationOnEgaisPartArt: Boolean = false
    var applyNewPrice: Boolean = false
    var isUseChangePackBarcode: Boolean = false
    var changePackBarcode: String = ""
    var useSequenceScan: Boolean = false

    // Настройки создания документов
    var isUseBarcodeCreateDoc: Boolean = false
    /**
     * Paired with isUseBarcodeCreateDoc and, like the other barcode fields, defaults to empty.
     */
    var barcodeCreateDoc: String = ""

    // Общие настройки документов
    var unloadAllDetailsWithDoc: Boolean = false
    var isAutoFillingSingleSn: Boolean = false
    var isDisableEditDocViewForUsers: Boolean = false
    var useSnFromSgtin: Boolean = false
    var isParseSgtinFromRfid: Boolean = false
    var canPackSkip: Boolean = false
    /**
     * Defaults to zero; no range is enforced here.
     */
    var snLength: Int = 0
    var snSkipScreen: Boolean = false
    var isSearchRfidPack: Boolean = false
    var exitFromCellOnComplete: Boolean = false
    var moveDoneRowToEnd: Boolean = false
    var moveDoneCellToEnd: Boolean = false
    var refreshDocContentAfterScan: Boolean = false
    var canCollectUnregulatedPack: Boolean = false
    var snInDocIsNotEmpty: Boolean = false
    var isUseLastSn: Boolean = false
    var canUploadToFrontol: Boolean = false
    var isUseFormsWithArt: Boolean = true
    var commitArtScanAction: CommitArtScanAction = CommitArtScanAction.NEXT_ART
    var landscapeOptimization: Boolean = false
    var skipQuantityForWeightArt: Boolean = true
    var weightWithoutBarcodeCoeff: Boolean = false
    var countDecimalSymbolsInQty: Int = 3
    /**
     * Defaults to zero, and nothing here rejects negative values.
     */
    var limitScanBeforeManualQty: Int = 0
    var remainderInManualQty: Boolean = false
    var focusOnLastScanArt: Boolean = false

    // Настройки открытия при запуске приложения
    var openTemplateOnLoginId: String? = null

    // Принудительное открытие определённой формы при запуске приложения
    var formOpeningOnRunApp: OpenOnRunAppForms = OpenOnRunAppForms.DASHBOARD_FORM

    var frontolPrefixOpn: Int = 1

    // Как выводить ценники
    var printLabelQty: PrintLabelQty = PrintLabelQty.ONE
    var defaultInn: String = ""
    var useDocDetailsUnloadPagination: Boolean = true
    /**
     * Used together with useDocDetailsUnloadPagination. It defaults to 5000 and is not checked
     * against zero or negative values.
     */
    var docDetailsUnloadPaginationLimit: Int = 5000

    // Список полей для автоматического открытия ввода
    var automaticOpenInputFields: Set<InputFieldsType> = setOf(InputFieldsType.QUANTITY)
    /**
     * All four ShowKeyboard arguments default to true.
     */
    var showKeyboard: ShowKeyboard = ShowKeyboard(true, true, true, true)
    var isNeedUpdateArtRestAfterScan: Boolean = true
    var isNotifyWhenDocFullyCompleted: Boolean = false

    // Действие с печатью документа
    var printDocAction: PrintDocAction = PrintDocAction.PRINT_DOC_LABEL

    // Режим отображения документа
    var docFilterViewModeInMix: DocFilterViewModeInMix = DocFilterViewModeInMix.CELLS
}
