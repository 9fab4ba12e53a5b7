package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.template.docs.DeleteDocUseCase
import kotlinx.coroutines.CoroutineScope

internal class DeleteDocAction(
    private val viewModel: DocumentsViewModelImpl,
    private val doc: Doc,
) {
    suspend operator fun invoke(scope: CoroutineScope): Either<Failure, Boolean> {
        // Only the given document is deleted, and the use case's Either is returned unchanged.
        return viewModel.deleteDocUseCase.run(DeleteDocUseCase.Params(doc))
    }
}
