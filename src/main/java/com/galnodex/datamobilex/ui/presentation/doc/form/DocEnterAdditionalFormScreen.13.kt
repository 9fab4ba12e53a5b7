package com.galnodex.datamobilex.ui.presentation.doc.form

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.RFIDArgs
import com.galnodex.datamobilex.common.obj.docForm.DocFormNavigationData
import com.galnodex.datamobilex.common.obj.docForm.DocFormValue
import com.galnodex.datamobilex.core.manager.ScanManager
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributeEntity
import com.galnodex.datamobilex.domain.interactors.sn.SNDocFormatUseCase
import com.galnodex.datamobilex.theme.PreviewHelper

/**
 * Возвращает превью ViewModel
 */
private fun getPreviewViewModel(manager: ScanManager) =
    object : DocEnterAdditionalFormViewModel() {
        // The scan manager comes from the caller, so each preview can supply its own.
        override val scanManager: ScanManager = manager
        override val snDocFormatUseCase: SNDocFormatUseCase = PreviewHelper.SNDocFormatUseCase

        // Left empty, so no document is loaded and state stays at the base class defaults.
        override fun initialize(
            doc: Doc,
            docInfo: DocInfo,
            scanInfo: ScanInfo?,
            docFormNavigationData: DocFormNavigationData?,
            docDetails: DocDetails,
            isFromBackStack: Boolean
        ) {
        }

        // Sequence scanning is always reported as off in the preview.
        override fun isUseSequenceScan(): Boolean {
            return false
        }

        // Scanner input is ignored in the preview.
        override fun onRfidScanned(rfidArgs: RFIDArgs?) {
        }

        override fun onBarcodeScanned(barcodeArgs: BarcodeArgs) {
        }

        // Checks and commits do nothing, so preview edits are never stored.
        override fun checkAndCommitValue(enterValue: DocFormValue, fromSingleValue: Boolean) {
        }

        override fun checkAndSelectValue(attribute: DocFormAttributeEntity, fromSingleValue: Boolean) {
        }

        override fun commitValue(enterValue: DocFormValue) {
        }
    }
