/*
 * Saves the fast-scan flag of a Doc's template through DocsRepository and, if that write succeeds,
 * copies the same flag onto the in-memory template object.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocsRepository

class DocSetupFastScanModeUseCase(
    private val docsRepository: DocsRepository
) : UseCase<Boolean, DocSetupFastScanModeUseCase.Params>() {

    data class Params(
        val doc: Doc,
        val isUseFastScan: Boolean
    )


    override suspend fun run(params: Params): Either<Failure, Boolean> {
        val result = docsRepository.updateFastScanMode(
            templateId = params.doc.template.id,
            isFastScanMode = params.isUseFastScan
        )
        return when (result) {
            is Either.Left -> Either.Left(result.a)
            is Either.Right -> {
                val updatedRows = result.b
                // Set only on Right, so a failed write leaves the template unchanged; a Right with
                // 0 updated rows still sets the flag but returns false.
                params.doc.template.isFastScanMode = params.isUseFastScan
                (updatedRows > 0).toRight()
            }
        }
    }
}
