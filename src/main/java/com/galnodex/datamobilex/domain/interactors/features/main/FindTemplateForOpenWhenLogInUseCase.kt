/*
 * Looks up the template that should open at login among the templates the repository returns for
 * the given user, and hands back a small Template built from it. A repository failure is passed on
 * as the same Left value. A successful load with no acceptable match becomes TemplateNotFound.
 */
package com.galnodex.datamobilex.domain.interactors.features.main

import com.galnodex.datamobilex.common.obj.Template
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.TemplatesRepository

class FindTemplateForOpenWhenLogInUseCase(
    private val templatesRepository: TemplatesRepository
) : UseCase<Template, FindTemplateForOpenWhenLogInUseCase.Params>() {

    /**
     * userId may be null and is passed to getTemplates unchanged.
     */
    data class Params(
        val openTemplateOnLoginId: String,
        val userId: String?
    )

    override suspend fun run(params: Params): Either<Failure, Template> {
        return when (val templatesResult = templatesRepository.getTemplates(userId = params.userId)) {
            is Either.Left -> Either.Left(templatesResult.a)
            is Either.Right -> {
                val templateEntities = templatesResult.b
                // The last matching template in the list wins
                val needTemplate = templateEntities.reversed().find {
                    // Both conditions must hold, so a template with the right id but
                    // isAllowCreateOnDevice false is skipped, and the search goes on to earlier
                    // entries.
                    it.id == params.openTemplateOnLoginId && it.isAllowCreateOnDevice
                }?.let { templateEntity ->
                    Template().apply {
                        id = templateEntity.id
                        name = templateEntity.name
                        isAllowCreateOnDevice = templateEntity.isAllowCreateOnDevice
                    }
                }
                if (needTemplate != null) Either.Right(needTemplate)
                else Either.Left(Failure.MainFailure.TemplateNotFound)
            }
        }
    }
}
