package com.galnodex.datamobilex.domain.interactors.doc.tare

import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.interactor.UseCase

/**
 * Получение тары для документа без тары: всегда возвращает ошибку "не найдено по штрихкоду"
 */
class GetTareForDocNoneUseCase constructor(
) : UseCase<Cell, GetTareUseCasesParams>() {

    override suspend fun run(params: GetTareUseCasesParams): Either<Failure, Cell> {
        // No repository is queried, and every parameter except tareBarcode is ignored.
        return Failure.FeatureFailure.Document.Tare.NotFoundByBarcode(params.tareBarcode).toLeft()
    }
}
