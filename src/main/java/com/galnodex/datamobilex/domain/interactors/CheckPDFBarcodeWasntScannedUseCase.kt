package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.interactor.UseCase.None
import com.galnodex.datamobilex.data.db.EgaisArtsRepository

/***
 *  Проверяет что 2Д маркировка была/не была уже отсканирована в Результат этой документа
 *  Если функция возвращает результат Right, то можно продолжить
 *  Если функция вернула Either.Left(error) значит случилась ошибка и ее надо показать польщзователю!!!
 */
class CheckPDFBarcodeWasntScannedUseCase(private val egaisArtsRepository: EgaisArtsRepository) :
    UseCase<None, GetQtyPDFBarcodeInDocParams>() {
    override suspend fun run(params: GetQtyPDFBarcodeInDocParams): Either<Failure, None> {
        // Group documents are counted through a separate query that takes the same outID and
        // barcode.
        val getQtyPDFBarcodeInDocRsl =
            if (params.isMultiDoc) egaisArtsRepository.getQtyPDFBarcodeInDocForGroupDoc(params.outID, params.barcode)
            else egaisArtsRepository.getQtyPDFBarcodeInDoc(params.outID, params.barcode)
        return when (getQtyPDFBarcodeInDocRsl) {
            is Either.Left ->
                // Если была ошибка, то возвращает ошибку
                Either.Left(getQtyPDFBarcodeInDocRsl.a)
            is Either.Right -> {  // Нашли где ли нет
                // The Right payload is cast to Int. A count of zero lets scanning go on, and any
                // positive count becomes ThisMarkScannedFailure.
                if ((getQtyPDFBarcodeInDocRsl.b as Int) > 0)
                    Either.Left(Failure.FeatureFailure.ThisMarkScannedFailure)
                else
                    Either.Right(None)
            }
        }
    }
}
