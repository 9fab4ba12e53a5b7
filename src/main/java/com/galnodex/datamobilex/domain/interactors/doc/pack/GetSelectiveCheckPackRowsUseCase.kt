/*
 * Loads the selective-check log rows for a pack from the repository and turns them into DocDetails
 * entries. In each entry the marking code, the EGAIS full barcode and the plain barcode all hold
 * the row's full barcode. run calls getRows, which passes the Params to the repository. A Left
 * failure comes back unchanged, and a Right list goes through transformLogsToDocDetails.
 */
package com.galnodex.datamobilex.domain.interactors.doc.pack

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.Kiz
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.SelectiveCheckPackLogsRepository
import com.galnodex.datamobilex.domain.entities.SelectiveCheckPackDetails

/**
 * Прецедент получения строк для задания на проверку короба по выборке.
 */
class GetSelectiveCheckPackRowsUseCase(
    private val selectiveCheckPackLogsRepository: SelectiveCheckPackLogsRepository
) :
    UseCase<List<DocDetails>, GetSelectiveCheckPackRowsUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, List<DocDetails>> {
        return when (val rowsEither = getRows(params)) {
            is Either.Right -> {
                val transformedLogs = transformLogsToDocDetails(params, rowsEither.b)
                Either.Right(transformedLogs)
            }

            is Either.Left -> Either.Left(rowsEither.a)
        }

    }

    private fun getRows(params: Params): Either<Failure, List<SelectiveCheckPackDetails>> {
        // A missing cell or tare is passed on as a null barcode, and the repository receives it
        // that way.
        return selectiveCheckPackLogsRepository.getLogsWithTask(
            pack = params.pack,
            docOutIdList = params.docOutIdList,
            operationType = params.operationType,
            cell = params.cell?.barcode,
            tare = params.tare?.barcode,
            isUseEgais = params.isUseEgais
        )
    }

    private fun transformLogsToDocDetails(
        params: Params,
        rows: List<SelectiveCheckPackDetails>
    ): List<DocDetails> {
        // The operation type may be null here, and it goes to each row's conversion as it is.
        val docDetailsLogs = rows.map { it.toDocDetails(params.operationType) }

        // The entries are changed in place, so the returned list holds the same objects the
        // conversion produced.
        docDetailsLogs.forEach {
            // A new Kiz replaces whatever kiz the conversion set, and it carries only the full
            // barcode.
            it.kiz = Kiz().apply {
                fullBarcode = it.barcode.fullBarcode
            }
            it.egaisArt.barcodeFull = it.barcode.fullBarcode
            // This runs after the two copies above, so after the loop barcode and fullBarcode hold
            // the same text. For example, a row with fullBarcode "ABC123" ends with barcode
            // "ABC123" as well.
            it.barcode.barcode = it.barcode.fullBarcode
        }

        // An empty rows list gives an empty result, not a failure.
        return docDetailsLogs
    }


    /**
     * Параметры для получения строк для задания на проверку короба по выборке.
     *
     * @property operationType Тип операции.
     * @property pack Короб или паллет.
     * @property docOutIdList Список идентификаторов документов.
     * @property cell Ячейка.
     * @property tare Тара.
     * @property isUseEgais Использовать ли ЕГАИС.
     */
    data class Params(
        val operationType: OperationType?,
        val pack: String,
        val docOutIdList: List<String>,
        val cell: Cell?,
        val tare: Cell?,
        val isUseEgais: Boolean
    )
}
