/*
 * Fetches a new print mark for an article from the repository and reports a missing mark as a
 * failure.
 */
package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.PrintKizsRepository
import com.galnodex.datamobilex.domain.entities.PrintKizEntity

class GetNewPrintMarkUseCase(
    private val printKizRepository: PrintKizsRepository
) : UseCase<PrintKizEntity, GetNewPrintMarkUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, PrintKizEntity> {
        val kiz = printKizRepository.getNewPrintKiz(params.artId)
        // A null from the repository becomes a NoKMForPrint Left, so callers see a failure instead
        // of null; a found entity is wrapped as Right.
        return if (kiz != null) kiz.toRight()
        else Failure.FeatureFailure.PrintLabel.NoKMForPrint.toLeft()
    }

    data class Params(
        val artId: String,
    )
}
