/*
 * Fetches content forms for the current doc form and document through the use case, also passing
 * allFormContentsByForm; unlike the private helpers beside it, this function is public.
 */
package com.galnodex.datamobilex.ui.presentation.doc.form

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.entities.form.FormContentEntity
import com.galnodex.datamobilex.domain.interactors.doc.docForms.GetFormContentsUseCase

// Загружает список форм контента
suspend fun DocEnterAdditionalFormViewModelImpl.loadFormContents(): Either<Failure, List<FormContentEntity>> {
    // Failures come back as Either's Failure side, not as thrown exceptions.
    return getFormContentsUseCase.run(
        GetFormContentsUseCase.Params(
            docForm = docForm,
            doc = doc,
            allFormContentsByForm = allFormContentsByForm
        )
    )
}
