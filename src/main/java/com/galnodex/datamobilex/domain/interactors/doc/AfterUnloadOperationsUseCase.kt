/*
 * Decides where the screen goes after an unload finishes. It picks one parent out-id and treats an
 * empty string as no parent. It looks the parent up through DocsRepository and maps its group type
 * and finished flag to exiting or navigating back.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.enums.ParentDocGroupType
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocsRepository

class AfterUnloadOperationsUseCase(private val docsRepository: DocsRepository) :
    UseCase<AfterUnloadOperationsUseCase.Result, AfterUnloadOperationsUseCase.Params>() {

    sealed class Result {
        object ExitFromDoc : Result()
        data class NavigateToParentDoc(val parentDocOutId: String) : Result()
    }

    data class Params(
        val docOutId: String,
        val parentDocOutId: String,
        val usingParentDocOutId: String
    )

    override suspend fun run(params: Params): Either<Failure, Result> {
        /**
         * The explicit parent id wins and the using-parent id is only a fallback, e.g. ("", "P7")
         * gives "P7" and ("", "") gives "" and exits.
         */
        val currentParentOutId =
            params.parentDocOutId.ifEmpty { params.usingParentDocOutId }
        
        return if (currentParentOutId.isNotEmpty()) {
            handleParentDoc(currentParentOutId)
        } else {
            Result.ExitFromDoc.toRight()
        }
    }

    private suspend fun handleParentDoc(parentDocOutId: String): Either<Failure, Result> {
        // A repository failure is passed through unchanged as Left instead of being turned into an
        // exit.
        return when (val parentDocResult = docsRepository.getByOutId(parentDocOutId)) {
            is Either.Left -> Either.Left(parentDocResult.a)
            is Either.Right -> {
                val parentDoc = parentDocResult.b
                // Used as an expression, this when must cover every ParentDocGroupType, so adding
                // an enum value will not compile until it is handled here.
                val result = when (parentDoc.parentDocGroupType) {
                    ParentDocGroupType.OPEN_PARENT_DOC -> {
                        // If the parent document is finished, exit from it
                        if (parentDoc.isFinished) {
                            Result.ExitFromDoc
                        } else {
                            Result.NavigateToParentDoc(parentDocOutId)
                        }
                    }
                    
                    ParentDocGroupType.SHOW_CHILD_DOC_LIST -> {
                        // Always exit from the document
                        Result.ExitFromDoc
                    }
                }
                Either.Right(result)
            }
        }
    }
}
