/*
 * Gathers the data a document filter screen needs: the filter items for a document, plus the
 * quick-action settings. Filter items come from GetDocFilterByDocIdOrTemplateIdUseCase, keyed by
 * the document's outID and template id and ordered by the requested sort target. Quick actions are
 * read from SettingsManager. A failed filter lookup does not fail the use case; it yields an empty
 * list. Only a thrown exception produces a Left.
 */
package com.galnodex.datamobilex.domain.interactors.docFilterData

import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.SortTargetFields
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.entities.settings.DocArtQuickActionSettingsEntity
import com.galnodex.datamobilex.domain.interactors.docFilter.GetDocFilterByDocIdOrTemplateIdUseCase

/**
 * Предназначен для загрузки данных фильтра документа.
 *
 * @property settingsManager Менеджер Настроек.
 * @property getDocFilterByDocIdOrTemplateIdUseCase Прецедент для Получения данных фильтра документа.
 */
class LoadDocFilterDataUseCase(
    private val settingsManager: SettingsManager,
    private val getDocFilterByDocIdOrTemplateIdUseCase: GetDocFilterByDocIdOrTemplateIdUseCase,
) : UseCase<LoadDocFilterDataUseCase.Result, LoadDocFilterDataUseCase.Params>() {

    /**
     * Выполнить получение данных фильтра документа.
     */
    override suspend fun run(params: Params): Either<Failure, Result> {
        return try {
            // The nested use case's run is awaited directly inside this coroutine. A Left from it
            // is swallowed into an empty list, so the result still carries quick actions. For
            // example, a lookup failure gives Result(data = [], quickAction = settings).
            val data = when (val filterResult = getDocFilterByDocIdOrTemplateIdUseCase.run(
                GetDocFilterByDocIdOrTemplateIdUseCase.Params(
                    docId = params.doc.outID,
                    templateId = params.doc.template.id,
                    sortTargetFields = params.sortTarget,
                ),
            )) {
                is Either.Left -> listOf<DocFilterItem>()
                is Either.Right -> filterResult.b
            }
            // Read after the filter lookup and inside the same try, so an exception here also
            // becomes a LoadFilterData failure.
            val quickAction = settingsManager.docArtQuickActions()
            Result(data = data, quickAction = quickAction).toRight()
        } catch (e: Exception) {
            e.printStackTrace()
            // The caught exception is kept as the failure's cause, so callers can inspect the
            // original error.
            Either.Left(Failure.FeatureFailure.Document.Filter.LoadFilterData(e))
        }
    }

    /**
     * run reads doc.outID, doc.template.id and sortTarget to build the nested lookup parameters.
     */
    data class Params(
        val doc: Doc,
        val filter: DMDocFilters,
        val sortTarget: SortTargetFields
    )

    /**
     * Полученные данные.
     *
     * @property data Данные для отображения.
     * @property quickAction Настройки быстрых действий.
     */
    data class Result(
        val data: List<DocFilterItem>,
        val quickAction: List<DocArtQuickActionSettingsEntity>,
    )
}
