/*
 * Gathers the view model's document, doc info, line details and scan state into parameters for the
 * quantity-verification use case and returns its result, either the verified DocDetails or a
 * Failure. The cell barcode comes from the line details when the operation's settings enter the
 * cell after the article, otherwise from doc info. Some flags come from the operation settings,
 * one from the scanned barcode type.
 */
package com.galnodex.datamobilex.ui.presentation.doc.commit_art

import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.UseSN
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.clone
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.doc.DocVerifyDocDetailQtyUseCase

suspend fun verifyQtyAndCommitStep(
    impl: DocCommitArtViewModelImpl,
    barcodeArgs: BarcodeArgs?
): Either<Failure, DocDetails> {
    // Settings are looked up by the current operation type, so cell entry can differ between
    // operations of one document.
    val enterCellType = impl.doc.getSettingsByType(impl.docInfo.operationType).enterCellType
    // A null barcodeArgs counts as not EAN-13, so the !isEan argument below is true for it.
    val isEan = barcodeArgs?.isEAN13() == true

    //Верификация порций по одному, но не для наклейки позиции
    val checkPortionsAsOneTask =
        !(impl.docInfo.operationType == OperationType.INSERT && impl.doc.template.insertSettings.isUseOperation && impl.doc.template.isUseSelectLogAsInsertTask && impl.doc.template.insertSettings.useSnMode == UseSN.QTY_SN)

    // docDetails is passed as a clone, not the view model's own instance. With no doc-level cell
    // the barcode is an empty string, and the box pack is used unless it is empty.
    return impl.docVerifyDocDetailQtyUseCase.run(
        DocVerifyDocDetailQtyUseCase.Params(
            impl.docDetails.clone(),
            impl.scanInfo,
            impl.doc.template,
            impl.docInfo.operationType,
            impl.docInfo.getDocOutIdListIfParent(impl.doc),
            if (enterCellType == EnterCellType.AFTER_ART)
                impl.docDetails.cell.barcode
            else
                impl.docInfo.cell?.barcode ?: "",
            impl.docInfo.tare?.barcode,
            impl.docDetails.barcode.unitId,
            impl.docDetails.boxPack.ifEmpty { impl.docDetails.pack },
            true,
            checkPortionsAsOneTask,
            !isEan,
            false,
            impl.docInfo.getAttributesToCheckTask(impl.docDetails),
            impl.docInfo.collectedKit
        )
    )
}
