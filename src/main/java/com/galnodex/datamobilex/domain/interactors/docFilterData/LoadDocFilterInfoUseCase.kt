/*
 * Loads what a document filter screen needs: the view settings for one filter and the document's
 * label. Views come from GetDocViewUseCase, and the one matching the filter is taken, or a default
 * if none matches. Its price and limit flags are then narrowed by the user's rights. A failure
 * while loading views ends the run with that failure, while a failed or empty label lookup falls
 * back to an empty DocLabel. Any thrown exception becomes a LoadFilterDetails failure.
 */
package com.galnodex.datamobilex.domain.interactors.docFilterData

import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocLabel
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.UserRightsProvider
import com.galnodex.datamobilex.data.db.DocLabelsRepository
import com.galnodex.datamobilex.domain.entities.DocLabelEntity
import com.galnodex.datamobilex.domain.entities.settings.DocViewEntity
import com.galnodex.datamobilex.domain.interactors.settings.docview.GetDocViewUseCase

class LoadDocFilterInfoUseCase(
    private val docLabelsRepository: DocLabelsRepository,
    private val getDocViewUseCase: GetDocViewUseCase,
    private val userRightsProvider: UserRightsProvider,
) : UseCase<LoadDocFilterInfoUseCase.Result, LoadDocFilterInfoUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, Result> {
        return try {
            val doc = params.doc
            // The view configured for the requested filter, or the default one
            val foundView: Either<Failure, DocViewEntity> =
                when (val views = getDocViewUseCase.run(GetDocViewUseCase.Params(doc))) {
                    is Either.Left -> Either.Left(views.a)
                    is Either.Right -> Either.Right(
                        views.b.find { obj -> obj.docFilter == params.filter }
                            ?: DocViewEntity.getDefault(params.filter)
                    )
                }
            val checkedView: Either<Failure, DocViewEntity> = when (foundView) {
                is Either.Left -> Either.Left(foundView.a)
                is Either.Right -> {
                    val it = foundView.b
                    // Проверка остатков и цен
                    it.isShowPrice = it.isShowPrice && userRightsProvider.isAllowViewPrice()
                    it.isShowLimit = it.isShowLimit && userRightsProvider.isAllowViewRest()
                    Either.Right(it)
                }
            }
            // The return inside this when leaves run at once, so the label lookup is skipped when
            // the view failed.
            val view = when (checkedView) {
                is Either.Left -> return toLeft(checkedView.a)
                is Either.Right -> checkedView.b
            }

            // Only the first label in the list is used, and extra ones are ignored.
            val label = when (val labels = docLabelsRepository.getListByDocIdEither(doc.rowID)) {
                is Either.Left -> DocLabel()
                is Either.Right ->
                    if (labels.b.isEmpty()) DocLabel()
                    else with(DocLabelEntity) { labels.b.first().toDocLabel() }
            }
            return toRight(Result(view, label))
        } catch (e: Exception) {
            e.printStackTrace()
            Either.Left(Failure.FeatureFailure.Document.Filter.LoadFilterDetails(e))
        }
    }

    /**
     * filter picks which configured view is returned, and doc.rowID keys the label lookup.
     */
    data class Params(val doc: Doc, val filter: DMDocFilters)

    data class Result(
        val view: DocViewEntity,
        val label: DocLabel
    )
}
