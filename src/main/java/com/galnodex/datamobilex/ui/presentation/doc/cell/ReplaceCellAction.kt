/*
 * Builds ReplaceCellUseCase parameters from the view model's doc, docInfo and scan state, then
 * runs the use case and returns its list of cells.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cell

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.doc.cell.ReplaceCellUseCase

/**
 * Выполнение замены ячейки
 * @param docDetails Детали документа
 * @param cell Ячейка
 * @return Either<Failure, List<Cell>> - результат операции
 */
internal suspend fun DocEnterCellViewModelImpl.replaceCellAction(
    docDetails: DocDetails?,
    cell: Cell
): Either<Failure, List<Cell>> {
    // Only an INSERT whose template isFromSelectToInsertArtByArt uses docInfo.previousDocDetails;
    // every other case uses the docDetails passed in.
    val previousDocDetails = if (docInfo.operationType == OperationType.INSERT) {
        if (doc.template.isFromSelectToInsertArtByArt()) docInfo.previousDocDetails
        else docDetails
    } else docDetails
    val params = ReplaceCellUseCase.Params(
        doc = doc,
        docInfo = docInfo,
        operationType = docInfo.operationType,
        lastSelectedSpec = previousDocDetails,
        cell = cell,
        newBoxPack = if (docInfo.wasSelectedBeforeInserting) {
            // When an item was selected before inserting, the box pack comes from the chosen
            // details, or is empty if they are null.
            previousDocDetails?.boxPack ?: ""
        } else {
            // Otherwise the barcode is used only after a UPL scan; a null scanInfo or barcode
            // gives an empty string.
            if (scanInfo?.isUplScanned() == true) barcodeArgs?.barcode ?: "" else ""
        },
    )
    return replaceCellUseCase.run(params)
}
