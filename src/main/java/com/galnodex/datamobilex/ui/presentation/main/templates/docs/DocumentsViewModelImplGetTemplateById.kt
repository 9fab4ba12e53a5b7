/*
 * Loads a template without taking an argument: templateId is read from the view model when the
 * call is made, so its value at that moment decides which template is loaded.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.entities.TemplateEntity
import com.galnodex.datamobilex.domain.interactors.template.GetTemplateByIdUseCase

/**
 * Метод загрузки шаблона по id
 */
internal suspend fun DocumentsViewModelImpl.getTemplateById(): Either<Failure, TemplateEntity> {
    val params = GetTemplateByIdUseCase.Params(templateId = templateId)
    return getTemplateByIdUseCase.run(params = params)
}
