/*
 * Marks a document as viewed in the local repository with the current time in seconds, and after a
 * successful write copies that time onto the in-memory Doc it was given. Repository failures come
 * back as Left.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.utils.timestampInSeconds
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocsRepository

class SetDocViewedUseCase(
    private val docsRepository: DocsRepository,
) : UseCase<Boolean, SetDocViewedUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, Boolean> {
        // One timestamp is taken for both the database write and the in-memory field, so the two
        // hold the same value.
        val timestampInSeconds = timestampInSeconds()
        when (val result = docsRepository.setDocViewed(
            params.doc.outID,
            timestampInSeconds
        )) {
            is Either.Left -> return Either.Left(result.a)
            is Either.Right -> {
                // The repository result is treated as an affected-row count: 1 gives true, 0 gives
                // false and leaves the Doc unchanged.
                val isSuccess = result.b.toInt() > 0
                if (isSuccess) {
                    // This changes the caller's Doc object, and only after a successful write.
                    params.doc.viewedAt = timestampInSeconds
                }
                return Either.Right(isSuccess)
            }
        }
    }

    data class Params(
        val doc: Doc,
        val status: DocState.DocStatus,
    )
}
