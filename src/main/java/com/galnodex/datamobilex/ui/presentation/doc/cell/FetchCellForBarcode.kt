/*
 * Looks up the cell for a barcode in the current document, passing the article id and article
 * barcode the lookup uses. For an insert operation whose template takes articles from the select
 * document, both values come from the previous document's details.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cell

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.doc.cell.GetCellForDocUseCase
import com.galnodex.datamobilex.domain.interactors.doc.cell.GetCellForDocUseCaseParams

/**
 * Fetch the cell for the given barcode for the current document.
 */
internal suspend fun DocEnterCellViewModelImpl.fetchCellForBarcode(barcode: String): Either<Failure, GetCellForDocUseCase.Result> {
    // A missing article or missing details gives an empty id rather than null.
    val artId = if (
        docInfo.operationType == OperationType.INSERT &&
        doc.template.isFromSelectToInsertArtByArt
    ) {
        // Use art from the select doc
        docInfo.previousDocDetails?.art?.id ?: ""
    } else {
        docDetails?.art?.id ?: ""
    }

    // This uses the same condition as the article id, so the id and the barcode come from the same
    // details.
    val docBarcode = if (
        docInfo.operationType == OperationType.INSERT &&
        doc.template.isFromSelectToInsertArtByArt
    ) {
        // Use art barcode from the select doc
        docInfo.previousDocDetails?.barcode?.barcode ?: ""
    } else {
        docDetails?.barcode?.barcode ?: ""
    }
    // Without current details, DocDetails.empty() is passed instead of null.
    return getCellForDocUseCase.run(
        GetCellForDocUseCaseParams(
            barcode = barcode,
            document = doc,
            docInfo = docInfo,
            operationType = docInfo.operationType,
            docArtId = artId,
            docBarcode = docBarcode,
            docDetails = docDetails ?: DocDetails.empty()

        )
    )
}
