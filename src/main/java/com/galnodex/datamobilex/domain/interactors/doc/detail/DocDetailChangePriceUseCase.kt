package com.galnodex.datamobilex.domain.interactors.doc.detail

import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.enums.UseCell
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.entities.DocInfo

/**
 * Вариант использования: Изменение цены в логе документа.
 *
 * @property docDetailsRepository Репозиторий деталей документов.
 */
class DocDetailChangePriceUseCase(
    private val docDetailsRepository: DocDetailsRepository
) : UseCase<Boolean, DocDetailChangePriceUseCase.Params>() {

    /**
     * Параметры для использования вариантов DocDetailChangePriceUseCase.
     *
     * @property doc Документ.
     * @property docInfo Текущая рабочая информация.
     * @property docDetails Детализация документа (артикул).
     * @property newPrice Новая цена.
     */
    data class Params(
        val doc: Doc,
        val docInfo: DocInfo,
        val docDetails: DocDetails,
        val newPrice: Float
    )

    override suspend fun run(params: Params): Either<Failure, Boolean> {
        // Ячейка проверяется только если она нужна настройками и по документу:
        params.doc.getSettingsByType(params.docInfo.operationType).apply {
            // A cell counts only when cell use is not NONE, the cell is entered before the article
            // (either variant), and the task checks cells.
            val checkCell =
                useCellMode != UseCell.NONE &&
                        listOf<EnterCellType>(
                            EnterCellType.BEFORE_ART,
                            EnterCellType.BEFORE_ART_ALWAYS
                        ).contains(enterCellType) &&
                        isCheckCellByTask

            // Null goes instead of a barcode when checking is off or no current cell is set.
            val cellBarcode = if (checkCell) params.docInfo.cell?.barcode else null

            // An art without an id, or a missing art, is sent as an empty id; the settings above
            // come from the operation type in docInfo.
            return docDetailsRepository.updateChangedPriceInLogEither(
                params.docDetails.rowID,
                params.docDetails.art?.id.orEmpty(),
                cellBarcode,
                params.doc.outID,
                params.newPrice
            )
        }
    }

}
