/*
 * Processes a scan over the selected article rows of a document by handing the recalculation to
 * DocUpdatePalletArtsUseCase. The result carries the input row list unchanged, the rows the
 * delegate returns, and the scan info passed in. An EGAIS-compare template whose rows are all
 * NOT_COMPARED skips the delegate and returns the input list in both list fields. A Left from the
 * delegate is passed through, and a thrown exception becomes a ProcessScopeOfSelectedArts failure.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.enums.ComparedType
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo

/**
 * UseCase "Обработка сканирования области выделенных артикулов"
 */
class DocProcessScopeOfSelectedArtsUseCase(
    private val docUpdatePalletArtsUseCase: DocUpdatePalletArtsUseCase
) : UseCase<DocProcessScopeOfSelectedArtsUseCase.Result, DocProcessScopeOfSelectedArtsUseCase.Params>() {

    /**
     * docDetailsList is always the list from Params; updatedSelectedArts is either the delegate's
     * output or that same list when recalculation is skipped.
     */
    data class Result(
        val docDetailsList: List<DocDetails>,
        val updatedSelectedArts: List<DocDetails>,
        val scanInfo: ScanInfo
    )

    /**
     * Параметры вызова UseCase
     */
    data class Params(
        val doc: Doc,
        val docInfo: DocInfo,
        val docDetailsList: List<DocDetails>,
        val isRfid: Boolean,
        val scanInfo: ScanInfo,
    )

    override suspend fun run(params: Params): Either<Failure, Result> {
        return try {
            val doc: Doc = params.doc
            val docInfo: DocInfo = params.docInfo
            val isRfid: Boolean = params.isRfid
            val docDetailsList: List<DocDetails> = params.docDetailsList
            val scanInfo: ScanInfo = params.scanInfo

            // The isNotEmpty check matters because all on an empty list is true, so an EGAIS
            // template with no rows would otherwise skip recalculation.
            val isNoCheckableEgaisDoc: Boolean =
                doc.template.isEgaisCompare
                        && docDetailsList.isNotEmpty()
                        && docDetailsList.all { it.egaisArt.compared == ComparedType.NOT_COMPARED }

            // 1. Проверяем не проверочный ли это егаис документ.
            if (isNoCheckableEgaisDoc) {
                // Both list fields hold the same input list here, since no row was recalculated.
                return Result(docDetailsList, docDetailsList, scanInfo).toRight()
            }

            // 2. Пересчитываем данные в таблице по выделенным строкам
            val result = docUpdatePalletArtsUseCase.run(
                DocUpdatePalletArtsUseCase.Params(
                    doc,
                    docInfo,
                    docDetailsList,
                    isRfid
                )
            )

            when (result) {
                is Either.Left -> return result.a.toLeft()
                is Either.Right -> {
                    // Only the delegate's returned rows go here, not the whole table.
                    val updatedSelectedArts: List<DocDetails> = result.b
                    // Возвращаем сам документ и только обновлённые строки по выделению
                    return Result(docDetailsList, updatedSelectedArts, scanInfo).toRight()
                }
            }
        } catch (e: Exception) {
            // The stack trace is printed before the exception is wrapped into a Left, so the
            // failure is both logged and returned to the caller.
            e.printStackTrace()
            Failure.FeatureFailure.Document.ProcessScopeOfSelectedArts.Error(e).toLeft()
        }
    }
}
