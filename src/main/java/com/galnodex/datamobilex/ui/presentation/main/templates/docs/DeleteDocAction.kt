/*
 * Offers document deletion in two ways. As a one-argument callback, it asks the view model to
 * delete the given doc with true. As a suspend call, it runs the delete use case directly on the
 * doc given at construction.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.template.docs.DeleteDocUseCase
import kotlinx.coroutines.CoroutineScope

internal class DeleteDocAction(
    private val viewModel: DocumentsViewModel,
    private val doc: Doc? = null,
) : Function1<Doc, Unit> {
    override fun invoke(doc: Doc) {
        viewModel.deleteDoc(doc, true)
    }

    /**
     * Requires the view model to be a DocumentsViewModelImpl and doc to be non-null; otherwise the
     * cast or !! throws here.
     */
    suspend operator fun invoke(scope: CoroutineScope): Either<Failure, Boolean> {
        return (viewModel as DocumentsViewModelImpl).deleteDocUseCase.run(DeleteDocUseCase.Params(doc!!))
    }
}
