package com.galnodex.datamobilex.ui.presentation.doc.tare

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.doc.tare.GetTareForDocUseCaseParams

class EnterTareOperation(private val impl: DocEnterTareViewModelImpl, private val scannedBarcode: String) {
    /**
     * Requests the tare for the scanned barcode.
     *
     * @return Either<Failure, Cell>
     */
    suspend fun execute(): Either<Failure, Cell> {
        // This value supplies only the art id and barcode. The full docDetails parameter below
        // always takes the current details.
        val previousDocDetails = if (impl.docInfo.operationType == OperationType.INSERT) {
            if (impl.doc.template.isFromSelectToInsertArtByArt) {
                // If operation is insert and template type is FromSelectToInsertArtByArt,
                // then we will return previous doc details.
                impl.docInfo.previousDocDetails
            } else {
                // If operation is insert, then we will return current doc details.
                impl.docDetails
            }
        } else {
            impl.docDetails
        }

        // Missing details become empty strings or DocDetails.empty(), so the use case never
        // receives null for these fields.
        return impl.getTareForDocUseCase.run(GetTareForDocUseCaseParams(
            tareId = scannedBarcode,
            doc = impl.doc,
            docInfo = impl.docInfo,
            tare = impl.cell,
            operation = impl.docInfo.operationType,
            docDetailsArtId = previousDocDetails?.art?.id ?: "",
            docDetailsBarcode = previousDocDetails?.barcode?.barcode ?: "",
            docDetails = impl.docDetails ?: DocDetails.empty()
        ))
    }
}
