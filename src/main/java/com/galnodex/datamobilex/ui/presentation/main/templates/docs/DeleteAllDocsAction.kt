/*
 * Offers deletion of all documents on a template in two forms. One is a plain callback that asks
 * the view model to delete. The other is a suspending call that runs the delete use case directly
 * and returns its Either result.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.template.DeleteAllOnTemplateParams
import com.galnodex.datamobilex.domain.interactors.template.DeleteAllOnTemplateUseCase
import kotlinx.coroutines.CoroutineScope

internal class DeleteAllDocsAction(
    private val viewModel: DocumentsViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.deleteAllDocs()
    }

    suspend operator fun invoke(scope: CoroutineScope): Either<Failure, Int> {
        // The cast gives access to the use case and to the template, warehouse and client
        // identifiers that the parameters below are built from.
        val viewModel = viewModel as DocumentsViewModelImpl
        return viewModel.deleteAllOnTemplateUseCase.run(
            DeleteAllOnTemplateParams(
                templateId = viewModel.templateId,
                templateName = viewModel.templateName,
                warehouseId = viewModel.warehouseId,
                clientId = viewModel.clientId,
            )
        )
    }
}
