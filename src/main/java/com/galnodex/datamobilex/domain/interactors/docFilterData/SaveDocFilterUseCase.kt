package com.galnodex.datamobilex.domain.interactors.docFilterData

import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.data.db.TemplatesRepository

class SaveDocFilterUseCase(
    private val docsRepository: DocsRepository,
    private val templatesRepository: TemplatesRepository
) : UseCase<Boolean, SaveDocFilterUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, Boolean> {
        return try {
            val doc = params.doc
            // The in-memory template is updated first, so if a repository call throws or fails, this
            // Doc keeps the new filter even though storage may not.
            doc.template.selectSettings.filterType = params.filter
            doc.template.insertSettings.filterType = params.filter
            // Both writes are keyed by the template id, not the document, so every document
            // sharing this template gets the filter.
            docsRepository.updateFilterForTemplateEither(
                templateId = doc.template.id,
                filter = params.filter
            ).onLeft { return it.toLeft() }
            templatesRepository.updateFilterEither(
                templateId = doc.template.id,
                filter = params.filter
            ).onLeft { return it.toLeft() }
            true.toRight()
        } catch (e: Exception) {
            // Any exception from either write ends up here; a failure either write returns goes
            // back as it is.
            Failure.FeatureFailure.Document.Filter.SaveError(e).toLeft()
        }

    }

    data class Params(
        val doc: Doc,
        val filter: DMDocFilters
    )

}
