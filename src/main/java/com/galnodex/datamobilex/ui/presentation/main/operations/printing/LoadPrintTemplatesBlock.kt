/*
 * Fetches print templates of the given types through the view model's use case and returns its
 * Either untouched for the caller to unpack.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.printing

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.entities.PrintTemplateItem
import com.galnodex.datamobilex.domain.entities.PrintTemplateType
import com.galnodex.datamobilex.domain.interactors.printTemplate.GetPrintTemplatesUseCase

internal class LoadPrintTemplatesBlock(
    private val viewModel: PrintingViewModelImpl,
    private val printTemplateTypes: List<PrintTemplateType>
) {
    open suspend operator fun invoke(): Either<Failure, List<PrintTemplateItem>> {
        // The type list goes into Params unchanged, even when empty.
        return viewModel.getPrintTemplatesUseCase.run(GetPrintTemplatesUseCase.Params(printTemplateTypes))
    }
}
