/*
 * Saves one document view, either by updating it directly or by looking it up and then inserting
 * or updating it. An entity whose id is not 0 is updated straight away. Otherwise, the views
 * stored for the document's outID and template id are fetched, and insertOrUpdateDocView matches
 * one of them by docFilter. On a match it copies the stored id into the new entity and updates;
 * with no match it adds the entity. Any repository failure is returned as Left, and every success
 * collapses to None.
 */
package com.galnodex.datamobilex.domain.interactors.settings.docview

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.interactor.UseCase.None
import com.galnodex.datamobilex.data.db.DocViewsRepository
import com.galnodex.datamobilex.domain.entities.settings.DocViewEntity

class InsertOrUpdateDocViewUseCase(
    private val docViewsRepository: DocViewsRepository
) : UseCase<None, InsertOrUpdateDocViewUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, None> {
        val docViewEntity = params.docViewEntity
        val doc = params.doc
        // An id of 0 marks an entity that has not been stored yet, so only then is a lookup by
        // filter needed.
        if (docViewEntity.id != 0) {
            val resDocViewUpdateEither =
                docViewsRepository.updateDocViewEither(docViewEntity)
            when (resDocViewUpdateEither) {
                is Either.Left -> return Either.Left(resDocViewUpdateEither.a)
                is Either.Right -> {
                    resDocViewUpdateEither.b
                    return None.toRight()
                }
            }
        }

        // Unlike GetDocViewUseCase, empty strings are passed through as they are rather than
        // turned into null. A null doc gives null for both keys, which selects the general views.
        val outID = doc?.outID
        val templateID = doc?.template?.id
        val existingDocViewsEither =
            docViewsRepository.getDocViewsEither(docOutId = outID, templateId = templateID)
        when (existingDocViewsEither) {
            is Either.Left -> return Either.Left(existingDocViewsEither.a)
            is Either.Right -> {
                val existingDocViews = existingDocViewsEither.b
                return insertOrUpdateDocView(
                    existingDocViews = existingDocViews,
                    newDocViewEntity = docViewEntity
                )
            }
        }
    }

    // Updates the stored view with the same filter, or adds a new one if there is none
    private suspend fun insertOrUpdateDocView(
        existingDocViews: List<DocViewEntity>,
        newDocViewEntity: DocViewEntity
    ): Either<Failure, None> {
        // Only the first view with a matching filter is used; any other stored views with the same
        // filter are left unchanged.
        val existingDocView =
            existingDocViews.firstOrNull { it.docFilter == newDocViewEntity.docFilter }
        if (existingDocView == null) {
            val resDocViewAddEither = docViewsRepository.addDocViewEither(newDocViewEntity)
            when (resDocViewAddEither) {
                is Either.Left -> return Either.Left(resDocViewAddEither.a)
                is Either.Right -> {
                    resDocViewAddEither.b
                    return None.toRight()
                }
            }
        } else {
            // This mutates the caller's entity. For example, if the stored view has id 7 and the
            // new one has id 0, params.docViewEntity leaves with id 7, and the update targets the
            // stored view with id 7.
            newDocViewEntity.id = existingDocView.id
            val resDocViewModEither = docViewsRepository.updateDocViewEither(newDocViewEntity)
            when (resDocViewModEither) {
                is Either.Left -> return Either.Left(resDocViewModEither.a)
                is Either.Right -> {
                    resDocViewModEither.b
                    return None.toRight()
                }
            }
        }
    }

    data class Params(
        val docViewEntity: DocViewEntity, val doc: Doc?
    )
}
