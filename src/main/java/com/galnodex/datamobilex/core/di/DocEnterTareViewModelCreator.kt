/*
 * Builds the tare-entry document view model with the same creator shape as the cell variant. It
 * needs no call-time parameters because no event bus is passed. Every dependency, including the
 * scan manager and user rights provider, is resolved from the Koin scope by the type of the
 * constructor parameter it fills.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.ui.presentation.doc.tare.DocEnterTareViewModel
import com.galnodex.datamobilex.ui.presentation.doc.tare.DocEnterTareViewModelImpl

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocEnterTareViewModelCreator : (Scope, ParametersHolder) -> DocEnterTareViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): DocEnterTareViewModel {
        // The params argument is not read, so any parameters supplied by the caller have no effect
        // on the instance built.
        return DocEnterTareViewModelImpl(
            settingsManager = scope.get(),
            licenseProvider = scope.get(),
            getArtPreviewImagesUseCase = scope.get(),
            loadDocTareFilterDetailsUseCase = scope.get(),
            loadDocFilterDataUseCase = scope.get(),
            snDocFormatUseCase = scope.get(),
            saveDocFilterUseCase = scope.get(),
            loadDocFilterInfoUseCase = scope.get(),
            getTareForDocUseCase = scope.get(),
            docCellCheckTaskUseCase = scope.get(),
            docVerifyDocDetailQtyUseCase = scope.get(),
            docGetItemsForDoTaskAsLogByTareUseCase = scope.get(),
            docDoTaskAsLogByTareUseCase = scope.get(),
            docCheckItemsForDoTaskAsLogByTareUseCase = scope.get(),
            docInsertFromSelectByTareUseCase = scope.get(),
            docDetailDeletePositionUseCase = scope.get(),
            docDeleteAllQtyFromDocInTareUseCase = scope.get(),
            scanManager = scope.get(),
            userRightsProvider = scope.get(),
        )
    }
}
