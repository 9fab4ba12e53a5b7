/*
 * Cancels a document row found by a box or pallet barcode or by a full barcode, through the view
 * model's cancel-row use case.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.domain.interactors.doc.menu.CancelRowUseCase

class DocFilterCancelRowByBarcode(
    val viewModel: DocFilterViewModelImpl,
    val boxOrPalletBarcode: String?,
    val fullBarcode: String?
) {
    suspend operator fun invoke(): Either<Failure, UseCase.None> {
        // The call always sets limit to 1 and needCheckPalletArt to true. The out-document id list
        // comes from docInfo for the current document, and the task type is the document's
        // operation type.
        return viewModel.cancelRowUseCase.run(
            params = CancelRowUseCase.Params(
                docOutIdList = viewModel.docInfo.getDocOutIdListIfParent(viewModel.doc),
                currentTypeTask = viewModel.docInfo.operationType,
                boxOrPalletBarcode = boxOrPalletBarcode,
                needCheckPalletArt = true,
                doc = viewModel.doc,
                limit = 1,
                fullBarcode = fullBarcode,
            )
        )
    }
}
