/*
 * Works out which of the cell, tare and pack scopes should limit the removal of an article from
 * the document. It then passes those flags to the delete-art use case, along with the article,
 * serial number and kit data. Each flag depends on three things: the template setting for that
 * mode, the chosen delete type, and whether docInfo currently holds a value.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter.detail

import com.galnodex.datamobilex.common.enums.DeleteArtFromDocType
import com.galnodex.datamobilex.common.enums.UseCell
import com.galnodex.datamobilex.common.enums.UsePack
import com.galnodex.datamobilex.common.enums.UseTareMode
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.doc.detail.DocDetailDeleteArtFromDocUseCase

internal suspend fun DocDetailListViewModel.clearArtDetailsLogsWork(
    deleteArtFromDocType: DeleteArtFromDocType,
    artId: String,
    sn: String?,
    isKit: Boolean,
    forceDeleteServerLogs: Boolean
): Either<Failure, Boolean> {
    // This flag is true only when cells are in use, deletion is by cell and docInfo has a cell;
    // otherwise it is false.
    val forceDeleteCell = if (partTemplateSettings
            .useCellMode != UseCell.NONE
    ) {
        deleteArtFromDocType == DeleteArtFromDocType.BY_CELL && docInfo.cell != null
    } else false
    // Tare deletion is bound to the cell delete mode as well
    val forceDeleteTare = if (
        partTemplateSettings.useTareMode != UseTareMode.NOT_USE) {
        deleteArtFromDocType == DeleteArtFromDocType.BY_CELL && docInfo.tare != null
    } else false
    // Pack uses its own BY_PACK type, so a BY_CELL delete never sets it; for example, with pack
    // mode on, BY_CELL chosen and a pack present, the flag is false.
    val forceDeletePack = if (
        partTemplateSettings.usePackMode != UsePack.NOT_USE) {
        deleteArtFromDocType == DeleteArtFromDocType.BY_PACK && docInfo.pack != null
    } else false

    // Deletion of the left task quantity is always requested here.
    return deleteArtFromDocUseCase.run(
        DocDetailDeleteArtFromDocUseCase.Params(
            doc = doc,
            docInfo = docInfo,
            operationType = docInfo.operationType,
            artId = artId,
            sn = sn,
            isCellCondition = forceDeleteCell,
            cell = docInfo.cell?.barcode,
            isTareCondition = forceDeleteTare,
            tare = docInfo.tare?.barcode,
            isPackCondition = forceDeletePack,
            pack = docInfo.pack,
            isKit = isKit,
            collectedKit = docInfo.collectedKit,
            docOutIdListIfParent = docInfo.getDocOutIdListIfParent(doc),
            deleteArtFromDocType = deleteArtFromDocType,
            forceDeleteServerLogs = forceDeleteServerLogs,
            isDeleteLeftTaskQty = true,
        )
    )
}
