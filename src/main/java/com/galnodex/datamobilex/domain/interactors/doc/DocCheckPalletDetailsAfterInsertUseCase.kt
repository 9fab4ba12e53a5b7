package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.clone
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.domain.entities.DocInfo

/**
 * Usecase проверяет правильно ли сформирован палет каждого артикула, содержащегося в документе.
 * @return полностью сформирован паллет или нет, или же вернется ошибка.
 */
class DocCheckPalletDetailsAfterInsertUseCase(
    private val docVerifyDocDetailQtyUseCase: DocVerifyDocDetailQtyUseCase,
) : UseCase<Boolean, DocCheckPalletDetailsAfterInsertUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, Boolean> {
        return checkPalletArtsSuccessRow(
            doc = params.doc,
            docInfo = params.docInfo,
            docDetails = params.docDetails
        )
    }

    private suspend fun checkPalletArtsSuccessRow(
        doc: Doc, docInfo: DocInfo, docDetails: List<DocDetails>): Either<Failure, Boolean> {

        // EGAIS documents group rows by egaisArt.id and ordinary ones by art?.id. Both paths run
        // the same verification with the same flags.
        return if (doc.template.isUseEgais) {
            checkEgaisPalletArtsSuccessRow(doc, docInfo, docDetails)
        } else {
            checkUsualPalletArtsSuccessRow(doc, docInfo, docDetails)
        }
    }

    // Проверка на корректность сформированного паллета (обычные документы)
    private suspend fun checkUsualPalletArtsSuccessRow(
        doc: Doc,
        docInfo: DocInfo,
        docDetails: List<DocDetails>
    ) : Either<Failure, Boolean> {

        //Выбираем группировку строк входящих в паллет по артикулам.
        val palledDetails = docDetails
            .distinctBy { it.art?.id }

        // No rows gives false rather than a Failure, so callers treat an empty pallet as not
        // complete.
        if (palledDetails.isEmpty()) return false.toRight()

        // This stops at the first article whose task quantity is fully selected and returns true,
        // so the remaining articles are not verified. Rows with a null art share one group.
        palledDetails.forEach { docDetail ->
            val barcodeLess = docDetail.clone()
            // This runs on the clone only, so the verification works in units of one rather than
            // the barcode's pack coefficient.
            barcodeLess.barcode.coef = 1f // Заполняем coef = 1 для проверки паллета по одному коэффициенту.

            // Only a Left result matters here; any Right value is ignored. The clone still carries
            // the first row's qty at this point.
            val result = docVerifyDocDetailQtyUseCase.run(
                DocVerifyDocDetailQtyUseCase.Params(
                    barcodeLess,
                    null,
                    doc.template,
                    docInfo.operationType,
                    docInfo.getDocOutIdListIfParent(doc),
                    docInfo.cell?.barcode,
                    docInfo.tare?.barcode,
                    barcodeLess.barcode.unitId,
                    if (barcodeLess.boxPack.isEmpty()) barcodeLess.pack else barcodeLess.boxPack,
                    listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS)
                        .contains(doc.getSettingsByType(docInfo.operationType).enterCellType),
                    false,
                    true,
                    false,
                    null,
                    null
                )
            )

            // При ошибке прерываемся с ошибкой.
            when (result) {
                is Either.Left -> return result.a.toLeft()
                is Either.Right -> Unit
            }

            // This sums qty over every row of the article, not only the distinct one. Summing in
            // Double avoids Float rounding across many rows, for example 2.5 + 3 + 4.5 = 10.0.
            val newState = docDetails.filter { detail ->
                detail.art?.id == barcodeLess.art?.id
            }.sumOf { it.qty.toDouble() }.toFloat()

            // This is assigned after the verification call, so the call never sees the summed
            // quantity.
            barcodeLess.qty = newState

            // Если qty за паллет собран полностью, я так понимаю, что паллет собран корректно.
            // Дальше можно особо и не проверять.
            if (barcodeLess.taskQty - barcodeLess.selectedQty == 0f) {
                return true.toRight()
            }
        }

        // This is reached when the input is non-empty and no article had taskQty equal to
        // selectedQty.
        return false.toRight()
    }

    // Проверка на корректность сформированного паллета (егаис документы)
    private suspend fun checkEgaisPalletArtsSuccessRow(
        doc: Doc,
        docInfo: DocInfo,
        docDetails: List<DocDetails>
    ) : Either<Failure, Boolean> {

        //Выбираем группировку строк входящих в паллет по артикулам.
        val palledDetails = docDetails
            .distinctBy { it.egaisArt.id }

        if (palledDetails.isEmpty()) return false.toRight()

        palledDetails.forEach { docDetail ->
            val egaisDetail = docDetail.clone()

            val result = docVerifyDocDetailQtyUseCase.run(
                DocVerifyDocDetailQtyUseCase.Params(
                    egaisDetail,
                    null,
                    doc.template,
                    docInfo.operationType,
                    docInfo.getDocOutIdListIfParent(doc),
                    docInfo.cell?.barcode,
                    docInfo.tare?.barcode,
                    egaisDetail.barcode.unitId,
                    if (egaisDetail.boxPack.isEmpty()) egaisDetail.pack else egaisDetail.boxPack,
                    listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS)
                        .contains(doc.getSettingsByType(docInfo.operationType).enterCellType),
                    false,
                    true,
                    false,
                    null,
                    null
                )
            )

            // При ошибке прерываемся с ошибкой.
            when (result) {
                is Either.Left -> return result.a.toLeft()
                is Either.Right -> Unit
            }

            // This has the same summing rule as the ordinary path, but matches rows on
            // egaisArt.id.
            val newState = docDetails.filter { detail ->
                detail.egaisArt.id == egaisDetail.egaisArt.id
            }.sumOf { it.qty.toDouble() }.toFloat()

            egaisDetail.qty = newState

            // Если qty за паллет собран полностью, я так понимаю, что паллет собран корректно.
            // Дальше можно особо и не проверять.
            if (egaisDetail.taskQty - egaisDetail.selectedQty == 0f) {
                return true.toRight()
            }
        }

        return false.toRight()
    }

    data class Params(
            /** Документ, в который производится вставка данных */
            val doc: Doc,
            /** Состояние работы с документом */
            val docInfo: DocInfo,
            /** Данные по паллету */
            val docDetails: List<DocDetails>
    )
}
