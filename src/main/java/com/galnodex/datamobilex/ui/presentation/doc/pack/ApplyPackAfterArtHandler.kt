/*
 * Applies an entered pack to the view model's document through the apply-pack use case and routes
 * the Either result. A Left hands the failure to ApplyPackFailedEventSender via launchOnMain. A
 * Right clears the pack in docInfo, then either sends the success events or, when the pack was
 * entered from print, prints it directly.
 */
package com.galnodex.datamobilex.ui.presentation.doc.pack

import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.doc.pack.ApplyPackUseCase

/** Обробляє застосування введеної упаковки після вводу артикула. */
class ApplyPackAfterArtHandler(
    private val viewModel: DocEnterPackViewModelImpl,
    private val pack: String,
    private val packAttrs: String
) {
    suspend operator fun invoke() {
        val result = viewModel.applyPackUseCase.run(
            ApplyPackUseCase.Params(
                doc = viewModel.doc, docInfo = viewModel.docInfo, pack = pack, packAttrs = packAttrs
            )
        )
        if (result is Either.Left) {
            val failure = result.a
            viewModel.launchOnMain { ApplyPackFailedEventSender(viewModel, failure).invoke() }
        }
        if (result is Either.Right) {
            viewModel.docInfo.clearPack()
            if (!viewModel.enterPackFromPrint) {
                viewModel.launchOnMain { ApplyPackSuccessEventSender(viewModel).invoke() }
            } else {
                viewModel.printPack(pack, viewModel.doc)
                // Reset after printing so later applies take the event path again.
                viewModel.enterPackFromPrint = false
            }
        }
    }
}
