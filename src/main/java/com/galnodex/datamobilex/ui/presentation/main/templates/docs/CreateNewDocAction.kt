/*
 * Creates a new document from the view model's template by running createNewDocUseCase, returning
 * the created Doc or a Failure.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.template.CreateNewDocUseCase
import kotlinx.coroutines.CoroutineScope

internal class CreateNewDocAction(private val viewModel: DocumentsViewModelImpl) {
    suspend operator fun invoke(scope: CoroutineScope): Either<Failure, Doc> {
        // templateId is read from the view model each time the action is invoked, not when it is
        // constructed.
        return viewModel.createNewDocUseCase.run(CreateNewDocUseCase.Params(viewModel.templateId))
    }
}
