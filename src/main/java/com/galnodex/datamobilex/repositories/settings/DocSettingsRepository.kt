/*
 * Reads and writes the single document-settings entity through a dao. restoreDefault builds a
 * complete default document configuration and writes it with the same dao.save call that save
 * uses. Defaults are therefore only stored when restoreDefault is called; get returns whatever the
 * dao reads back.
 */
package com.galnodex.datamobilex.repositories.settings

import com.galnodex.datamobilex.common.enums.CommitArtScanAction
import com.galnodex.datamobilex.common.enums.DocFilterViewModeInMix
import com.galnodex.datamobilex.common.enums.InputFieldsType
import com.galnodex.datamobilex.common.enums.OpenOnRunAppForms
import com.galnodex.datamobilex.common.enums.PrintDocAction
import com.galnodex.datamobilex.common.enums.PrintLabelQty
import com.galnodex.datamobilex.data.sp.SettingsDao
import com.galnodex.datamobilex.domain.entities.settings.DocSettingsEntity
import com.galnodex.datamobilex.domain.entities.settings.ShowKeyboard
import com.galnodex.datamobilex.domain.repositories.SettingsRepositoryByEntity

class DocSettingsRepository(private val dao: SettingsDao<DocSettingsEntity>) : SettingsRepositoryByEntity<DocSettingsEntity> {
    override fun save(entity: DocSettingsEntity) {
        dao.save(entity)
    }

    override fun get(): DocSettingsEntity {
        return dao.read()
    }

    override fun restoreDefault() {
        // The defaults are written immediately, with no read of the current entity first, so none
        // of the current values are merged into the result.
        dao.save(
            DocSettingsEntity().apply {
                canPackSkip = false
                commitArtScanAction = CommitArtScanAction.NEXT_ART
                unloadAllDetailsWithDoc = false
                formOpeningOnRunApp = OpenOnRunAppForms.DOCS_FORM
                openTemplateOnLoginId = null
                isUseBarcodeUnload = false
                barcodeUnload = ""
                isUseChangePackBarcode = false
                changePackBarcode = ""
                isUseBarcodeCreateDoc = false
                barcodeCreateDoc = ""
                snInDocIsNotEmpty = false
                // A zero length is stored together with snInDocIsNotEmpty and snSkipScreen set to
                // false.
                snLength = 0
                snSkipScreen = false
                // This is one of the few switches that defaults to on, along with
                // isUseFormsWithArt, useDocDetailsUnloadPagination and
                // isNeedUpdateArtRestAfterScan.
                skipQuantityForWeightArt = true
                exitFromCellOnComplete = false
                canUploadToFrontol = false
                frontolPrefixOpn = 1
                focusOnLastScanArt = false
                moveDoneRowToEnd = false
                moveDoneCellToEnd = false
                useNotificationOnEgaisPartArt = false
                isUseFormsWithArt = true
                useSequenceScan = false
                isUseLastSn = false
                limitScanBeforeManualQty = 0
                landscapeOptimization = false
                remainderInManualQty = false
                applyNewPrice = false
                isDisableEditDocViewForUsers = false
                weightWithoutBarcodeCoeff = false
                isAutoFillingSingleSn = false
                printLabelQty = PrintLabelQty.ONE
                refreshDocContentAfterScan = false
                defaultInn = ""
                useDocDetailsUnloadPagination = true
                // Pagination of detail unloads is on by default, with a page limit of 5000 rows.
                docDetailsUnloadPaginationLimit = 5000
                // Three decimal places is the default precision for quantity values.
                countDecimalSymbolsInQty = 3
                canCollectUnregulatedPack = false
                // Only the quantity field is in the default set of input fields that open
                // automatically; every other InputFieldsType is left out.
                automaticOpenInputFields = setOf(InputFieldsType.QUANTITY)
                // The keyboard options come from ShowKeyboard's own no-argument constructor
                // instead of explicit values.
                showKeyboard = ShowKeyboard()
                isParseSgtinFromRfid = false
                useSnFromSgtin = false
                isNeedUpdateArtRestAfterScan = true
                isSearchRfidPack = false
                printDocAction = PrintDocAction.PRINT_DOC_LABEL
                docFilterViewModeInMix = DocFilterViewModeInMix.CELLS
            }
        )
    }
}
