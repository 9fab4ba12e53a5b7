/*
 * Resolves which document views to show, trying three sources in order and stopping at the first
 * that yields a non-empty list. run queries the repository with the document's outID and template
 * id, getDocViewFromSettings repeats the query with both keys null, and getDefaultDocViews builds
 * one default entity per DMDocFilters value. A repository failure at either query is returned as
 * Left at once and does not fall through to the next source.
 */
package com.galnodex.datamobilex.domain.interactors.settings.docview

import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocViewsRepository
import com.galnodex.datamobilex.domain.entities.settings.DocViewEntity

class GetDocViewUseCase(
    private val docViewsRepository: DocViewsRepository
) : UseCase<List<DocViewEntity>, GetDocViewUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, List<DocViewEntity>> {
        // Empty strings become null, so a document whose outID is "" is queried exactly as if it
        // had no outID; a null doc makes both keys null.
        val outID = params.doc?.outID?.takeIf { it.isNotEmpty() }
        val templateId = params.doc?.template?.id?.takeIf { it.isNotEmpty() }
        val resDocViewsEither = docViewsRepository.getDocViewsEither(docOutId = outID, templateId = templateId)
        when (resDocViewsEither) {
            is Either.Left -> return Either.Left(resDocViewsEither.a)
            is Either.Right -> {
                val docViews = resDocViewsEither.b
                // No views stored for this document: fall back to the general ones
                if (docViews.isEmpty())
                    // When both keys were already null this repeats the same query before reaching
                    // the defaults.
                    return getDocViewFromSettings()
                return docViews.toRight()
            }
        }
    }

    private suspend fun getDocViewFromSettings(): Either<Failure, List<DocViewEntity>> {
        val resDocViewsEither =
            docViewsRepository.getDocViewsEither(docOutId = null, templateId = null)
        when (resDocViewsEither) {
            is Either.Left -> return Either.Left(resDocViewsEither.a)
            is Either.Right -> {
                val docViews = resDocViewsEither.b
                // Nothing stored at all: use the default view of every filter
                if (docViews.isEmpty())
                    return getDefaultDocViews().toRight()
                return docViews.toRight()
            }
        }
    }

    private suspend fun getDefaultDocViews(): List<DocViewEntity> {
        val docViews = mutableListOf<DocViewEntity>()
        // The result follows the declaration order of the enum, with exactly one entry per filter.
        DMDocFilters.values().forEach {
            docViews.add(DocViewEntity.getDefault(it))
        }
        return docViews
    }

    data class Params(val doc: Doc?)
}
